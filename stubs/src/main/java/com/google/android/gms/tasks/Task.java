package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Play services' Task (member names as obfuscated in the app): a result or an
 * exception that arrives once. Listeners are called on the main looper when the task completes,
 * or at once (posted) when it already has. Completed through TaskCompletionSource or Tasks.
 */
public class Task<TResult> {

    private final List<OnCompleteListener<TResult>> listeners = new ArrayList<>();
    private boolean done;
    private TResult result;
    private Exception exception;

    Task() {
    }

    synchronized void complete(TResult r, Exception e) {
        if (done) {
            throw new IllegalStateException("Task is already complete");
        }
        done = true;
        result = r;
        exception = e;
        for (OnCompleteListener<TResult> l : listeners) {
            post(l);
        }
        listeners.clear();
    }

    private void post(final OnCompleteListener<TResult> l) {
        new Handler(Looper.getMainLooper()).post(() -> l.onComplete(this));
    }

    /** getException() */
    public synchronized Exception a() {
        return exception;
    }

    /** addOnCompleteListener(listener) */
    public synchronized Task<TResult> a(OnCompleteListener<TResult> listener) {
        if (done) {
            post(listener);
        } else {
            listeners.add(listener);
        }
        return this;
    }

    /** addOnCompleteListener(activity, listener) */
    public Task<TResult> a(Activity activity, OnCompleteListener<TResult> listener) {
        return a(listener);
    }

    /** getResult(type): throws the failure when it is of that type. */
    public <X extends Throwable> TResult a(Class<X> type) throws X {
        Exception e = a();
        if (type.isInstance(e)) {
            throw type.cast(e);
        }
        return b();
    }

    /** getResult() */
    public synchronized TResult b() {
        if (!done) {
            throw new IllegalStateException("Task is not yet complete");
        }
        if (exception != null) {
            throw new RuntimeException(exception);
        }
        return result;
    }

    /** isSuccessful() */
    public synchronized boolean e() {
        return done && exception == null;
    }
}
