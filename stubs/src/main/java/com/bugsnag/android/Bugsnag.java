package com.bugsnag.android;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Bugsnag's Bugsnag: starting error reporting only logs.
 */
public class Bugsnag {

    public static void start(Context context) {
        Log.i("Bugsnag", "start " + context);
    }
}
