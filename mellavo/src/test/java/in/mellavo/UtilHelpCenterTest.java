/*
 * Checks that the help-center entry points send one JSON message to DartModule and open
 * FlutterScreen. The message carries the reason, the issue, the tracking and account ids read from
 * "dtc2_user.json", the device model, the OS release, and the recent tracking trail in "t".
 */
package in.mellavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;

import in.mellavo.common.Track;

import io.flutter.standin.DartModule;
import io.flutter.standin.FlutterScreen;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.Launcher;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilHelpCenterTest {

    private AppActivity activity;

    @Before
    public void startApp() {
        activity = Launcher.launch().get();
        // The message list is static, so it is cleared here; get(0) must then be this test's own
        // message.
        DartModule.getMessages().clear();
    }

    @Test
    public void contactUsOpensTheHelpCenterWithDeviceUserAndTracking() throws Exception {
        // trackingRefId and psId supply the "tr" and "pi" fields of the message.
        GameSpecific.saveToLocalStorage("dtc2_user.json", "{\"trackingRefId\":\"tr9\",\"psId\":\"ps5\"}");
        // Nine fields joined by commas, empties kept, give the "help,open,faq,,,,,," tail expected
        // in "t".
        Track.trackCounter("help", "open", "faq", "", "", "", "", "", "");

        Util.contactUs("billing", "no coins", "o1", "t1");

        JSONObject m = new JSONObject(DartModule.getMessages().get(0));
        assertEquals("helpCenter", m.getString("route"));
        assertEquals("billing", m.getString("r"));
        assertEquals("no coins", m.getString("issue"));
        assertEquals("tr9", m.getString("tr"));
        assertEquals("ps5", m.getString("pi"));
        assertEquals(Build.MODEL, m.getString("m"));
        assertEquals(Build.VERSION.RELEASE, m.getString("o"));
        assertTrue(m.getString("t").endsWith("help,open,faq,,,,,,"));
        // Besides posting the message, contactUs starts FlutterScreen from the activity.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(FlutterScreen.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void suggestionGoesToItsOwnRouteWithoutPsId() throws Exception {
        GameSpecific.saveToLocalStorage("dtc2_user.json", "{\"trackingRefId\":\"tr9\",\"psId\":\"ps5\"}");

        Util.contactUsSuggestion("idea", "more puzzles", "", "");

        JSONObject m = new JSONObject(DartModule.getMessages().get(0));
        assertEquals("helpCenterSuggestion", m.getString("route"));
        assertEquals("tr9", m.getString("tr"));
        // The suggestion message leaves out "pi" even though psId is stored.
        assertFalse(m.has("pi"));
    }
}
