/*
 * Tests the install-referrer flow against a fake Play Store that answers the referrer service
 * bind. Right after start(), the referrer's utm fields are logged as an install analytics event.
 * The tracking counters, and the fetched flag in the misc preferences, appear only after a delayed
 * task, which awaitTracked polls for. Once the flag is set, a later start logs no install event. A
 * pair without '=' is skipped, while a malformed percent escape drops the whole referrer and
 * leaves the flag unset.
 */
package in.mellavo.common;

import static in.mellavo.common.AnalyticsTest.lastEvent;
import static in.mellavo.common.AnalyticsTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.finsky.externalreferrer.IGetInstallReferrerService;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InstallReferrerTest {

    private static final String STORE = "com.android.vending";

    /**
     * Plays the Play Store: installed as the app's installer, with the install-referrer service
     * the real client binds to, answering this referrer (clicked at 1000 s, install begun at 1060 s).
     */
    private static void playStoreAnswers(String referrer) {
        Application app = RuntimeEnvironment.getApplication();
        // Registers the store package, makes it this app's installer, and adds its referrer
        // service with an intent filter for the bind action, so a bind with that action resolves
        // to the service.
        PackageInfo store = new PackageInfo();
        store.packageName = STORE;
        store.versionCode = 80837300;
        shadowOf(app.getPackageManager()).installPackage(store);
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), STORE);
        ComponentName service = new ComponentName(STORE, "com.google.android.finsky.externalreferrer.GetInstallReferrerService");
        String action = "com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE";
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(app.getPackageManager()).addIntentFilterForService(service, new IntentFilter(action));
        final Bundle details = new Bundle();
        details.putString("install_referrer", referrer);
        details.putLong("referrer_click_timestamp_seconds", 1000);
        details.putLong("install_begin_timestamp_seconds", 1060);
        Intent bind = new Intent(action).setComponent(service);
        // Binding with that intent hands back this stub, whose c method returns the same details
        // bundle for any request.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, service, new IGetInstallReferrerService.Stub() {
            @Override
            public Bundle c(Bundle request) {
                return details;
            }
        });
        // Clears events logged by earlier tests so lastEvent sees only this test's events.
        FirebaseAnalytics.getLoggedEvents().clear();
    }

    private static boolean fetched() {
        // Reads the misc preference the tests expect to turn true once the referrer has been
        // tracked; it reads false until then.
        return RuntimeEnvironment.getApplication().getSharedPreferences(PSConstants.PREFS_MISC, Context.MODE_PRIVATE)
                .getBoolean(PSConstants.PREFS_MISC_INSTALL_REFERRER_KEY, false);
    }

    /** Waits (up to 45 s) for the referrer's delayed (30 s) tracking task to finish. */
    private static void awaitTracked(String... counters) throws InterruptedException {
        // Returns quietly on timeout; the asserts after the call then fail on whichever counter or
        // flag is missing.
        long end = System.currentTimeMillis() + 45000;
        while (System.currentTimeMillis() < end) {
            boolean all = fetched();
            for (String c : counters) {
                all &= Track.getLastNJsTracking().contains(c);
            }
            if (all) {
                return;
            }
            // Idling the main looper runs tasks posted there, and the sleep lets the real clock
            // move on toward the delayed task.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(200);
        }
    }

    @Test
    public void referrerIsReportedTrackedAfterItsDelayAndNotFetchedAgain() throws Exception {
        playStoreAnswers("utm_source=a&utm_medium=b&utm_term=ref&utm_content=CODE&utm_campaign=c");
        start();

        Bundle install = lastEvent(PSConstants.TRACK_INSTALL);
        assertEquals("a", install.getString("source"));
        assertEquals("b", install.getString("medium"));
        assertEquals("ref", install.getString("term"));
        assertEquals("CODE", install.getString("content"));
        assertEquals("c", install.getString("campaign"));
        // Expected counter: source a, medium b, a fixed playstore_dl, content CODE, campaign c,
        // then click and install-begin seconds joined as 1000_1060.
        String counter = "install,a,b,playstore_dl,CODE,c,1000_1060,0,";
        // A second counter, for the referral code CODE, is expected here alongside the install
        // counter.
        String refCode = "install,code,missing,refid,CODE,,,0,";
        // Right after start only the analytics event exists; the counters and the flag wait for
        // the delayed task.
        assertFalse(Track.getLastNJsTracking().contains(counter));
        assertFalse(fetched());

        awaitTracked(counter, refCode);
        assertTrue(Track.getLastNJsTracking().contains(counter));
        assertTrue(Track.getLastNJsTracking().contains(refCode));
        assertTrue(fetched());

        FirebaseAnalytics.getLoggedEvents().clear();
        // The flag is now set, so a second start must log no install event.
        start();
        assertNull(lastEvent(PSConstants.TRACK_INSTALL));
    }

    @Test
    public void pairWithoutEqualsSignIsSkippedAndTheRestReported() throws Exception {
        playStoreAnswers("utm_source=a&promo&utm_campaign=c");
        start();

        Bundle install = lastEvent(PSConstants.TRACK_INSTALL);
        assertEquals("a", install.getString("source"));
        // The bare promo pair is skipped; the missing medium reads as an empty string, both in the
        // event and in the counter's second field.
        assertEquals("", install.getString("medium"));
        assertEquals("c", install.getString("campaign"));
        String counter = "install,a,,playstore_dl,,c,1000_1060,0,";
        awaitTracked(counter);
        assertTrue(Track.getLastNJsTracking().contains(counter));
    }

    @Test
    public void malformedEscapeDropsTheReferrerWithoutACrash() throws Exception {
        // %zz is not a valid percent escape, so decoding fails: no install event is logged and the
        // fetched flag stays false.
        playStoreAnswers("utm_source=a%zz");
        start();

        assertNull(lastEvent(PSConstants.TRACK_INSTALL));
        assertFalse(fetched());
    }
}
