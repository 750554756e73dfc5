// A stand-in for Firebase Cloud Messaging's FirebaseMessagingService (firebase-messaging), used
// here because FCM is not served by Maven Central and needs Google's servers. It takes intents
// with the action "com.google.firebase.MESSAGING_EVENT", builds a RemoteMessage from their extras
// and hands it to onMessageReceived on a background thread, as the real service does.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FirebaseMessagingService extends Service {
    static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";

    private ExecutorService executor;

    /** Called on a background thread for each delivered message. */
    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private synchronized ExecutorService executor() {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor(r -> {
                Thread t = new Thread(r, "Firebase-Messaging-Intent-Handle");
                t.setDaemon(true);
                return t;
            });
        }
        return executor;
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        if (ACTION_MESSAGING_EVENT.equals(intent.getAction())) {
            final RemoteMessage message = new RemoteMessage(intent.getExtras());
            executor().execute(() -> {
                onMessageReceived(message);
                stopSelf(startId);
            });
        } else {
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        synchronized (this) {
            if (executor != null) {
                executor.shutdown();
                executor = null;
            }
        }
        super.onDestroy();
    }
}
