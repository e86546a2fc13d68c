// Stand-in for the Firebase Realtime Database client (not served on Maven Central): an in-memory
// tree, one per process. Nodes are TreeMaps (children in key order), leaves are String, Long,
// Double or Boolean. The first data comes from the class path resource /firebase-seed.json.
package com.google.firebase.database;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {

    private static final String SEED = "/firebase-seed.json";
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    private static Map<String, Object> root;

    private FirebaseDatabase() {
    }

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    /**
     * The real client rejects paths with characters such as '.', '#', '$', '[' or ']' by throwing
     * DatabaseException; split here accepts any text and drops only empty segments.
     */
    public DatabaseReference getReference(String path) {
        return new DatabaseReference(split(new ArrayList<String>(), path));
    }

    /** Puts the tree back to the seeded data, for tests. */
    public static synchronized void reset() {
        root = loadSeed();
    }

    // ---- the tree, used by DatabaseReference and Query ----

    static List<String> split(List<String> start, String path) {
        List<String> segments = new ArrayList<>(start);
        if (path != null) {
            for (String part : path.split("/")) {
                if (!part.isEmpty()) {
                    segments.add(part);
                }
            }
        }
        return segments;
    }

    /** A deep copy of the value at path, or null when nothing is there. */
    static synchronized Object read(List<String> path) {
        Object node = tree();
        for (String key : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(key);
        }
        return copy(node);
    }

    /** Writes an already converted value at path; null removes it and any parents left empty. */
    @SuppressWarnings("unchecked")
    static synchronized void write(List<String> path, Object value) {
        if (path.isEmpty()) {
            root = value instanceof Map ? (Map<String, Object>) value : new TreeMap<String, Object>();
            return;
        }
        List<Map<String, Object>> parents = new ArrayList<>();
        Map<String, Object> node = tree();
        for (String key : path.subList(0, path.size() - 1)) {
            parents.add(node);
            Object next = node.get(key);
            if (!(next instanceof Map)) {
                if (value == null) {
                    return;
                }
                next = new TreeMap<String, Object>();
                node.put(key, next);
            }
            node = (Map<String, Object>) next;
        }
        String last = path.get(path.size() - 1);
        if (value != null) {
            node.put(last, value);
            return;
        }
        node.remove(last);
        for (int i = parents.size() - 1; i >= 0 && node.isEmpty(); i--) {
            parents.get(i).remove(path.get(i));
            node = parents.get(i);
        }
    }

    static Object copy(Object value) {
        if (!(value instanceof Map)) {
            return value;
        }
        Map<String, Object> copy = new TreeMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
            copy.put((String) entry.getKey(), copy(entry.getValue()));
        }
        return copy;
    }

    private static Map<String, Object> tree() {
        if (root == null) {
            root = loadSeed();
        }
        return root;
    }

    // ---- the seed file ----

    private static Map<String, Object> loadSeed() {
        // The real client gets its data from the database server; this stub starts from this class
        // path file instead. It throws IllegalStateException when the file is missing or is not a
        // JSON object.
        InputStream in = FirebaseDatabase.class.getResourceAsStream(SEED);
        if (in == null) {
            throw new IllegalStateException(SEED + " is not on the class path");
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            Map<String, Object> seed = fromJson(new JSONObject(bytes.toString("UTF-8")));
            return seed != null ? seed : new TreeMap<String, Object>();
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("cannot read " + SEED, e);
        }
    }

    private static Map<String, Object> fromJson(JSONObject object) throws JSONException {
        Map<String, Object> map = new TreeMap<>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = fromJsonValue(object.get(key));
            if (value != null) {
                map.put(key, value);
            }
        }
        return map.isEmpty() ? null : map;
    }

    private static Object fromJsonValue(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            return fromJson((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            Map<String, Object> map = new TreeMap<>();
            for (int i = 0; i < array.length(); i++) {
                Object item = fromJsonValue(array.get(i));
                if (item != null) {
                    map.put(String.valueOf(i), item);
                }
            }
            return map.isEmpty() ? null : map;
        }
        if (value instanceof Integer || value instanceof Long || value instanceof BigInteger) {
            return ((Number) value).longValue();
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof String || value instanceof Boolean) {
            return value;
        }
        return null; // JSONObject.NULL
    }
}
