// Stand-in for the Firebase Realtime Database client (not served on Maven Central): a read of one
// place in the in-memory tree, optionally narrowed by orderByChild(key).equalTo(value).
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class Query {

    final List<String> path;
    private final String orderKey;
    private final boolean filtered;
    private final String equalValue;

    Query(List<String> path, String orderKey, boolean filtered, String equalValue) {
        this.path = path;
        this.orderKey = orderKey;
        this.filtered = filtered;
        this.equalValue = equalValue;
    }

    public Query orderByChild(String key) {
        return new Query(path, key, false, null);
    }

    /** Keeps the children whose child orderKey equals value (null matches a missing child). */
    public Query equalTo(String value) {
        if (orderKey == null) {
            throw new IllegalStateException("equalTo needs orderByChild first");
        }
        return new Query(path, orderKey, true, value);
    }

    public DatabaseReference getRef() {
        return new DatabaseReference(path);
    }

    /**
     * Answers once on the main thread, after this call returns, with the data as it is when the
     * answer runs.
     */
    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(new DataSnapshot(getRef(), select(FirebaseDatabase.read(path))));
            }
        });
    }

    private Object select(Object value) {
        if (!filtered) {
            return value;
        }
        if (!(value instanceof Map)) {
            return null;
        }
        Map<String, Object> matches = new TreeMap<>();
        for (Map.Entry<?, ?> child : ((Map<?, ?>) value).entrySet()) {
            Object field = child.getValue() instanceof Map
                    ? ((Map<?, ?>) child.getValue()).get(orderKey) : null;
            if (Objects.equals(field, equalValue)) {
                matches.put((String) child.getKey(), child.getValue());
            }
        }
        return matches.isEmpty() ? null : matches;
    }
}
