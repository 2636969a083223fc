/*
 * Tests two notification paths into the game. A Firebase token, whether set after launch or
 * delivered through onNewToken, reaches the script side as gameObj.setParseId with the token in
 * escaped JSON. Tapping a posted push opens AppActivity with its saved intent. Util then reports
 * the push origin once, along with the push type, screen value and quest id.
 */
package in.mellavo.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.os.Looper;

import com.google.firebase.iid.FirebaseInstanceId;

import in.mellavo.Util;

import java.util.List;
import java.util.stream.Collectors;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.Launcher;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PSNotifsTest {

    @Test
    public void newTokenReachesTheGameFromInitAndFromOnNewToken() {
        // No token exists at launch, so the first token can only arrive after init, when it is set
        // below.
        FirebaseInstanceId.setToken(null);
        Launcher.launch();
        Util.initJSComplete();

        FirebaseInstanceId.setToken("tok-first");
        shadowOf(Looper.getMainLooper()).idle();
        Robolectric.setupService(PSFirebaseMessagingService.class).onNewToken("tok-new");
        shadowOf(Looper.getMainLooper()).idle();

        List<String> scripts = ShadowLog.getLogsForTag(Cocos2dxJavascriptJavaBridge.TAG).stream()
                .map(l -> l.msg).collect(Collectors.toList());
        assertTrue(scripts.contains("gameObj.setParseId(\"{\\\"token\\\":\\\"tok-first\\\"}\")"));
        assertTrue(scripts.contains("gameObj.setParseId(\"{\\\"token\\\":\\\"tok-new\\\"}\")"));
    }

    @Test
    public void openingTheAppFromThePushTapReportsItOnce() throws Exception {
        Notification n = PSFirebaseMessagingServiceTest.deliver(PSFirebaseMessagingServiceTest.payload(
                "screen_val", "3", "show_screen_quest_id", "q7"));

        // Builds the activity from the intent saved in the notification's content PendingIntent,
        // as a tap would launch it.
        Robolectric.buildActivity(AppActivity.class, shadowOf(n.contentIntent).getSavedIntent()).setup();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(Util.isTriggeredFromPushNotif());
        // The flag is consumed on read: true once, then false.
        assertFalse(Util.isTriggeredFromPushNotif());
        // The type quest comes from payload's defaults, and screen_val "3" is read back as the int
        // 3.
        assertEquals("quest", Util.getPushNotifTypeV1());
        assertEquals(3, Util.getScreenVal());
        assertEquals("q7", Util.getShowScreenQuestId());
    }
}
