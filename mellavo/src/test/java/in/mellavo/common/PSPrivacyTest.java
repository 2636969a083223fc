/*
 * Tests the data_privacy route in both directions. The three PSPrivacy triggers each send one
 * message to the module, in call order, and the first carries the refId and gid it was given. A
 * states value coming back from the module is handed to the script side unchanged through
 * psPrivacyObj.updateUserPrivacyDataFromDart.
 */
package in.mellavo.common;

import static org.junit.Assert.assertEquals;


import in.mellavo.Util;

import io.flutter.standin.DartModule;

import java.util.Collections;

import org.cocos2dx.javascript.Launcher;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PSPrivacyTest {

    @Before
    public void startApp() {
        Launcher.launch();
        // Clears the static message and log buffers so the index and equality checks see only this
        // test's output.
        DartModule.getMessages().clear();
        ShadowLog.clear();
    }

    @Test
    public void sendsItsThreeActionsToTheDataPrivacyRoute() throws Exception {
        PSPrivacy.checkAndCancelDeleteRequestOnLogin("ref42", "17");
        PSPrivacy.triggerCancelDeleteRequestOnDart();
        PSPrivacy.triggerStatusUpdateForDataPrivacyRequestsOnDart();

        assertEquals(3, DartModule.getMessages().size());
        JSONObject first = new JSONObject(DartModule.getMessages().get(0));
        assertEquals("data_privacy", first.getString("route"));
        assertEquals("checkAndSendCancelDeletionRequestOnLogin", first.getString("action"));
        assertEquals("ref42", first.getString("refId"));
        // gid stays the string "17" rather than being converted to a number.
        assertEquals("17", first.getString("gid"));
        assertEquals("sendCancelDeletionRequest", new JSONObject(DartModule.getMessages().get(1)).getString("action"));
        assertEquals("updateDataRequestStatus", new JSONObject(DartModule.getMessages().get(2)).getString("action"));
    }

    @Test
    public void statesFromTheModuleReachTheGame() {
        // Marks the script side as initialised, so the module call below is turned into a script.
        Util.initJSComplete();
        DartModule.call("data_privacy", Collections.<String, Object>singletonMap("states", "[1,0]"));

        // Exactly one script is expected, with the states string passed through as given.
        assertEquals(Collections.singletonList("psPrivacyObj.updateUserPrivacyDataFromDart(\"[1,0]\")"),
                PSMiniGamesTest.scripts());
    }
}
