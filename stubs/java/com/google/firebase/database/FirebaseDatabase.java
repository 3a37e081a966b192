// Stand-in for the Firebase Realtime Database, a server with its client: one JSON-like tree kept in
// memory, one per running application. Writes apply at once; listeners are called later on the
// main thread. Inner nodes are maps; leaves are String, Long, Double or Boolean.
package com.google.firebase.database;

import android.app.ActivityThread;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;
    private final Application application;
    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private final Map<ValueEventListener, Runnable> pending = new HashMap<>();
    private Object root;

    private FirebaseDatabase(Application application) {
        this.application = application;
    }

    /**
     * A new empty tree starts whenever the current application changes.
     */
    public static synchronized FirebaseDatabase getInstance() {
        Application application = ActivityThread.currentApplication();
        if (instance == null || instance.application != application) {
            instance = new FirebaseDatabase(application);
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, Collections.<String>emptyList());
    }

    /**
     * Any key is accepted here; the real getReference rejects paths containing '.', '#', '$', '['
     * or ']'.
     */
    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    synchronized Object read(List<String> path) {
        Object node = root;
        for (String key : path) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return DatabaseReference.toTree(node);
    }

    /** Puts the tree value at the path; null removes the node and the parents it leaves empty. */
    synchronized void write(List<String> path, Object value) {
        root = put(root, path, 0, value);
    }

    @SuppressWarnings("unchecked")
    private static Object put(Object node, List<String> path, int depth, Object value) {
        if (depth == path.size()) {
            return value;
        }
        Map<String, Object> map = node instanceof Map ? (Map<String, Object>) node : new TreeMap<>();
        Object child = put(map.get(path.get(depth)), path, depth + 1, value);
        if (child == null) {
            map.remove(path.get(depth));
        } else {
            map.put(path.get(depth), child);
        }
        return map.isEmpty() ? null : map;
    }

    synchronized void readLater(final Query query, final ValueEventListener listener) {
        Runnable delivery = new Runnable() {
            @Override
            public void run() {
                synchronized (FirebaseDatabase.this) {
                    pending.remove(listener);
                }
                listener.onDataChange(query.snapshot());
            }
        };
        pending.put(listener, delivery);
        mainThread.post(delivery);
    }

    synchronized void cancel(ValueEventListener listener) {
        Runnable delivery = pending.remove(listener);
        if (delivery != null) {
            mainThread.removeCallbacks(delivery);
        }
    }
}
