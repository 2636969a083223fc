package com.google.firebase.remoteconfig;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Firebase Remote Config's FirebaseRemoteConfig. The getters answer the activated
 * (fetched) value of a key, else false, 0 or "". A fetch waits until a test plays the server:
 * completeFetch(values) activates them, failFetch(e) fails it.
 */
public class FirebaseRemoteConfig {

    private static final String TAG = "FirebaseRemoteConfig";
    private static final FirebaseRemoteConfig instance = new FirebaseRemoteConfig();
    private static final List<TaskCompletionSource<Boolean>> pending = new ArrayList<>();
    private static Map<String, String> activated = new HashMap<>();

    public static FirebaseRemoteConfig getInstance() {
        return instance;
    }

    /** Test hook: the server answers these values; waiting fetches activate them (true if changed). */
    public static synchronized void completeFetch(Map<String, String> values) {
        boolean changed = !values.equals(activated);
        activated = new HashMap<>(values);
        for (TaskCompletionSource<Boolean> source : pending) {
            source.setResult(changed);
        }
        pending.clear();
    }

    /** Test hook: waiting fetches fail with e. */
    public static synchronized void failFetch(Exception e) {
        for (TaskCompletionSource<Boolean> source : pending) {
            source.setException(e);
        }
        pending.clear();
    }

    private static synchronized String value(String key) {
        return activated.get(key);
    }

    /**
     * Returns nothing and only logs, where Firebase returns a Task. The interval never limits
     * fetches here.
     */
    public void setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        Log.i(TAG, "minimum fetch interval " + settings.minimumFetchIntervalInSeconds + " s");
    }

    /** xmlResId -1 means none; the stand-in reads no XML defaults. */
    public void setDefaultsAsync(int xmlResId) {
        if (xmlResId != -1) {
            Log.w(TAG, "defaults resource " + xmlResId + " is not read by the stand-in");
        }
    }

    public Task<Boolean> fetchAndActivate() {
        TaskCompletionSource<Boolean> source = new TaskCompletionSource<>();
        synchronized (FirebaseRemoteConfig.class) {
            pending.add(source);
        }
        return source.getTask();
    }

    /**
     * Only "true" in any case, or "1", counts as true. Firebase also accepts values such as "yes",
     * "on", "t" and "y".
     */
    public boolean getBoolean(String key) {
        String v = value(key);
        return "true".equalsIgnoreCase(v) || "1".equals(v);
    }

    /**
     * An activated value that is not a number throws NumberFormatException here and in getLong.
     * Firebase logs it and falls back to the default.
     */
    public double getDouble(String key) {
        String v = value(key);
        return v == null ? 0 : Double.parseDouble(v);
    }

    public long getLong(String key) {
        String v = value(key);
        return v == null ? 0 : Long.parseLong(v);
    }

    public String getString(String key) {
        String v = value(key);
        return v == null ? "" : v;
    }
}
