// Stand-in for com.google.firebase.database.DatabaseReference (Firebase Realtime Database), working against the
// stand-in server in stubs/server through StandIn.
package com.google.firebase.database;

/**
 * A location in the database: children, push keys and writes.
 */
public class DatabaseReference extends Query {

    DatabaseReference(String url) {
        super(url, null, 0);
    }

    public DatabaseReference child(String path) {
        return new DatabaseReference(StandIn.url(url, path));
    }

    /** A child under a new time-ordered key, made here as Firebase makes it. */
    public DatabaseReference push() {
        return child(StandIn.pushId());
    }

    /** Writes a String, number, Boolean, Map or List here (null deletes); the server sees it before any later read. */
    public void setValue(Object value) {
        StandIn.write(url, value);
    }
}
