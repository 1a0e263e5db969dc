// Stand-in for com.google.firebase.database.ValueEventListener (Firebase Realtime Database).
package com.google.firebase.database;

/**
 * Receives a node's data, or the failure of its read, on the main thread.
 */
public interface ValueEventListener {

    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
