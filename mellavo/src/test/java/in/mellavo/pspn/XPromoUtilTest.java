/*
 * Tests the data shared between games. Data goes in through shareDataBetweenGames and comes back
 * to the game as an xPromoObj.onSharedData script, which answer takes from the bridge log and
 * parses. Each action keeps its own data and lastUpdate. An action with nothing stored answers
 * null data and lastUpdate 0. A DBHelper upgrade empties the stored rows.
 */
package in.mellavo.pspn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import in.mellavo.PSPNGameSpecific;
import in.mellavo.Util;
import in.mellavo.common.DBHelper;

import java.util.List;

import org.cocos2dx.javascript.Launcher;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class XPromoUtilTest {

    @Before
    public void startApp() {
        Launcher.launch();
        Util.initJSComplete();
    }

    /** The script's answer: xPromoObj.onSharedData("...") with the quotes escaped. */
    private JSONObject answer(String action) throws Exception {
        // The log is cleared first, so the last bridge script is the answer to this request.
        ShadowLog.clear();
        PSPNGameSpecific.gettingSharedData(action, "");
        shadowOf(Looper.getMainLooper()).idle();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(Cocos2dxJavascriptJavaBridge.TAG);
        String script = logs.get(logs.size() - 1).msg;
        assertTrue(script.startsWith("xPromoObj.onSharedData(\"") && script.endsWith("\")"));
        // 24 is the length of xPromoObj.onSharedData(" and the final 2 characters are "); escaped
        // quotes are then made plain so the text parses as JSON.
        return new JSONObject(script.substring(24, script.length() - 2).replace("\\\"", "\""));
    }

    @Test
    public void sharedDataComesBackToTheGame() throws Exception {
        // Whole seconds, the unit lastUpdate is compared in; the stored time must not be earlier
        // than the call.
        long before = System.currentTimeMillis() / 1000;
        PSPNGameSpecific.shareDataBetweenGames("allGamesData", "{\"17\":{\"level\":5}}");

        JSONObject all = answer("allGamesData");
        assertEquals("allGamesData", all.getString("action"));
        assertEquals(5, all.getJSONObject("data").getJSONObject("17").getInt("level"));
        assertTrue(all.getLong("lastUpdate") >= before);
    }

    @Test
    public void dailyQuestDataIsKeptApartFromAllGamesData() throws Exception {
        // Before anything is shared, dqData answers null data and lastUpdate 0.
        assertTrue(answer("dqData").isNull("data"));
        assertEquals(0, answer("dqData").getLong("lastUpdate"));

        PSPNGameSpecific.shareDataBetweenGames("allGamesData", "{\"17\":1}");
        PSPNGameSpecific.shareDataBetweenGames("dqData", "{\"day\":3}");
        // The second dqData share replaces the first, so day reads 4 while allGamesData still
        // holds its own value.
        PSPNGameSpecific.shareDataBetweenGames("dqData", "{\"day\":4}");

        assertEquals(4, answer("dqData").getJSONObject("data").getInt("day"));
        assertEquals(1, answer("allGamesData").getJSONObject("data").getInt("17"));
    }

    @Test
    public void aNewSchemaVersionStartsTheSharedDataAfresh() throws Exception {
        PSPNGameSpecific.shareDataBetweenGames("allGamesData", "{\"17\":1}");
        DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());

        // Upgrading from version 1 to 2 drops the data: no rows are left and null data is
        // answered.
        db.onUpgrade(db.getWritableDatabase(), 1, 2);

        assertEquals(0, db.numberOfRows());
        assertTrue(answer("allGamesData").isNull("data"));
    }
}
