// Stand-in for com.google.firebase.database.Query (Firebase Realtime Database), working against the stand-in server
// in stubs/server through StandIn.
package com.google.firebase.database;

/**
 * A read of one node, optionally ordered by a child and cut to its last children. Listeners are called on the main
 * thread: a single-value one once, a lasting one with the current data and again after every change until removed.
 */
public class Query {

    final String url;
    private final String order;
    private final int limit;

    Query(String url, String order, int limit) {
        this.url = url;
        this.order = order;
        this.limit = limit;
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        listen(listener, false);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        listen(listener, true);
    }

    public void removeEventListener(ValueEventListener listener) {
        StandIn.remove(url, listener);
    }

    public Query orderByChild(String path) {
        return new Query(url, path, limit);
    }

    public Query limitToLast(int limit) {
        return new Query(url, order, limit);
    }

    private void listen(final ValueEventListener listener, boolean once) {
        StandIn.listen(url, listener, once, new StandIn.Sink() {
            @Override
            public void data(Object node) {
                listener.onDataChange(new DataSnapshot(StandIn.key(url), StandIn.limitToLast(node, order, limit), order));
            }

            @Override
            public void error(String message) {
                listener.onCancelled(new DatabaseError(message));
            }
        });
    }
}
