// Stand-in for Firebase Realtime Database, which no registry here serves: one JSON tree held in
// memory, numbers stored as Long as Firebase does. Each write replaces the nodes on its path, so a
// snapshot never changes; a value listener hears the current value at once and again whenever a
// write changes what it reads. Callbacks run on the main looper, as Firebase's do.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class FirebaseDatabase {

    private static FirebaseDatabase instance = new FirebaseDatabase();

    private Object root;
    private final List<Map.Entry<Query, ValueEventListener>> listeners = new ArrayList<>();
    private String readError;
    private boolean answersHeld;

    public static FirebaseDatabase getInstance() {
        return instance;
    }

    /** Stand-in only: an empty database with no listeners, for the tests. */
    public static void reset() {
        instance = new FirebaseDatabase();
    }

    /** Stand-in only: reads fail with this message, as when the rules deny them (null: answered). */
    public void refuseReads(String message) {
        readError = message;
    }

    /** Stand-in only: reads get no answer and writes no confirmation, as with no network. */
    public void holdAnswers() {
        answersHeld = true;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    void listen(Query query, ValueEventListener listener, boolean keep) {
        if (keep && readError == null) listeners.add(new AbstractMap.SimpleEntry<>(query, listener));
        answer(query, listener);
    }

    void unlisten(ValueEventListener listener) {
        listeners.removeIf(l -> l.getValue() == listener);
    }

    private void answer(Query query, ValueEventListener listener) {
        if (answersHeld) return;
        String error = readError;
        DataSnapshot snapshot = new DataSnapshot(query.read(root));
        new Handler(Looper.getMainLooper()).post(() -> {
            if (error != null) listener.onCancelled(new DatabaseError(error));
            else listener.onDataChange(snapshot);
        });
    }

    /** Applies the writes at once, as Firebase does locally; the task completes once the server confirms. */
    Task<Void> write(Map<String, Object> valuesByPath) {
        Object before = root;
        for (Map.Entry<String, Object> e : valuesByPath.entrySet()) {
            root = replace(root, Query.segments(e.getKey()), 0, normalise(e.getValue()));
        }
        for (Map.Entry<Query, ValueEventListener> l : new ArrayList<>(listeners)) {
            if (!Objects.equals(l.getKey().read(before), l.getKey().read(root))) answer(l.getKey(), l.getValue());
        }
        return answersHeld ? new TaskCompletionSource<Void>().getTask() : Tasks.forResult(null);
    }

    /** A copy of node with value at the path below it; emptied maps are dropped, as in Firebase. */
    private static Object replace(Object node, String[] path, int depth, Object value) {
        if (depth == path.length) {
            return value instanceof ServerValue.Increment ? ((ServerValue.Increment) value).addTo(node) : value;
        }
        TreeMap<String, Object> copy = node instanceof Map ? new TreeMap<>((Map<String, Object>) node) : new TreeMap<>();
        Object child = replace(copy.get(path[depth]), path, depth + 1, value);
        if (child == null) copy.remove(path[depth]);
        else copy.put(path[depth], child);
        return copy.isEmpty() ? null : copy;
    }

    private static Object normalise(Object value) {
        if (value instanceof Map) {
            TreeMap<String, Object> map = new TreeMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                Object child = normalise(e.getValue());
                if (child != null) map.put(String.valueOf(e.getKey()), child);
            }
            return map.isEmpty() ? null : map;
        }
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Float) return ((Float) value).doubleValue();
        return value;
    }
}
