// Stand-in for com.firebase.client.ValueEventListener (legacy Firebase 2.x client).
package com.firebase.client;

/**
 * Receives a node's data, or the failure of its read, on the main thread.
 */
public interface ValueEventListener {

    void onDataChange(DataSnapshot snapshot);

    void onCancelled(FirebaseError error);
}
