// Stand-in for com.google.firebase.database.DataSnapshot (Firebase Realtime Database), a node read by StandIn.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The data of one node as read; a missing node or child has the value null.
 */
public class DataSnapshot {

    private final String key;
    private final Object node;
    private final String order;

    DataSnapshot(String key, Object node, String order) {
        this.key = key;
        this.node = node;
        this.order = order;
    }

    public DataSnapshot child(String path) {
        return new DataSnapshot(StandIn.key("/" + path), StandIn.child(node, path), null);
    }

    /** String, Long, Double, Boolean, Map or List as Firebase gives them, or null. */
    public Object getValue() {
        return StandIn.value(node);
    }

    /** Maps the node onto type through its setters or public fields; throws DatabaseException as Firebase does. */
    public <T> T getValue(Class<T> type) {
        return StandIn.map(node, type);
    }

    /** The children in the query's order (by key for a plain reference). */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        for (Map.Entry<String, Object> entry : StandIn.children(node, order)) {
            children.add(new DataSnapshot(entry.getKey(), entry.getValue(), null));
        }
        return children;
    }

    public String getKey() {
        return key;
    }
}
