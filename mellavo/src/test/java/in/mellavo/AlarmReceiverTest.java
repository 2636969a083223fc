/*
 * Robolectric tests of the daily local notifications. Each test stores a game state in Cocos2dx
 * local storage, launches AppActivity and asks GameSpecific for the daily alarms. It then fires
 * the alarms through the shadow AlarmManager and reads the posted notification and the Track
 * counters. The helpers need one order: storeGame or storeLapser, then startAndSetAlarms, then
 * fire or alarm. Tracking assertions read the tail of Track.getLastNJsTracking, so they depend on
 * the order in which the alarms were fired.
 */
package in.mellavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import in.mellavo.common.Track;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.Launcher;
import org.cocos2dx.lib.Cocos2dxLocalStorage;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import io.flutter.standin.FlutterScreen;

@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * now is in seconds and fixed when the test instance is built; every timestamp below is
     * derived from it.
     */
    private final long now = System.currentTimeMillis() / 1000;
    /**
     * notifTime lies two days in the past, so setting up the alarms must roll them forward into
     * the future.
     */
    private final long notifTime = now - 2 * 86400;
    private ActivityController<AppActivity> game;

    /** The game's stored state: every key Game.load reads, all caps set to caps, under the priority picker; then kv. */
    private void storeGame(String caps, Object... kv) throws Exception {
        JSONObject g = StoredGame.state(caps, "nextNotifTime", notifTime, "notifOptimisationExp", 2);
        // kv alternates key and value and is put after the base state, so it overrides any key the
        // base set; an odd length throws on kv[i + 1].
        for (int i = 0; i < kv.length; i += 2) g.put((String) kv[i], kv[i + 1]);
        GameSpecific.initLocalStorage(app);
        Cocos2dxLocalStorage.setItem("dtc2.json", g.toString());
    }

    /** A player who last played three days ago with the daily reward waiting. */
    private void storeLapser(String caps, Object... kv) throws Exception {
        // The lapser keys come first in the combined array, so a kv entry with the same key
        // replaces them when storeGame puts the pairs in order.
        Object[] lapser = {"dbcExp", 1, "nextDbcDay", 1, "lastPlayedTimeStamp", now - 3 * 86400};
        Object[] all = Arrays.copyOf(lapser, lapser.length + kv.length);
        System.arraycopy(kv, 0, all, lapser.length, kv.length);
        storeGame(caps, all);
    }

    /** Starts the app as the launcher does, then the script asks for the daily alarms. */
    private void startAndSetAlarms() {
        game = Launcher.launch();
        GameSpecific.setupDailyAlarm();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private AlarmManager alarms() {
        return (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    }

    private ScheduledAlarm alarm(int type) throws Exception {
        for (ScheduledAlarm a : shadowOf(alarms()).getScheduledAlarms()) {
            // Alarms are told apart by the type in their intent's info JSON; the first match wins,
            // and null means no alarm of that type exists.
            if (new JSONObject(shadowOf(a.operation).getSavedIntent().getStringExtra("info")).getInt("type") == type) return a;
        }
        return null;
    }

    /** Fires the alarm of the type as AlarmManager would and returns the title and text posted. */
    private String fire(int type) throws Exception {
        shadowOf(alarms()).fireAlarm(alarm(type));
        idle();
        Notification n = posted();
        // Title and text are joined with " / " to match the expected strings; null means nothing
        // was posted under the notification id.
        return n == null ? null : n.extras.getString(Notification.EXTRA_TITLE) + " / " + n.extras.getString(Notification.EXTRA_TEXT);
    }

    private Notification posted() {
        // Every notification is read back under the single id 10007, so each fire sees whatever
        // was posted there last.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(10007);
    }

    private static List<String> tracked() {
        return Arrays.asList(Track.getLastNJsTracking().split("\n"));
    }

    /** The latest counters start with these, in order. */
    private static void assertTail(String... prefixes) {
        List<String> t = tracked();
        for (int i = 0; i < prefixes.length; i++) {
            // The last prefixes.length lines are compared in order; with 3 prefixes and 10 lines,
            // indexes 7, 8 and 9 are checked.
            String line = t.get(t.size() - prefixes.length + i);
            assertTrue(line, line.startsWith(prefixes[i]));
        }
    }

    private static int count(String prefix) {
        int n = 0;
        // Counts across the whole tracking buffer, not only its tail.
        for (String line : tracked()) if (line.startsWith(prefix)) n++;
        return n;
    }

    @Test
    public void dailyAlarmsFireAtTheStoredTimeAndPostWhatTheStateChooses() throws Exception {
        storeLapser("-1_0");
        startAndSetAlarms();

        List<ScheduledAlarm> all = shadowOf(alarms()).getScheduledAlarms();
        assertEquals(2, all.size());
        // type 5 at the notif time minus 14 h, type 2 at minus 4 h, each rolled into the next day ahead, plus up to 59 min
        long[][] expected = {{5, notifTime - 14 * 3600}, {2, notifTime - 4 * 3600}};
        for (long[] e : expected) {
            ScheduledAlarm a = alarm((int) e[0]);
            assertEquals(AlarmManager.RTC, a.getType());
            assertEquals(AlarmManager.INTERVAL_DAY, a.getIntervalMs());
            long at = a.getTriggerAtMs() / 1000;
            // The trigger time must be after now and no more than a day plus an hour ahead,
            // because the time is rolled forward by whole days and then up to 59 minutes are
            // added.
            assertTrue(at > now && at <= now + 86400 + 3600);
            // For example, if the base time rolls to now + 5 h and 40 min are added, at − e[1] is
            // k·86400 + 2400, and the remainder 2400 is under 3600.
            assertTrue((at - e[1]) % 86400 < 3600);
        }

        assertEquals("Free Gift! / Your Daily Reward is ready! Claim now!", fire(5));
        // Sending the daily reward records lastDailyNotif at the moment the alarm fires.
        assertTrue(new JSONObject(Cocos2dxLocalStorage.getItem("dtc2_flags.json")).getLong("lastDailyNotif") >= now);

        // The caps are stored again before the second alarm; the receiver reads the stored state
        // each time an alarm fires, so the second alarm sees the new caps.
        storeLapser("0_0");
        assertEquals("Feeling snacky? / We have baked puzzles for you!", fire(2));
        // the morning's type is skipped the same evening, before its cap is asked
        assertTail("local,alarm_received,,,,,,1,", "local,sent,C0,evening_default,var1_2,text,,1,");
    }

    @Test
    public void capsAndCooldownsHoldAcrossAlarms() throws Exception {
        // the daily puzzle comes first in the priority list, with a one-day cooldown; the daily reward may go out once
        storeLapser("-1_0", "isDailyPuzzleUnlockedStr", "unlocked", "dpUnlock1Val", "5_1", "dbcD1v2Val", "1_0");
        startAndSetAlarms();

        assertEquals("Puzzle Time! / Your daily puzzle has been delivered.", fire(5));
        assertEquals("Free Gift! / Your Daily Reward is ready! Claim now!", fire(2));
        // The third fire is the next morning. The daily puzzle is in its cooldown and the reward
        // has reached its cap, so the morning default goes out.
        assertEquals("Good morning! / Enjoy some perfectly brewed crosswords!", fire(5));
        // the evening skips the type the morning sent; the next morning does not
        assertTail("local,alarm_received,", "local,sent,C0,dp_unlock1_v2,",
                "local,alarm_received,", "local,sent,C0,dbc_d1_v2,",
                "local,alarm_received,", "local,CD,C0,dp_unlock1_v2,", "local,cap,C0,dbc_d1_v2,", "local,sent,C0,morning_default,");
    }

    @Test
    public void theDaysPlayedPickThePriorityListAndEveningOnlyTypesWaitForTheEvening() throws Exception {
        // played today, three days since sign-up: priorStr3 puts the second daily puzzle reminder (evening only) first
        storeGame("-1_0", "lastPlayedTimeStamp", now, "userCreatedTimeStamp", now - 3 * 86400, "priorStr1", "1",
                "priorStr3", "26:25", "isDailyPuzzleUnlockedStr", "unlocked");
        startAndSetAlarms();

        assertEquals("Puzzle Time! / Your daily puzzle has been delivered.", fire(5));
        assertEquals("Your Daily Puzzle Awaits! / Solve it before it disappears!", fire(2));
    }

    @Test
    public void anAlarmWithoutExtrasOrTypePostsNothingAndIsTrackedAsNotSent() throws Exception {
        storeLapser("-1_0");
        startAndSetAlarms();

        // Three broadcasts sent straight to the receiver cover each rejection: no extras, info
        // without a type, and a type with no notification.
        app.sendBroadcast(new Intent(app, AlarmReceiver.class));
        idle();
        app.sendBroadcast(new Intent(app, AlarmReceiver.class).putExtra("info", "{}"));
        idle();
        app.sendBroadcast(new Intent(app, AlarmReceiver.class).putExtra("info", "{\"type\":6}"));
        idle();

        assertNull(posted());
        assertTail("local,alarm_received,,,,,,1,", "local,not_sent,,bundle_missing,,,,1,",
                "local,alarm_received,,,,,,1,", "local,not_sent,,missing_type,,,,1,",
                "local,alarm_received,,,,,,1,", "local,not_sent,,no notif type,,,,1,");
    }

    @Test
    public void tappingTheNotificationOpensTheGameAndTracksTheClickOnce() throws Exception {
        storeLapser("-1_0");
        startAndSetAlarms();
        // The script is marked not ready and the click flag is cleared, so any click must wait for
        // initJSComplete.
        Util.initJSComplete = false;
        Util.setIsNotifClicked(false);
        fire(5);

        // Sending the content intent starts AppActivity, and the test hands it to the running
        // activity as a new intent, as a tap on a running game would.
        posted().contentIntent.send();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), opened.getComponent().getClassName());
        game.newIntent(opened);
        idle();
        assertTrue(Util.getIsNotifClicked());
        // The click is noted but not tracked while the script is not ready.
        assertEquals(0, count("local,click,"));

        Util.initJSComplete();
        // Once init completes, the click is tracked from a task on the main looper; idling 40
        // seconds runs it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
        assertEquals(1, count("local,click,C0,dbc_d1_v2,1,text,,1,"));
        // the game then asks which kind of notification brought the player: 1 is the morning one, asked once
        assertEquals(1, Util.checkLocalNotifClicked());
        assertEquals(0, Util.checkLocalNotifClicked());
    }

    @Test
    public void movingToTheAppsOwnScreenIsNotGoingToTheBackground() throws Exception {
        storeLapser("-1_0");
        startAndSetAlarms();
        // The field is static and survives between tests, so it is zeroed first and the assertions
        // see only this test's lifecycle.
        AppActivity.setBackGroundTime(0);

        ActivityController<FlutterScreen> own = Robolectric.buildActivity(FlutterScreen.class).setup();
        // The game stops while the app's own screen is in front, so no background time is
        // recorded.
        game.pause().stop();
        assertEquals(0, AppActivity.getBackGroundTime());

        own.pause();
        game.restart().resume();
        own.stop();
        // With the own screen already stopped, stopping the game counts as going to the background
        // and sets the time.
        game.pause().stop();
        assertTrue(AppActivity.getBackGroundTime() >= now);
    }

    @Test
    public void aPlayerOnARunningLeaderboardGetsTheLiveEventNotification() throws Exception {
        // position 29 of the priority list is the live event (type 50); the player is 3rd, the event ends tomorrow
        storeGame("-1_0", "priorStr1", "29");
        // The stored event has the player ranked 3rd in the leaderboard, with the end one day
        // after now.
        Cocos2dxLocalStorage.setItem("dtc2_event.json", new JSONObject().put("eventId", "e1").put("userPutInLeaderboard", true)
                .put("eventEndTimestamp", now + 86400).put("userRank", 3).toString());
        startAndSetAlarms();
        shadowOf(alarms()).fireAlarm(alarm(5));
        idle();
        assertNull(posted());
        // the receiver refreshes the leaderboard and decides five seconds later
        for (long end = System.currentTimeMillis() + 10000; posted() == null && System.currentTimeMillis() < end; Thread.sleep(100)) idle();
        Notification n = posted();
        assertEquals("You've made it! / You're in top 5!Keep Going!", n.extras.getString(Notification.EXTRA_TITLE) + " / " + n.extras.getString(Notification.EXTRA_TEXT));
        assertTail("local,sent,C0,lb1,var1_1,text,,1,");
    }
}
