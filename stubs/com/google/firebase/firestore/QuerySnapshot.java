// A stand-in for Cloud Firestore's QuerySnapshot (firebase-firestore): the documents of one
// collection fetch, iterable in the order the server sent them.
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class QuerySnapshot implements Iterable<QueryDocumentSnapshot> {
    private final List<QueryDocumentSnapshot> documents;

    QuerySnapshot(List<QueryDocumentSnapshot> documents) {
        this.documents = Collections.unmodifiableList(new ArrayList<>(documents));
    }

    @Override
    public Iterator<QueryDocumentSnapshot> iterator() {
        return documents.iterator();
    }
}
