package com.google.firebase.firestore;

import java.util.Map;

/**
 * Stand-in for one document of a Firestore query result (stubs/).
 */
public class QueryDocumentSnapshot extends DocumentSnapshot {

    QueryDocumentSnapshot(Map<String, Object> fields) {
        super(fields);
    }
}
