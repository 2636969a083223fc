package com.google.firebase.remoteconfig;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Firebase Remote Config's FirebaseRemoteConfig (names as obfuscated in the app). The
 * getters answer the activated (fetched) value of a key, else false, 0 or "". A fetch waits until
 * a test plays the server: completeFetch(values) activates them, failFetch(e) fails it.
 */
public class g_2 {

    private static final String TAG = "FirebaseRemoteConfig";
    private static final g_2 instance = new g_2();
    private static final List<TaskCompletionSource<Boolean>> pending = new ArrayList<>();
    private static Map<String, String> activated = new HashMap<>();

    /** getInstance() */
    public static g_2 e() {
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

    /** setConfigSettingsAsync(settings) */
    public void a(o settings) {
        Log.i(TAG, "minimum fetch interval " + settings.minimumFetchIntervalInSeconds + " s");
    }

    /** setDefaultsAsync(xmlResId): -1 means none; the stand-in reads no XML defaults. */
    public void a(int xmlResId) {
        if (xmlResId != -1) {
            Log.w(TAG, "defaults resource " + xmlResId + " is not read by the stand-in");
        }
    }

    /** fetchAndActivate() */
    public Task<Boolean> c() {
        TaskCompletionSource<Boolean> source = new TaskCompletionSource<>();
        synchronized (g_2.class) {
            pending.add(source);
        }
        return source.getTask();
    }

    /** getBoolean(key) */
    public boolean a(String key) {
        String v = value(key);
        return "true".equalsIgnoreCase(v) || "1".equals(v);
    }

    /** getDouble(key) */
    public double b(String key) {
        String v = value(key);
        return v == null ? 0 : Double.parseDouble(v);
    }

    /** getLong(key) */
    public long c(String key) {
        String v = value(key);
        return v == null ? 0 : Long.parseLong(v);
    }

    /** getString(key) */
    public String d(String key) {
        String v = value(key);
        return v == null ? "" : v;
    }
}
