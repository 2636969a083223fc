package com.google.firebase.perf.metrics;

import android.os.SystemClock;
import android.util.Log;

/**
 * Stand-in for Firebase Performance's Trace: start and stop are logged with the time between
 * them instead of being sent.
 */
public class Trace {

    private final String name;
    private long startedAt;

    public Trace(String name) {
        this.name = name;
    }

    public void start() {
        startedAt = SystemClock.elapsedRealtime();
        Log.i("FirebasePerformance", "trace " + name + " started");
    }

    /**
     * If stop comes without start, startedAt is still 0 and the logged time is the time since
     * boot. Firebase's Trace logs an error for such a stop and does nothing else.
     */
    public void stop() {
        Log.i("FirebasePerformance", "trace " + name + " stopped after " + (SystemClock.elapsedRealtime() - startedAt) + " ms");
    }
}
