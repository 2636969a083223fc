/*
 * Robolectric tests of Track's counters. They launch the app through Launcher, answer its posts
 * with the server from StandInServerRule, and count how often a counter's JSON prefix appears in
 * the posted forms. freshProcess runs before each test, and also in the middle of a test to act as
 * a process restart: it resets Track's static state by reflection, while local storage stays. This
 * lets a test check that saved counters are sent exactly once, that they survive failed or
 * non-JSON replies, and that the latest refId goes with them.
 */
package in.mellavo.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import in.mellavo.GameSpecific;
import in.mellavo.Payments;
import in.mellavo.Util;

import io.flutter.standin.DartModule;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.Launcher;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TrackTest {

    /**
     * Opening text of a counter's JSON array, as timesSent searches for it in a posted counters
     * value. CLICK matches the from, day and notifName extras the first test puts in its launch
     * bundle; CANCEL matches the backed-out purchase.
     */
    private static final String FIRST_LAUNCH = "[\"first_launch\",";
    private static final String CLICK = "[\"local\",\"click\",\"3\",\"daily\",";
    private static final String CANCEL = "[\"store\",\"coin\",\"purchase\",\"cancel\",";

    @Rule
    public StandInServerRule rule = new StandInServerRule();

    /** A new process: Track holds nothing in memory and has no context; local storage stays. */
    @Before
    public void freshProcess() throws Exception {
        // Each field is reset as its type allows: track and context are set to null, pending gets
        // a new empty JSONArray, and sent and lastN are emptied in place as Collections.
        for (String name : new String[]{"track", "context"}) {
            Field f = Track.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, null);
        }
        Field pending = Track.class.getDeclaredField("pending");
        pending.setAccessible(true);
        pending.set(null, new JSONArray());
        for (String name : new String[]{"sent", "lastN"}) {
            Field f = Track.class.getDeclaredField(name);
            f.setAccessible(true);
            ((Collection<?>) f.get(null)).clear();
        }
    }

    /**
     * Launches AppActivity with these extras (null for none) and returns the created activity.
     */
    private AppActivity start(Bundle extras) {
        return Launcher.launch(extras).get();
    }

    /** The player opens a coin pack in the shop and backs out of the store's screen. */
    private void attemptPurchase(AppActivity activity) {
        Payments.startPurchase("in.daily_puzzle.crossword.coins_800_11", "coin", "shop");
        // The store screen that the purchase opened is taken as the next started activity and
        // answered with RESULT_CANCELED and no data.
        Intent store = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(store, Activity.RESULT_CANCELED, null);
    }

    /**
     * Counts occurrences, not forms: indexOf restarts one character past each match, so a counters
     * value holding the prefix twice counts 2. Every recorded track form must carry a counters
     * field.
     */
    private int timesSent(String counter) {
        int n = 0;
        for (Map<String, String> form : rule.server.getRequests("track")) {
            String counters = form.get("counters");
            for (int i = counters.indexOf(counter); i >= 0; i = counters.indexOf(counter, i + 1)) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void countersFromTheAppReachTheServerOnceAfterSaveAndAFreshProcess() throws Exception {
        Util.initJSComplete();
        Bundle click = new Bundle();
        click.putString("from", "local");
        click.putString("day", "3");
        click.putString("notifName", "daily");
        AppActivity activity = start(click);
        // Waits until the launch's first_launch counter has been posted once, before the purchase
        // is tried.
        rule.await(() -> timesSent(FIRST_LAUNCH) == 1);
        attemptPurchase(activity);
        // The refId r42 is stored before save, so the last post can be checked for it.
        GameSpecific.saveToLocalStorage("dtc2_user.json", "{\"refId\":\"r42\"}");
        Track.get().save();

        // Second process: the counters must now come from what save left in local storage, not
        // from memory.
        freshProcess();
        Track.setContext(activity.getApplicationContext());
        Track.get().syncTracking();
        rule.await(() -> timesSent(CANCEL) > 0);
        // A second sync, then an immediate marker counter. Once the marker has been posted and
        // every reply handled, earlier sends are done, so the counts below are final and would
        // show any counter sent again.
        Track.get().syncTracking();
        Track.trackCounterImmediate("marker", "", "", "", "", "", "", "", "");
        rule.await(() -> timesSent("[\"marker\"") > 0);

        // Each counter was posted once across both processes, despite save, the restart and two
        // syncs.
        assertEquals(1, timesSent(FIRST_LAUNCH));
        assertEquals(1, timesSent(CLICK));
        assertEquals(1, timesSent(CANCEL));
        List<Map<String, String>> posts = rule.server.getRequests("track");
        // The latest post carries the refId read from dtc2_user.json.
        assertEquals("r42", posts.get(posts.size() - 1).get("refId"));
    }

    @Test
    public void helpCenterRequestCarriesTheLatestCounters() throws Exception {
        attemptPurchase(start(null));
        Util.contactUs("purchase", "no coins", "", "");
        List<String> messages = DartModule.getMessages();
        // The last message to Dart is the help-center request; its t field ends with the latest
        // counter as one comma-joined line.
        String t = new JSONObject(messages.get(messages.size() - 1)).getString("t");
        assertTrue(t, t.endsWith("\nstore,coin,purchase,cancel,1,1,shop,1,"));

        // Tracks 25 counters, n,0 to n,24. Only the last 20 lines are kept, so the oldest line
        // left is n,5 (25 - 20 = 5).
        for (int i = 0; i < 25; i++) {
            Track.trackCounter("n", "" + i, "", "", "", "", "", "", "");
        }
        String[] lines = Track.getLastNJsTracking().split("\n");
        assertEquals(20, lines.length);
        assertEquals("n,5,,,,,,,", lines[0]);
    }

    @Test
    public void failedOrNonJsonRepliesKeepTheCountersForTheNextProcess() throws Exception {
        // Track posts are answered with success false first, so the first_launch post does not
        // count as delivered.
        rule.server.answer("track", false, "{}");
        start(null);
        rule.await(() -> timesSent(FIRST_LAUNCH) == 1);
        // The marker's post then gets a reply that is not JSON.
        rule.server.answerText("track", "<html>Service Unavailable</html>");
        Track.trackCounterImmediate("marker", "", "", "", "", "", "", "", "");
        rule.await(() -> timesSent("[\"marker\"") == 1);
        Track.get().save();

        freshProcess();
        rule.server.answer("track", true, "{}");
        Track.setContext(RuntimeEnvironment.getApplication());
        Track.get().syncTracking();
        // After the restart, with successful replies, the marker and first_launch are each posted
        // a second time, which shows the failed ones were kept.
        rule.await(() -> timesSent("[\"marker\"") == 2);
        assertEquals(2, timesSent(FIRST_LAUNCH));
    }
}
