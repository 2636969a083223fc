package com.google.firebase.messaging;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Firebase Cloud Messaging's RemoteMessage (member names as obfuscated in the app):
 * a message as Firebase delivers it, built by a test from its sender, data payload and optional
 * notification body.
 */
public class RemoteMessage {

    private final String from;
    private final Map<String, String> data;
    private final Notification notification;

    public RemoteMessage(String from, Map<String, String> data, String notificationBody) {
        this.from = from;
        this.data = new HashMap<>(data);
        this.notification = notificationBody == null ? null : new Notification(notificationBody);
    }

    /** getData() */
    public Map<String, String> rd() {
        return data;
    }

    /** getFrom() */
    public String sd() {
        return from;
    }

    /** getNotification() */
    public Notification td() {
        return notification;
    }

    public static class Notification {

        private final String body;

        Notification(String body) {
            this.body = body;
        }

        /** getBody() */
        public String a() {
            return body;
        }
    }
}
