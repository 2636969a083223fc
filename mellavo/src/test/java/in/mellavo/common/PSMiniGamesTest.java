/*
 * Tests the bridge between the game's script side and the Flutter mini-game module. Calls into
 * PSMiniGames become JSON messages recorded by DartModule. playGame also starts FlutterScreen with
 * the message and the banner flags as extras. In the other direction, DartModule.call turns a
 * module method into a psMiniGamesObj script call. The tests read those calls back from the
 * JavaScript bridge log after idling the main looper.
 */
package in.mellavo.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import in.mellavo.PSPNGameSpecific;
import in.mellavo.Util;
import in.mellavo.common.mopub.PSMopubAds;

import io.flutter.standin.DartModule;
import io.flutter.standin.FlutterScreen;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.Launcher;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PSMiniGamesTest {

    private AppActivity activity;

    @Before
    public void startApp() {
        activity = Launcher.launch().get();
        // Messages and logs are read through static accessors, so clearing them keeps index 0
        // pointing at this test's first message.
        DartModule.getMessages().clear();
        ShadowLog.clear();
    }

    private JSONObject message(int i) throws Exception {
        return new JSONObject(DartModule.getMessages().get(i));
    }

    static List<String> scripts() {
        // Script calls are queued on the main looper, so it is idled first to make their log lines
        // exist. The method is package-visible so other tests read scripts the same way.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxJavascriptJavaBridge.TAG)) {
            out.add(item.msg);
        }
        return out;
    }

    /**
     * Builds a map from alternating key and value arguments; each key must be a String, or the
     * cast throws.
     */
    private static Map<String, Object> args(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    @Test
    public void initMiniGamesSendsOneInitPerGame() throws Exception {
        // Game names are colon-separated, and each gets its own init message in the given order.
        PSMiniGames.initMiniGames("Boggle:WordSearch");

        assertEquals(2, DartModule.getMessages().size());
        assertEquals("{\"route\":\"Boggle\",\"action\":\"init\"}", DartModule.getMessages().get(0));
        assertEquals("{\"route\":\"WordSearch\",\"action\":\"init\"}", DartModule.getMessages().get(1));
    }

    @Test
    public void playGameOpensTheModuleWithTheGamesDataAndBannerOnTop() throws Exception {
        DartModule.setBannerPositionTop(false);
        PSMopubAds.shouldShowFlutterBanner(true);
        // The info string splits on colons into 5 tickets, end timestamp 1700000000, event id ev7
        // and theme forest.
        PSMiniGames.playGame("Boggle", "5:1700000000:ev7:forest");

        JSONObject m = message(0);
        assertEquals("open", m.getString("action"));
        assertEquals(5, m.getInt("currentTickets"));
        assertEquals(1700000000, m.getInt("endTimeStamp"));
        assertEquals("ev7", m.getString("miniEventID"));
        assertEquals("forest", m.getString("puzzleTheme"));
        assertTrue(DartModule.isBannerAtTop());
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(FlutterScreen.class.getName(), opened.getComponent().getClassName());
        assertEquals(DartModule.getMessages().get(0), opened.getStringExtra(FlutterScreen.EXTRA_MESSAGE));
        assertTrue(opened.getBooleanExtra(FlutterScreen.EXTRA_SHOW_BANNER, false));
        // A plain game open leaves the clear-all flag off, unlike the PSPN message in the test
        // below.
        assertFalse(DartModule.isClearAll());
    }

    @Test
    public void letterHuntPlaysWithItsRawInfoAndBannerBelow() throws Exception {
        DartModule.setBannerPositionTop(true);
        PSMopubAds.shouldShowFlutterBanner(false);
        // LetterHunt keeps its info unparsed: the whole string is sent as info with no ticket
        // field, and the banner moves below.
        PSMiniGames.playGame("LetterHunt", "3:stage2");

        assertEquals("3:stage2", message(0).getString("info"));
        assertFalse(message(0).has("currentTickets"));
        assertFalse(DartModule.isBannerAtTop());
        assertEquals(false, DartModule.getShowBanner());
    }

    @Test
    public void pspnMessageHandsOnClearAll() {
        // The clear-all flag set here reaches both DartModule and the started FlutterScreen as an
        // extra.
        PSPNGameSpecific.sendDataToFlutterModule("{\"route\":\"PSContent\",\"action\":\"coins\"}", true, true);

        assertTrue(DartModule.isClearAll());
        assertTrue(shadowOf(activity).getNextStartedActivity().getBooleanExtra(FlutterScreen.EXTRA_CLEAR_ALL, false));
    }

    @Test
    public void configDataSendsTheParsedConfig() throws Exception {
        // Fields split on colons: t-2 gives 2 tickets once the t- prefix is dropped, then name
        // Weekly, coins 100, eventTime 3600 and ftuePlayDelay 5.
        PSMiniGames.configData("WordSearch", "t-2:Weekly:100:3600:5");

        JSONObject m = message(0);
        assertEquals("config", m.getString("action"));
        assertEquals(2, m.getInt("ticketsRequiredToPlay"));
        assertEquals("Weekly", m.getString("tournamentName"));
        assertEquals(100, m.getInt("coinsRequiredToPlay"));
        assertEquals(3600, m.getInt("eventTime"));
        assertEquals(5, m.getInt("ftuePlayDelay"));
    }

    @Test
    public void letterHuntConfigIsSentAsItsFields() throws Exception {
        // For LetterHunt the fields are sent as a string array under config, not as named keys.
        PSMiniGames.configData("LetterHunt", "a:b:c");

        assertEquals("[\"a\",\"b\",\"c\"]", message(0).getJSONArray("config").toString());
    }

    @Test
    public void aBadConfigFieldStillSendsWhatWasParsed() throws Exception {
        // lots is not a number, so the fields before it are still sent, while coins and everything
        // after it are left out.
        PSMiniGames.configData("Boggle", "t-2:Weekly:lots:3600:5");

        JSONObject m = message(0);
        assertEquals("Weekly", m.getString("tournamentName"));
        assertFalse(m.has("coinsRequiredToPlay"));
        assertFalse(m.has("eventTime"));
    }

    @Test
    public void moduleCallsReachTheGamesScript() {
        // Marks the script side as initialised before the module calls, which the test expects to
        // be turned into scripts.
        Util.initJSComplete();
        DartModule.call("Boggle", args("a", "handleMiniGamesData", "score", 120, "wordsSolved", 7));
        DartModule.call("Boggle", args("a", "startRewardedVideo"));
        DartModule.call("LetterHunt", args("a", "objectRevealed", "objectIndex", 4));
        DartModule.call("WordSearch", args("a", "initComplete", "gameName", "WordSearch"));

        List<String> s = scripts();
        assertEquals(4, s.size());
        // The extra arguments arrive as JSON inside a quoted, escaped string; key order is not
        // fixed, hence the contains checks.
        assertTrue(s.get(0).startsWith("psMiniGamesObj.handleMiniGamesData(\"{"));
        assertTrue(s.get(0).contains("\\\"score\\\":120") && s.get(0).contains("\\\"wordsSolved\\\":7"));
        assertFalse(s.get(0).contains("eventType"));
        // Calls without data pass the route name; objectRevealed gains a letterHunt prefix and
        // initComplete a miniGame prefix.
        assertEquals("psMiniGamesObj.startRewardedVideo(\"Boggle\")", s.get(1));
        assertEquals("psMiniGamesObj.letterHuntObjectRevealed(\"{\\\"objectIndex\\\":4}\")", s.get(2));
        assertEquals("psMiniGamesObj.miniGameInitComplete(\"WordSearch\")", s.get(3));
    }

    @Test
    public void anUnknownModuleMethodIsIgnored() {
        Util.initJSComplete();
        // An unrecognised method name produces no script and no message back to the module.
        DartModule.call("Boggle", args("a", "somethingNew", "score", 1));

        assertTrue(scripts().isEmpty());
        assertTrue(DartModule.getMessages().isEmpty());
    }
}
