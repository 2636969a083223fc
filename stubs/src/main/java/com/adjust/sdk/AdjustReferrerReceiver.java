/*
 * Unlike the Adjust SDK's receiver, it passes the referrer on to nothing.
 */
package com.adjust.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the Adjust SDK's install-referrer broadcast receiver: it keeps the last referrer
 * it received (getLastReferrer, for tests).
 */
public class AdjustReferrerReceiver extends BroadcastReceiver {

    private static String lastReferrer;

    @Override
    public void onReceive(Context context, Intent intent) {
        lastReferrer = intent.getStringExtra("referrer");
    }

    /**
     * Test hook: the referrer of the last broadcast received, null if none.
     */
    public static String getLastReferrer() {
        return lastReferrer;
    }
}
