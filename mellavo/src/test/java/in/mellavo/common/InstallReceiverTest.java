/*
 * Sends one install-referrer broadcast to the app's own package and checks that both the Adjust
 * and the Google Analytics campaign receivers recorded the same referrer string, so the broadcast
 * reaches each of them rather than only one.
 */
package in.mellavo.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.adjust.sdk.AdjustReferrerReceiver;
import com.google.android.gms.analytics.CampaignTrackingReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InstallReceiverTest {

    @Test
    public void installReferrerBroadcastReachesBothReceivers() {
        Application app = RuntimeEnvironment.getApplication();
        // nanoTime makes the referrer unique per run, so a value left by another test cannot
        // satisfy the asserts.
        String referrer = "utm_source=store&utm_campaign=" + System.nanoTime();
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .setPackage(app.getPackageName()).putExtra("referrer", referrer));
        // Broadcasts are queued on the main looper; idling it delivers them before the asserts
        // run.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(referrer, AdjustReferrerReceiver.getLastReferrer());
        assertEquals(referrer, CampaignTrackingReceiver.getLastReferrer());
    }
}
