// Stand-in for the Firebase Realtime Database's Query: a location, optionally narrowed to the
// children whose child at orderByChild's key equals equalTo's value.
package com.google.firebase.database;

import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * The filter compares only String values, since equalTo here takes only a String, while Firebase
 * also takes numbers and booleans. Each read is delivered later through the database's main-thread
 * queue.
 */
public class Query {
    final FirebaseDatabase database;
    final List<String> path;
    private final String orderKey;
    private final boolean filtered;
    private final String equalValue;

    Query(FirebaseDatabase database, List<String> path, String orderKey, boolean filtered, String equalValue) {
        this.database = database;
        this.path = path;
        this.orderKey = orderKey;
        this.filtered = filtered;
        this.equalValue = equalValue;
    }

    public Query orderByChild(String key) {
        return new Query(database, path, key, false, null);
    }

    public Query equalTo(String value) {
        return new Query(database, path, orderKey, true, value);
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.readLater(this, listener);
    }

    public void removeEventListener(ValueEventListener listener) {
        database.cancel(listener);
    }

    DataSnapshot snapshot() {
        Object value = database.read(path);
        if (filtered && value instanceof Map) {
            ((Map<?, ?>) value).values().removeIf(child ->
                    !(child instanceof Map) || !Objects.equals(((Map<?, ?>) child).get(orderKey), equalValue));
        }
        return new DataSnapshot(path.isEmpty() ? null : path.get(path.size() - 1), value);
    }
}
