// Stand-in for com.google.firebase.database.FirebaseDatabase (Firebase Realtime Database), working against the
// stand-in server in stubs/server through StandIn.
package com.google.firebase.database;

import com.google.firebase.FirebaseApp;

/**
 * The default database, at the URL of the default FirebaseApp's options (the firebase_database_url resource).
 */
public class FirebaseDatabase {

    private final String url;

    private FirebaseDatabase(String url) {
        this.url = url;
    }

    public static FirebaseDatabase getInstance() {
        String url = FirebaseApp.getInstance().getOptions().getDatabaseUrl();
        if (url == null) {
            throw new DatabaseException("Failed to get FirebaseDatabase instance: Specify DatabaseURL within FirebaseApp.");
        }
        return new FirebaseDatabase(url);
    }

    /** A reference to path ("a/b", a leading "/" or none). */
    public DatabaseReference getReference(String path) {
        return new DatabaseReference(StandIn.url(url, path));
    }
}
