// Stand-in for Firebase Realtime Database's reference: see FirebaseDatabase.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase database, String path) {
        super(database, path, null, null);
    }

    public DatabaseReference child(String childPath) {
        String clean = childPath.replaceAll("^/+|/+$", "");
        return new DatabaseReference(database, path.isEmpty() ? clean : path + "/" + clean);
    }

    /**
     * Keys here are random UUIDs, so unlike Firebase's push keys they don't sort by creation time.
     */
    public DatabaseReference push() {
        return child(UUID.randomUUID().toString());
    }

    public String getKey() {
        return key();
    }

    public Task<Void> setValue(Object value) {
        return database.write(Collections.singletonMap(path, value));
    }

    public Task<Void> updateChildren(Map<String, Object> update) {
        Map<String, Object> valuesByPath = new HashMap<>();
        for (Map.Entry<String, Object> e : update.entrySet()) {
            valuesByPath.put(child(e.getKey()).path, e.getValue());
        }
        return database.write(valuesByPath);
    }
}
