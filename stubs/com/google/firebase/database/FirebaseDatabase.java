// Stand-in for the Firebase Realtime Database client, which no registry serves: a small working
// replacement of the server that keeps one tree of data in this process, empty at start.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    // Each write replaces the nodes along its path with new maps, so a snapshot is the node as it
    // was when taken.
    private Object root;
    private final List<DatabaseReference> watched = new ArrayList<>();
    private final List<ValueEventListener> listeners = new ArrayList<>();
    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private long lastPush;

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null)
            instance = new FirebaseDatabase();
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    synchronized String pushKey() {
        // Firebase push keys are twenty characters mixing a timestamp with random ones; this
        // stub's are a dash and a zero-padded millisecond count, raised by one when needed so no
        // two keys match.
        lastPush = Math.max(System.currentTimeMillis(), lastPush + 1);
        return String.format("-%019d", lastPush);
    }

    synchronized void write(DatabaseReference ref, Object value) {
        root = put(root, ref.segments(), 0, toTree(value));
        for (int i = 0; i < watched.size(); i++) {
            String at = watched.get(i).path + "/", written = ref.path + "/";
            if (at.startsWith(written) || written.startsWith(at))
                deliver(watched.get(i), listeners.get(i));
        }
    }

    synchronized void listen(DatabaseReference ref, ValueEventListener listener) {
        watched.add(ref);
        listeners.add(listener);
        deliver(ref, listener);
    }

    synchronized void unlisten(DatabaseReference ref, ValueEventListener listener) {
        for (int i = watched.size() - 1; i >= 0; i--)
            if (watched.get(i).path.equals(ref.path) && listeners.get(i) == listener) {
                watched.remove(i);
                listeners.remove(i);
            }
    }

    private void deliver(DatabaseReference ref, final ValueEventListener listener) {
        Object node = root;
        for (String key : ref.segments())
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        final DataSnapshot snapshot = new DataSnapshot(ref.getKey(), node);
        mainThread.post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(snapshot);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static Object put(Object node, String[] path, int i, Object value) {
        if (i == path.length)
            return value;
        TreeMap<String, Object> copy = node instanceof Map
                ? new TreeMap<>((Map<String, Object>) node) : new TreeMap<String, Object>();
        Object child = put(copy.get(path[i]), path, i + 1, value);
        if (child == null)
            copy.remove(path[i]);
        else
            copy.put(path[i], child);
        return copy.isEmpty() ? null : copy;
    }

    /** Strings, numbers and booleans are stored as they are, any other object by its fields. */
    private static Object toTree(Object value) {
        // Unlike Firebase, which maps an object by its public fields and getters and also stores
        // Lists and Maps as values, this stub reads every non-static, non-transient field and
        // treats a List or Map like any other object.
        if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean)
            return value;
        TreeMap<String, Object> fields = new TreeMap<>();
        try {
            for (Field field : storedFields(value.getClass())) {
                Object child = toTree(field.get(value));
                if (child != null)
                    fields.put(field.getName(), child);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return fields.isEmpty() ? null : fields;
    }

    /** Every non-static, non-transient field of the class and its superclasses, made accessible. */
    static List<Field> storedFields(Class<?> type) {
        List<Field> stored = new ArrayList<>();
        for (Class<?> c = type; c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if ((field.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) == 0) {
                    field.setAccessible(true);
                    stored.add(field);
                }
            }
        }
        return stored;
    }
}
