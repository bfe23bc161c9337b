// Stand-in for the Firebase Realtime Database client: the data at one node when it was read.
package com.google.firebase.database;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final String key;
    private final Object node;

    DataSnapshot(String key, Object node) {
        this.key = key;
        this.node = node;
    }

    public String getKey() {
        return key;
    }

    /** The children in the order of their keys. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (node instanceof Map)
            for (Map.Entry<?, ?> child : ((Map<?, ?>) node).entrySet())
                children.add(new DataSnapshot((String) child.getKey(), child.getValue()));
        return children;
    }

    /**
     * A stored value as it is, or an object made with the class's no-argument constructor whose
     * fields are set from the stored ones of the same name; null where nothing is stored.
     */
    public <T> T getValue(Class<T> valueType) {
        if (!(node instanceof Map))
            return valueType.cast(node);
        try {
            T value = valueType.getDeclaredConstructor().newInstance();
            for (Field field : FirebaseDatabase.storedFields(valueType)) {
                Object stored = ((Map<?, ?>) node).get(field.getName());
                if (stored != null)
                    field.set(value, convert(new DataSnapshot(field.getName(), stored), field.getType()));
            }
            return value;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot read " + key + " as " + valueType.getName(), e);
        }
    }

    private Object convert(DataSnapshot stored, Class<?> type) {
        Object v = stored.node;
        if (!(v instanceof Number))
            return v instanceof Map ? stored.getValue(type) : v;
        Number n = (Number) v;
        if (type == int.class || type == Integer.class) return n.intValue();
        if (type == long.class || type == Long.class) return n.longValue();
        if (type == float.class || type == Float.class) return n.floatValue();
        if (type == double.class || type == Double.class) return n.doubleValue();
        return n;
    }
}
