// A stand-in for Firebase Cloud Messaging's FirebaseMessaging (firebase-messaging), used here
// because the real one needs Google's servers. The device's messaging
// token is made once, kept in a private SharedPreferences file of this stand-in and returned on
// every later call; topic subscriptions and the auto-init flag are recorded in the same file.
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

public class FirebaseMessaging {
    static final String PREFS_NAME = "com.google.firebase.messaging";
    static final String KEY_TOKEN = "token";
    static final String KEY_TOPICS = "topics";
    static final String KEY_AUTO_INIT = "auto_init_enabled";

    private static final String TOPIC_PREFIX = "/topics/";
    private static final Pattern TOPIC_NAME = Pattern.compile("[a-zA-Z0-9-_.~%]{1,900}");

    private static final Object LOCK = new Object();
    private static final Object PREFS_LOCK = new Object();
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "Firebase-Messaging");
        t.setDaemon(true);
        return t;
    });
    private static FirebaseMessaging instance;

    private final FirebaseApp app;
    private final Context context;

    private FirebaseMessaging(FirebaseApp app) {
        this.app = app;
        this.context = app.getApplicationContext();
    }

    /** The instance for the default FirebaseApp; IllegalStateException if it isn't initialized. */
    public static FirebaseMessaging getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        synchronized (LOCK) {
            if (instance == null || instance.app != app) {
                instance = new FirebaseMessaging(app);
            }
            return instance;
        }
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** Records the flag; when enabled, the token is made in the background if it doesn't exist yet. */
    public void setAutoInitEnabled(boolean enable) {
        synchronized (PREFS_LOCK) {
            prefs().edit().putBoolean(KEY_AUTO_INIT, enable).apply();
        }
        if (enable) {
            EXECUTOR.execute(this::ensureToken);
        }
    }

    /** The device's messaging token, made once and the same on every later call. */
    public Task<String> getToken() {
        return runInBackground(this::ensureToken);
    }

    /**
     * Records the topic (without a leading "/topics/") in this stand-in's preferences. The task
     * fails with IllegalArgumentException for a name that isn't [a-zA-Z0-9-_.~%]{1,900}.
     */
    public Task<Void> subscribeToTopic(String topic) {
        final String name = topic != null && topic.startsWith(TOPIC_PREFIX)
                ? topic.substring(TOPIC_PREFIX.length()) : topic;
        if (name == null || !TOPIC_NAME.matcher(name).matches()) {
            return Tasks.forException(new IllegalArgumentException(
                    "Invalid topic name: " + topic + " does not match the allowed format "
                            + TOPIC_NAME.pattern()));
        }
        return runInBackground(() -> {
            ensureToken();
            synchronized (PREFS_LOCK) {
                SharedPreferences prefs = prefs();
                Set<String> topics = new HashSet<>(prefs.getStringSet(KEY_TOPICS, new HashSet<>()));
                if (topics.add(name)) {
                    prefs.edit().putStringSet(KEY_TOPICS, topics).commit();
                }
            }
            return null;
        });
    }

    private String ensureToken() {
        synchronized (PREFS_LOCK) {
            SharedPreferences prefs = prefs();
            String token = prefs.getString(KEY_TOKEN, null);
            if (token == null || token.isEmpty()) {
                token = UUID.randomUUID().toString().replace("-", "")
                        + ":" + UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString(KEY_TOKEN, token).commit();
            }
            return token;
        }
    }

    private <T> Task<T> runInBackground(final Callable<T> work) {
        final TaskCompletionSource<T> source = new TaskCompletionSource<>();
        EXECUTOR.execute(() -> {
            try {
                source.setResult(work.call());
            } catch (Exception e) {
                source.setException(e);
            }
        });
        return source.getTask();
    }
}
