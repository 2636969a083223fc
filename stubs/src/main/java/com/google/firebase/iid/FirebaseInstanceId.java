package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Firebase Instance ID (deprecated API). Firebase hands out the token: here a
 * test does, with setToken. Until then getToken() is null and getInstanceId() waits.
 */
public class FirebaseInstanceId {

    private static final FirebaseInstanceId instance = new FirebaseInstanceId();
    private static final List<TaskCompletionSource<InstanceIdResult>> pending = new ArrayList<>();
    private static String token;

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    /** Test hook: Firebase hands out this token; waiting getInstanceId() tasks complete with it. */
    public static synchronized void setToken(String newToken) {
        token = newToken;
        for (TaskCompletionSource<InstanceIdResult> source : pending) {
            source.setResult(() -> newToken);
        }
        pending.clear();
    }

    /**
     * Only reads what setToken stored. Unlike the deprecated Firebase call, it never starts a
     * token fetch.
     */
    public String getToken() {
        synchronized (FirebaseInstanceId.class) {
            return token;
        }
    }

    public Task<InstanceIdResult> getInstanceId() {
        synchronized (FirebaseInstanceId.class) {
            TaskCompletionSource<InstanceIdResult> source = new TaskCompletionSource<>();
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
