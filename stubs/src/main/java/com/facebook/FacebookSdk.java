package com.facebook;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Facebook SDK's FacebookSdk: initialising it only logs.
 */
public class FacebookSdk {

    public static void sdkInitialize(Context context) {
        Log.i("Facebook", "sdkInitialize " + context);
    }
}
