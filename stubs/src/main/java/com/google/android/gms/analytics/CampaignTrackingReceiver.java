package com.google.android.gms.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Stand-in for (legacy) Google Analytics' CampaignTrackingReceiver: logs the install referrer it
 * is given and keeps the last one (getLastReferrer) instead of sending it.
 */
public class CampaignTrackingReceiver extends BroadcastReceiver {

    private static String lastReferrer;

    @Override
    public void onReceive(Context context, Intent intent) {
        lastReferrer = intent.getStringExtra("referrer");
        Log.i("CampaignTracking", "install referrer: " + lastReferrer);
    }

    /** Test hook: the referrer of the last broadcast received, or null. */
    public static String getLastReferrer() {
        return lastReferrer;
    }
}
