/*
 * Tests what Analytics and Payments report to Firebase Analytics, Crashlytics, Adjust and Remote
 * Config. Helpers filter the recorded Firebase events and Adjust events by name or token. One
 * Adjust test calls start twice to show that install and custom events keep their once-per-id
 * record across restarts. The Remote Config test drives fetch success and failure by hand and
 * checks that the DTC2 log lines follow.
 */
package in.mellavo.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.util.Pair;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import in.mellavo.Payments;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.javascript.Launcher;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    /**
     * Package-visible so other tests, ExperimentTest among them, can launch the app the same way.
     */
    static void start() {
        Launcher.launch();
    }

    /** The last event of that name the analytics stand-in got, or null. */
    static Bundle lastEvent(String name) {
        // Keeps overwriting found, so the last matching event wins when a name was logged more
        // than once.
        Bundle found = null;
        for (Pair<String, Bundle> e : FirebaseAnalytics.getLoggedEvents()) {
            if (e.first.equals(name)) {
                found = e.second;
            }
        }
        return found;
    }

    private static List<AdjustEvent> adjustEvents(String token) {
        List<AdjustEvent> found = new ArrayList<>();
        for (AdjustEvent e : Adjust.getTrackedEvents()) {
            if (e.getEventToken().equals(token)) {
                found.add(e);
            }
        }
        return found;
    }

    private static boolean logged(String msg) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DTC2")) {
            if (msg.equals(item.msg)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void gameEventsReachAnalyticsWithTheirParameters() {
        start();
        // Clears the events that launch logged, so lastEvent only sees this test's calls.
        FirebaseAnalytics.getLoggedEvents().clear();
        Analytics.levelStart("L7", "play", "3");
        Analytics.levelEnd("L7", "solved", "3", 120, true);
        // Starting a purchase for this product must log begin_checkout with value 0.99 in
        // Payments.currency.
        Payments.startPurchase("in.daily_puzzle.crossword.coins_100_11", "coin", "shop");
        Analytics.screenView("store");
        // Idles the main looper, since some of these events are logged only after work posted to
        // the main looper has run.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("L7", lastEvent("level_start").getString("level"));
        Bundle end = lastEvent("level_end");
        assertEquals("L7", end.getString("level"));
        assertEquals(120, end.getInt("score"));
        assertTrue(end.getBoolean("success"));
        Bundle begin = lastEvent("begin_checkout");
        assertEquals(0.99, begin.getDouble("value"), 1e-6);
        assertEquals(Payments.currency, begin.getString("currency"));
        assertEquals("store", lastEvent("view_item").getString("item_name"));
        // screenView also records the screen as the Crashlytics custom key "screen".
        assertEquals("store", FirebaseCrashlytics.getInstance().getCustomKeys().get("screen"));
    }

    @Test
    public void installAndCustomAdjustEventsFireOncePerIdAcrossCallsAndRestarts() {
        start();
        Adjust.getTrackedEvents().clear();
        // Trace: the first (r1,s1) install fires, its repeat is skipped, and after the restart
        // (r1,s1) is still skipped while (r1,s2) fires, giving 2. The custom ot8880 event fires
        // once and is skipped after the restart, giving 1.
        Analytics.installEvent("r1", "s1");
        Analytics.installEvent("r1", "s1");
        Analytics.incentLevelComplete("r1", "g5");
        Analytics.triggerAdjustCustomEvent("r1", "ot8880", "g5");
        start();
        Analytics.installEvent("r1", "s1");
        Analytics.triggerAdjustCustomEvent("r1", "ot8880", "g5");
        Analytics.installEvent("r1", "s2");

        List<AdjustEvent> installs = adjustEvents("mado3b");
        assertEquals(2, installs.size());
        assertEquals("s1", installs.get(0).getPartnerParameters().get("syncid"));
        assertEquals("install", installs.get(0).getPartnerParameters().get("evty"));
        assertEquals("r1", installs.get(0).getPartnerParameters().get("refid"));
        assertEquals("s2", installs.get(1).getPartnerParameters().get("syncid"));
        List<AdjustEvent> custom = adjustEvents("ot8880");
        assertEquals(1, custom.size());
        assertEquals("g5", custom.get(0).getCallbackParameters().get("ts"));
        assertEquals("r1", custom.get(0).getPartnerParameters().get("refid"));
    }

    @Test
    public void installEventAfterACustomEventWithTheInstallTokenCountsAsLogout() {
        start();
        Adjust.getTrackedEvents().clear();
        // A custom event sent with the install token first makes the later installEvent for the
        // same refid report evty "logout".
        Analytics.triggerAdjustCustomEvent("r2", "mado3b", "g");
        Analytics.installEvent("r2", "s9");

        List<AdjustEvent> events = adjustEvents("mado3b");
        assertEquals(2, events.size());
        assertEquals("logout", events.get(1).getPartnerParameters().get("evty"));
    }

    @Test
    public void remoteConfigAnswersDefaultsThenFetchedValuesAndReachesTheHooks() {
        start();
        // Completes a fetch with no values, so defaults ("", 0, false) are what the getters answer
        // before any real values arrive.
        FirebaseRemoteConfig.completeFetch(new HashMap<String, String>());
        assertEquals("", Analytics.getRemoteConfigStringValue("hint_cost"));
        assertEquals(0, Analytics.getRemoteConfigLongValue("hint_cost"));
        assertFalse(Analytics.getRemoteConfigBooleanValue("ads_on"));

        Analytics.fetchAndActivateRemoteConfig();
        Map<String, String> server = new HashMap<>();
        server.put("hint_cost", "25");
        server.put("ads_on", "true");
        server.put("ratio", "0.5");
        FirebaseRemoteConfig.completeFetch(server);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(logged("REMOTE CONFIG fetch succeeded"));
        assertEquals("25", Analytics.getRemoteConfigStringValue("hint_cost"));
        assertEquals(25, Analytics.getRemoteConfigLongValue("hint_cost"));
        assertTrue(Analytics.getRemoteConfigBooleanValue("ads_on"));
        assertEquals(0.5, Analytics.getRemoteConfigDoubleValue("ratio"), 0);

        Analytics.fetchAndActivateRemoteConfig();
        // A failed fetch keeps the values from the last successful fetch, so hint_cost stays "25".
        FirebaseRemoteConfig.failFetch(new Exception("offline"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(logged("REMOTE CONFIG fetch failed"));
        assertEquals("25", Analytics.getRemoteConfigStringValue("hint_cost"));
        FirebaseRemoteConfig.completeFetch(new HashMap<String, String>());
    }
}
