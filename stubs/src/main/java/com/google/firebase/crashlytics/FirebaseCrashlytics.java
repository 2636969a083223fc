package com.google.firebase.crashlytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Firebase Crashlytics: nothing is sent. Logs, custom keys, recorded exceptions and
 * the user id are kept for the getters below.
 */
public class FirebaseCrashlytics {

    private static final String TAG = "FirebaseCrashlytics";
    private static final FirebaseCrashlytics instance = new FirebaseCrashlytics();

    private final List<String> logs = new ArrayList<>();
    private final Map<String, String> customKeys = new HashMap<>();
    private final List<Throwable> exceptions = new ArrayList<>();
    private String userId;

    public static FirebaseCrashlytics getInstance() {
        return instance;
    }

    public synchronized void log(String message) {
        Log.i(TAG, message);
        logs.add(message);
    }

    /**
     * A null throwable is logged and stored here; Crashlytics ignores it with a warning.
     */
    public synchronized void recordException(Throwable t) {
        Log.w(TAG, "recorded exception", t);
        exceptions.add(t);
    }

    public synchronized void setCustomKey(String key, String value) {
        customKeys.put(key, value);
    }

    public synchronized void setUserId(String id) {
        userId = id;
    }

    public List<String> getLogs() {
        return logs;
    }

    public Map<String, String> getCustomKeys() {
        return customKeys;
    }

    public List<Throwable> getRecordedExceptions() {
        return exceptions;
    }

    public String getUserId() {
        return userId;
    }
}
