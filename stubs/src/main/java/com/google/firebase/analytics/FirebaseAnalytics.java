package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for Firebase Analytics: nothing is sent. Logged
 * events and user properties are kept (getLoggedEvents, getUserProperties); the app instance id is
 * a random one made once per process.
 */
public class FirebaseAnalytics {

    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics instance;
    private static final List<Pair<String, Bundle>> events = new ArrayList<>();
    private static final Map<String, String> userProperties = new HashMap<>();
    private final String appInstanceId = UUID.randomUUID().toString().replace("-", "");

    /**
     * The context is never read, so a null context gives the instance here as well.
     */
    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public Task<String> getAppInstanceId() {
        return Tasks.forResult(appInstanceId);
    }

    /**
     * Unlike Firebase Analytics, which checks event names and params and drops the ones it
     * rejects, this keeps any name and bundle, null included.
     */
    public void logEvent(String name, Bundle params) {
        Log.i(TAG, "event " + name + " " + params);
        synchronized (events) {
            events.add(Pair.create(name, params));
        }
    }

    public void setUserProperty(String name, String value) {
        Log.i(TAG, "user property " + name + "=" + value);
        synchronized (userProperties) {
            userProperties.put(name, value);
        }
    }

    /** Test hook: the events logged so far, in order (name, params); the list can be cleared. */
    public static List<Pair<String, Bundle>> getLoggedEvents() {
        return events;
    }

    /** Test hook: the user properties set so far. */
    public static Map<String, String> getUserProperties() {
        return userProperties;
    }
}
