/*
 * Tests Util's share intents, toasts and dialogs, and its device queries, under Robolectric. Each
 * share returns whether it started something. The intent it built is read back from the activity's
 * started-activity queue, and its outcome is checked in the JS tracking trail. Script callbacks
 * are confirmed by idling the main looper and then searching the bridge log for the exact script
 * string.
 */
package in.mellavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Looper;

import in.daily_puzzle.crossword.R;
import in.mellavo.common.Track;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.Launcher;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UtilShareAndDeviceTest {

    private AppActivity activity;

    @Before
    public void startApp() {
        Application app = RuntimeEnvironment.getApplication();
        activity = Launcher.launch().get();
        // Drops whatever launch itself started, so getNextStartedActivity returns only what the
        // share under test started.
        shadowOf(activity).clearNextStartedActivities();
        Util.initJSComplete();
    }

    private boolean calledBack(String script) {
        // Idles first so that callbacks posted to the main looper have run before the log is
        // searched.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowLog.getLogsForTag(Cocos2dxJavascriptJavaBridge.TAG).stream().anyMatch(l -> l.msg.equals(script));
    }

    @Test
    public void whatsappMissingShowsNotInstalledAndTracksTheFailure() {
        // No activity is registered for the WhatsApp package, so the share cannot start and
        // returns false.
        assertFalse(Util.shareOnWhatsapp("join me"));

        assertEquals(activity.getString(R.string.not_installed_whatsapp), ShadowToast.getTextOfLatestToast());
        // The trailing "0" field marks the failed share, where the successful share at 355 ends in
        // "1".
        assertTrue(Track.getLastNJsTracking().endsWith("dialog,,,fail,wa,,,0,"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void sharesStartTheIntentsTheyBuild() throws Exception {
        ComponentName wa = new ComponentName("com.whatsapp", "com.whatsapp.Share");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(wa);
        // An ACTION_SEND filter in the default category, for any MIME type, makes the package
        // manager resolve a text share to the registered activity.
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND, "*/*");
        send.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(wa, send);

        assertTrue(Util.shareOnWhatsapp("join me"));
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.whatsapp", sent.getPackage());
        assertEquals("join me", sent.getStringExtra(Intent.EXTRA_TEXT));

        assertTrue(Util.shareAnywhere("play with me"));
        // shareAnywhere starts a chooser; the actual ACTION_SEND intent sits inside it as
        // EXTRA_INTENT, and the mail share at 358 is built the same way.
        Intent any = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, any.getAction());
        assertEquals("play with me", any.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(Track.getLastNJsTracking().endsWith("free_cash,invite,others,,,,,1,"));

        assertTrue(Util.shareOnMail("u7", "coins", "lost them", "Help"));
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:", mail.getDataString());
        assertEquals("Help", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        String text = mail.getStringExtra(Intent.EXTRA_TEXT);
        // The mail body starts with the user id, the app version and the game id on one line, and
        // ends with the message text.
        assertTrue(text.startsWith("UserId: u7, Version: 1.0, GameId: 17\n"));
        assertTrue(text.contains(", Issue: coins\n") && text.endsWith("lost them"));

        assertTrue(Util.shareOnSms("sms me"));
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals("sms:", sms.getDataString());
        assertEquals("sms me", sms.getStringExtra("sms_body"));
    }

    @Test
    public void messageAlertAndMagicPopupShowAndForceSyncReachesTheScript() {
        Util.showMessage("Saved!");
        assertEquals("Saved!", ShadowToast.getTextOfLatestToast());

        Util.showAlert("Oops", "No network");
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertEquals("No network", shadowOf(alert).getMessage());

        Util.showNativeMagicPopup("Progress on another device");
        AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.magic_popup), shadowOf(popup).getTitle());
        // Clicking the popup's positive button must reach the script's forceSync with a fixed
        // reason string.
        popup.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(calledBack("utilObj.forceSync(\"Force sync button clicked\")"));
    }

    @Test
    public void deviceQueriesAnswer() {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        // 300 MiB plus 5 bytes is reported as "300", so getFreeMem sends whole megabytes and drops
        // the remainder.
        mi.availMem = 300L * 1048576 + 5;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(mi);

        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, Util.getDeviceWidth());
        assertFalse(Util.isTablet());
        assertEquals(1, Util.getVersionCode());
        assertEquals(Build.VERSION.RELEASE, Util.getOsVersion());
        assertTrue(Util.isOnline());
        Util.getFreeMem();
        assertTrue(calledBack("machineLearningDataObj.setAvailableMem(\"300\")"));
    }

    @Test
    @Config(qualifiers = "w960dp-h600dp-mdpi")
    public void aScreenOfSixWholeInchesIsATablet() {
        assertEquals(960, Util.getDeviceWidth());
        assertTrue(Util.isTablet());
    }
}
