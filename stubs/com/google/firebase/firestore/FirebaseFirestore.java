// A stand-in for Cloud Firestore's FirebaseFirestore (firebase-firestore), used here because
// Firebase is not served by Maven Central and needs Google's servers. Like the real client it
// reads its settings from the app's resources: the string resource "firebase_database_url"
// (e.g. "http://localhost:8089/firestore/") is where the collections are fetched from, as
// GET {firebase_database_url}{collection} answering {"documents": [{"id": ..., "fields": {...}}]}
// (served here by backend.BackendServer). Only the members the app uses exist.
package com.google.firebase.firestore;

import android.content.Context;

import com.google.firebase.FirebaseApp;

public class FirebaseFirestore {
    private static final Object LOCK = new Object();
    private static FirebaseFirestore instance;

    private final FirebaseApp app;
    private final String baseUrl;

    private FirebaseFirestore(FirebaseApp app, String baseUrl) {
        this.app = app;
        this.baseUrl = baseUrl;
    }

    /**
     * The instance for the default FirebaseApp (IllegalStateException if FirebaseApp was not
     * initialized or the app has no "firebase_database_url" string resource).
     */
    public static FirebaseFirestore getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        synchronized (LOCK) {
            if (instance == null || instance.app != app) {
                instance = new FirebaseFirestore(app, readBaseUrl(app.getApplicationContext()));
            }
            return instance;
        }
    }

    public CollectionReference collection(String path) {
        if (path == null || path.isEmpty()) {
            throw new IllegalArgumentException("Provided collection path must not be empty.");
        }
        return new CollectionReference(baseUrl, path);
    }

    private static String readBaseUrl(Context ctx) {
        int id = ctx.getResources().getIdentifier("firebase_database_url", "string", ctx.getPackageName());
        if (id == 0) {
            throw new IllegalStateException("The string resource firebase_database_url is missing from "
                    + ctx.getPackageName() + "; the Firestore stand-in reads its server URL from it.");
        }
        String url = ctx.getString(id);
        return url.endsWith("/") ? url : url + "/";
    }
}
