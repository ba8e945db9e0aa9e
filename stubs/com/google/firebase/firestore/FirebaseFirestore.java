package com.google.firebase.firestore;

import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for Cloud Firestore (stubs/): documents held in memory for as long as the process
 * lives, keyed by their path ("users/{email}/achievements/{code}"), in path order.
 */
public class FirebaseFirestore {

    private static final FirebaseFirestore instance = new FirebaseFirestore();

    final TreeMap<String, Map<String, Object>> documents = new TreeMap<>();

    public static FirebaseFirestore getInstance() {
        return instance;
    }

    public CollectionReference collection(String path) {
        return new CollectionReference(this, path);
    }
}
