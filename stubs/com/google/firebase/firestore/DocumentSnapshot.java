package com.google.firebase.firestore;

import java.util.Map;

/**
 * Stand-in for a read Firestore document (stubs/): a copy of its fields at the time of the read.
 */
public class DocumentSnapshot {

    private final Map<String, Object> fields;

    DocumentSnapshot(Map<String, Object> fields) {
        this.fields = fields;
    }

    public Object get(String field) {
        return fields.get(field);
    }
}
