/*
 * Saves notification flags for quests 1 and 2 through PSPNGameSpecific, then parses the stored
 * JSON back. Saving quest 1 a second time must replace both of its flags, leave quest 2 as it was,
 * and add no third key.
 */
package in.mellavo.pspn;

import static org.junit.Assert.assertEquals;


import in.mellavo.PSPNGameSpecific;

import org.cocos2dx.javascript.Launcher;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QuestsTest {

    @Test
    public void eachQuestKeepsItsOwnNotificationFlags() throws Exception {
        Launcher.launch();

        // The two booleans are stored as push1 and push2 under the quest number as key.
        PSPNGameSpecific.saveNotifData(1, true, false);
        PSPNGameSpecific.saveNotifData(2, false, true);
        PSPNGameSpecific.saveNotifData(1, true, true);

        JSONObject saved = new JSONObject(PSPNGameSpecific.loadFromLocalStorage(PSPNGameSpecific.QUESTS_NOTIF_DATA));
        assertEquals("{\"push1\":true,\"push2\":true}", saved.getJSONObject("1").toString());
        assertEquals("{\"push1\":false,\"push2\":true}", saved.getJSONObject("2").toString());
        assertEquals(2, saved.length());
    }
}
