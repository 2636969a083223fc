/*
 * Checks the Tapjoy offerwall flow end to end. The currency balance is set before launch, launch
 * connects and passes that balance to the script, and showing the offerwall starts its SHOW_ACTION
 * activity and uses the content up.
 */
package in.mellavo.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.tapjoy.TJPlacement;
import com.tapjoy.Tapjoy;

import in.mellavo.Util;

import org.cocos2dx.javascript.Launcher;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @Test
    public void tapjoyOfferwallConnectsShowsWhenReadyAndTheBalanceReachesTheGame() {
        Application app = RuntimeEnvironment.getApplication();
        // Set before launch so the balance callback made during startup carries 250.
        Tapjoy.setCurrencyBalance(250);
        // Called before launch so the balance callback, made during startup, reaches the bridge
        // log.
        Util.initJSComplete();
        Launcher.launch();

        assertTrue(ShadowLog.getLogsForTag(Cocos2dxJavascriptJavaBridge.TAG).stream()
                .anyMatch(log -> log.msg.equals("adsObj.updateTapjoyCash(\"250\")")));
        assertTrue(Ads.hasTapjoyOfferWall());
        Ads.showTapjoyOfferWall();
        // The offerwall is started from the application context, so it is read from the
        // application's queue, not the activity's.
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(TJPlacement.SHOW_ACTION, shown.getAction());
        assertEquals("offer_wall", shown.getStringExtra("placement"));
        // Shown content is used up.
        assertFalse(Ads.hasTapjoyOfferWall());
    }
}
