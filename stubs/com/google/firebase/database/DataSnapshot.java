// Stand-in for Firebase Realtime Database's snapshot: see FirebaseDatabase. Gson fills model
// classes from the stored values, as Firebase's own mapper does, ignoring keys a class lacks.
package com.google.firebase.database;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private static final Gson GSON = new Gson();

    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    public boolean exists() {
        return value != null;
    }

    public Object getValue() {
        return value;
    }

    public <T> T getValue(Class<T> type) {
        return value == null ? null : GSON.fromJson(GSON.toJsonTree(value), type);
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                children.add(new DataSnapshot(e.getValue()));
            }
        }
        return children;
    }
}
