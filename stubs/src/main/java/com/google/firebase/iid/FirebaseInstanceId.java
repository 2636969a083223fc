package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Firebase Instance ID (deprecated API; c() as obfuscated in the app). Firebase hands
 * out the token: here a test does, with setToken. Until then getToken() is null and c() waits.
 */
public class FirebaseInstanceId {

    private static final FirebaseInstanceId instance = new FirebaseInstanceId();
    private static final List<TaskCompletionSource<a>> pending = new ArrayList<>();
    private static String token;

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    /** Test hook: Firebase hands out this token; waiting c() tasks complete with it. */
    public static synchronized void setToken(String newToken) {
        token = newToken;
        for (TaskCompletionSource<a> source : pending) {
            source.setResult(() -> newToken);
        }
        pending.clear();
    }

    public String getToken() {
        synchronized (FirebaseInstanceId.class) {
            return token;
        }
    }

    /** getInstanceId() */
    public Task<a> c() {
        synchronized (FirebaseInstanceId.class) {
            TaskCompletionSource<a> source = new TaskCompletionSource<>();
            if (token == null) {
                pending.add(source);
            } else {
                final String current = token;
                source.setResult(() -> current);
            }
            return source.getTask();
        }
    }
}
