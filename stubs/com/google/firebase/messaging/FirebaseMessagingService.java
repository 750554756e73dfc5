// A stand-in for Firebase Cloud Messaging's FirebaseMessagingService (firebase-messaging), used
// here because FCM is not served by Maven Central and needs Google's servers. It takes intents
// with the action "com.google.firebase.MESSAGING_EVENT", builds a RemoteMessage from their extras
// and hands it to onMessageReceived on a background thread, as the real service does.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FirebaseMessagingService extends Service {
    private static final String TAG = "FirebaseMessaging";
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
        if (intent == null || !ACTION_MESSAGING_EVENT.equals(intent.getAction())) {
            Log.w(TAG, "Unknown intent action: " + (intent == null ? null : intent.getAction()));
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        Bundle extras = intent.getExtras();
        final Bundle data = extras != null ? new Bundle(extras) : new Bundle();
        executor().execute(() -> {
            try {
                String type = data.getString("message_type");
                // Plain messages carry no type or "gcm"; other types are FCM's control events.
                if (type == null || "gcm".equals(type)) {
                    onMessageReceived(new RemoteMessage(data));
                } else {
                    Log.d(TAG, "Ignoring message of type " + type);
                }
            } catch (RuntimeException e) {
                Log.e(TAG, "Error delivering message", e);
            } finally {
                stopSelf(startId);
            }
        });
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
