// Stand-in for the Firebase Realtime Database client (not served on Maven Central): one place in
// the in-memory tree, which writes go to at once. Objects are written as the real client writes
// them: through their public getX()/isX() getters, null properties left out.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DatabaseReference extends Query {

    private static long lastPushId;

    DatabaseReference(List<String> path) {
        super(path, null, false, null);
    }

    public DatabaseReference child(String path) {
        return new DatabaseReference(FirebaseDatabase.split(this.path, path));
    }

    /** A child under a new key; keys sort in the order they were made. */
    public DatabaseReference push() {
        long id;
        synchronized (DatabaseReference.class) {
            id = ++lastPushId;
        }
        return child(String.format("-%012d", id));
    }

    /** The last path segment, or null for the root. */
    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    @Override
    public DatabaseReference getRef() {
        return this;
    }

    /** Writes value here at once (null removes); the returned task is already complete. */
    public Task<Void> setValue(Object value) {
        FirebaseDatabase.write(path, convert(value));
        return done();
    }

    public Task<Void> removeValue() {
        FirebaseDatabase.write(path, null);
        return done();
    }

    private static Task<Void> done() {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        source.setResult(null);
        return source.getTask();
    }

    /** Turns a value into tree form: leaves, TreeMaps for nodes, null for nothing. */
    private static Object convert(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Integer || value instanceof Long
                || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        Map<String, Object> node = new TreeMap<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                put(node, String.valueOf(entry.getKey()), entry.getValue());
            }
        } else if (value instanceof Collection) {
            int i = 0;
            for (Object item : (Collection<?>) value) {
                put(node, String.valueOf(i++), item);
            }
        } else {
            for (Method method : value.getClass().getMethods()) {
                String name = propertyName(method);
                if (name != null) {
                    try {
                        put(node, name, method.invoke(value));
                    } catch (ReflectiveOperationException e) {
                        throw new DatabaseException("cannot read " + method.getName(), e);
                    }
                }
            }
        }
        return node.isEmpty() ? null : node;
    }

    private static void put(Map<String, Object> node, String key, Object value) {
        Object converted = convert(value);
        if (converted != null) {
            node.put(key, converted);
        }
    }

    /** getX() -> "x", isX() (boolean) -> "x"; null when the method is not a getter. */
    private static String propertyName(Method method) {
        if (Modifier.isStatic(method.getModifiers()) || method.getParameterTypes().length != 0
                || method.getDeclaringClass() == Object.class) {
            return null;
        }
        String name = method.getName();
        String rest;
        if (name.startsWith("get") && name.length() > 3) {
            rest = name.substring(3);
        } else if (name.startsWith("is") && name.length() > 2
                && (method.getReturnType() == boolean.class || method.getReturnType() == Boolean.class)) {
            rest = name.substring(2);
        } else {
            return null;
        }
        return Character.toLowerCase(rest.charAt(0)) + rest.substring(1);
    }
}
