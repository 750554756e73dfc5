// A stand-in for Firebase Cloud Messaging's RemoteMessage (firebase-messaging), used here because
// FCM is not served by Maven Central. It reads a delivered message from the intent extras in
// FCM's wire form: sender, data payload and the notification payload's title and body.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private static final String NOTIFICATION_PREFIX = "gcm.notification.";
    private static final String NOTIFICATION_PREFIX_SHORT = "gcm.n.";

    private final Bundle bundle;
    private Map<String, String> data;
    private Notification notification;
    private boolean notificationRead;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle != null ? new Bundle(bundle) : new Bundle();
    }

    public String getFrom() {
        return bundle.getString("from");
    }

    /** The data payload: every String extra not reserved by FCM; empty when there is none. */
    @SuppressWarnings("deprecation") // Bundle.get: values of other types are skipped, not logged as errors
    public synchronized Map<String, String> getData() {
        if (data == null) {
            Map<String, String> map = new HashMap<>();
            for (String key : bundle.keySet()) {
                if (key.startsWith("google.") || key.startsWith("gcm.")
                        || key.equals("from") || key.equals("collapse_key")
                        || key.equals("message_type")) {
                    continue;
                }
                Object value = bundle.get(key);
                if (value instanceof String) {
                    map.put(key, (String) value);
                }
            }
            data = Collections.unmodifiableMap(map);
        }
        return data;
    }

    /** The notification payload, or null when the message has none. */
    public synchronized Notification getNotification() {
        if (!notificationRead) {
            notificationRead = true;
            for (String key : bundle.keySet()) {
                if (key.startsWith(NOTIFICATION_PREFIX) || key.startsWith(NOTIFICATION_PREFIX_SHORT)) {
                    notification = new Notification(notificationValue("title"), notificationValue("body"));
                    break;
                }
            }
        }
        return notification;
    }

    private String notificationValue(String name) {
        String value = bundle.getString(NOTIFICATION_PREFIX + name);
        return value != null ? value : bundle.getString(NOTIFICATION_PREFIX_SHORT + name);
    }

    public static class Notification {
        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
