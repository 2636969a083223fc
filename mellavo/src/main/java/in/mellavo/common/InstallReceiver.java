/*
 * Forwards each install broadcast first to the Adjust referrer receiver and then to the Google
 * Analytics campaign receiver. Each runs in its own try block, so a failure in the first still
 * lets the second run; failures are logged and reported through Analytics.
 */
package in.mellavo.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.adjust.sdk.AdjustReferrerReceiver;
import com.google.android.gms.analytics.CampaignTrackingReceiver;

public class InstallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            AdjustReferrerReceiver adjustReceiver = new AdjustReferrerReceiver();
            adjustReceiver.onReceive(context, intent);
        } catch (Exception e) {
            Log.i("DTC2", "Failed to send install tracking to Adjust");
            Analytics.logException(e);
        }

        try {
            CampaignTrackingReceiver gaReceiver = new CampaignTrackingReceiver();
            gaReceiver.onReceive(context, intent);
        } catch (Exception e) {
            Log.i("DTC2", "Failed to send install tracking to Google");
            Analytics.logException(e);
        }
    }

}
