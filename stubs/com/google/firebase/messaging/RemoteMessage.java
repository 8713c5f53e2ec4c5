// Stand-in for com.google.firebase.messaging.RemoteMessage (Firebase Cloud Messaging, not served here), read from a
// Bundle as FCM delivers it: "gcm.notification.body" is the notification's body (no such key: no notification), and
// every other string extra not starting with "gcm." or "google." is a data entry.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {
    private final Notification notification;
    private final Map<String, String> data = new HashMap<>();

    public RemoteMessage(Bundle bundle) {
        String body = bundle.getString("gcm.notification.body");
        notification = bundle.containsKey("gcm.notification.body") ? new Notification(body) : null;
        for (String key : bundle.keySet()) {
            if (key.startsWith("gcm.") || key.startsWith("google.")) continue;
            String value = bundle.getString(key);
            if (value != null) data.put(key, value);
        }
    }

    public Notification getNotification() {
        return notification;
    }

    public Map<String, String> getData() {
        return data;
    }

    public static final class Notification {
        private final String body;

        Notification(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }
}
