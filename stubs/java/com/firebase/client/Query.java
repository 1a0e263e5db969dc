// Stand-in for com.firebase.client.Query (legacy Firebase 2.x client), working against the stand-in server in
// stubs/server through com.google.firebase.database.StandIn.
package com.firebase.client;

import com.google.firebase.database.StandIn;

/**
 * A read of one node, optionally ordered by a child. A listener is called on the main thread with the current data
 * and again after every change, until it is removed.
 */
public class Query {

    private final String url;
    private final String order;

    Query(String url, String order) {
        this.url = url;
        this.order = order;
    }

    public Query orderByChild(String path) {
        return new Query(url, path);
    }

    public ValueEventListener addValueEventListener(final ValueEventListener listener) {
        StandIn.listen(url, listener, false, new StandIn.Sink() {
            @Override
            public void data(Object node) {
                listener.onDataChange(new DataSnapshot(StandIn.key(url), node, order));
            }

            @Override
            public void error(String message) {
                listener.onCancelled(new FirebaseError(message));
            }
        });
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        StandIn.remove(url, listener);
    }
}
