// A stand-in for Cloud Firestore's CollectionReference (firebase-firestore). get() fetches the
// whole collection over HTTP from the URL FirebaseFirestore read from the app's resources, on a
// background thread, and completes the returned Task with the snapshot or with the failure.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class CollectionReference {
    private final String baseUrl;
    private final String path;

    CollectionReference(String baseUrl, String path) {
        this.baseUrl = baseUrl;
        this.path = path;
    }

    /**
     * get() in this stub sends a fresh HTTP request each time and keeps no cache, so an
     * unreachable server fails the task, where Firestore may answer from its local cache. Failures
     * arrive as IOException or a runtime exception from parsing, where Firestore reports them as
     * FirebaseFirestoreException.
     */
    public Task<QuerySnapshot> get() {
        final TaskCompletionSource<QuerySnapshot> source = new TaskCompletionSource<>();
        Thread worker = new Thread(() -> {
            try {
                source.setResult(fetch());
            } catch (Exception e) {
                source.setException(e);
            }
        }, "firestore-get-" + path);
        worker.setDaemon(true);
        worker.start();
        return source.getTask();
    }

    private QuerySnapshot fetch() throws IOException {
        String url = baseUrl + path;
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(35000);
            conn.setRequestProperty("Accept", "application/json");
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("Firestore request failed: HTTP " + code + " from " + url);
            }
            String body;
            try (InputStream in = conn.getInputStream()) {
                body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            List<QueryDocumentSnapshot> docs = new ArrayList<>();
            JsonElement documents;
            try {
                documents = JsonParser.parseString(body).getAsJsonObject().get("documents");
            } catch (RuntimeException e) {
                throw new IOException("Firestore answer from " + url + " is not a JSON object", e);
            }
            if (documents != null && documents.isJsonArray()) {
                for (JsonElement e : (JsonArray) documents) {
                    JsonObject doc = e.getAsJsonObject();
                    JsonElement fields = doc.get("fields");
                    docs.add(new QueryDocumentSnapshot(doc.get("id").getAsString(),
                            fields != null && fields.isJsonObject() ? fields.getAsJsonObject() : new JsonObject()));
                }
            }
            return new QuerySnapshot(docs);
        } finally {
            conn.disconnect();
        }
    }
}
