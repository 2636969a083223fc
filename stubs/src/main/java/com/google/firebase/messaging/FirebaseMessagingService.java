package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for Firebase Cloud Messaging's service: a plain Android service. Firebase (here a
 * test) calls onMessageReceived, onNewToken and onDeletedMessages on it.
 */
public class FirebaseMessagingService extends Service {

    /**
     * Binding gives null here, while Firebase's messaging service hands out a binder of its own.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onDeletedMessages() {
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }
}
