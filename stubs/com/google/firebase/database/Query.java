// Stand-in for Firebase Realtime Database's query: see FirebaseDatabase.
package com.google.firebase.database;

import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class Query {

    final FirebaseDatabase database;
    final String path;
    private final String orderBy;
    private final Object equalTo;

    Query(FirebaseDatabase database, String path, String orderBy, Object equalTo) {
        this.database = database;
        this.path = path;
        this.orderBy = orderBy;
        this.equalTo = equalTo;
    }

    public Query orderByChild(String child) {
        return new Query(database, path, child, null);
    }

    public Query equalTo(String value) {
        return new Query(database, path, orderBy, value);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.listen(this, listener, true);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.listen(this, listener, false);
    }

    public void removeEventListener(ValueEventListener listener) {
        database.unlisten(listener);
    }

    String key() {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    static String[] segments(String path) {
        return path.isEmpty() ? new String[0] : path.split("/");
    }

    /** What this query sees in the tree under root: the node at its path, or its matching children. */
    Object read(Object root) {
        Object node = root;
        for (String name : segments(path)) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(name) : null;
        }
        if (orderBy == null || !(node instanceof Map)) return node;
        // Matches here come in key order, unlike Firebase, which orders children by the value of
        // the ordered child.
        TreeMap<String, Object> matches = new TreeMap<>();
        for (Map.Entry<String, Object> child : ((Map<String, Object>) node).entrySet()) {
            Object value = child.getValue() instanceof Map ? ((Map<?, ?>) child.getValue()).get(orderBy) : null;
            if (equalTo == null || Objects.equals(value, equalTo)) matches.put(child.getKey(), child.getValue());
        }
        return matches.isEmpty() ? null : matches;
    }
}
