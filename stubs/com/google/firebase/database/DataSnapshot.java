// Stand-in for the Firebase Realtime Database client (not served on Maven Central): a copy of one
// place in the in-memory tree, taken when a read answers. getRef() leads back to the live tree.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final DatabaseReference ref;
    private final Object value;

    DataSnapshot(DatabaseReference ref, Object value) {
        this.ref = ref;
        this.value = value;
    }

    /** The children in key order (none for a leaf or a missing place). */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                String key = (String) entry.getKey();
                children.add(new DataSnapshot(ref.child(key), entry.getValue()));
            }
        }
        return children;
    }

    /** The snapshot at a relative path; its value is null when nothing is there. */
    public DataSnapshot child(String path) {
        Object node = value;
        for (String key : FirebaseDatabase.split(new ArrayList<String>(), path)) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return new DataSnapshot(ref.child(path), node);
    }

    /** The leaf (String, Long, Double, Boolean), a Map copy for a node, or null. */
    public Object getValue() {
        return FirebaseDatabase.copy(value);
    }

    public DatabaseReference getRef() {
        return ref;
    }

    public String getKey() {
        return ref.getKey();
    }
}
