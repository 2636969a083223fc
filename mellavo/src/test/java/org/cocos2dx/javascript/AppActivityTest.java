/*
 * Stores a game state in Cocos2d-x local storage, as an earlier session would, and then launches
 * the app. It checks that Game loaded cash and consecutive logins from that state and does not
 * count this as a first launch. It then marks the script as ready and checks that a callback sent
 * through sendCallBack reaches the bridge as one script call.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import in.mellavo.Game;
import in.mellavo.GameSpecific;
import in.mellavo.StoredGame;
import in.mellavo.Util;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.cocos2dx.lib.Cocos2dxLocalStorage;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    @Test
    public void launcherStartsTheGameWithItsStoredStateAndReachesTheScript() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the game's script stored its state in an earlier session
        Cocos2dxLocalStorage.setContext(app);
        Cocos2dxLocalStorage.init("jsb.sqlite", "data");
        Cocos2dxLocalStorage.setItem("dtc2.json", StoredGame.state("-1_0", "cash", 250, "consecutiveLogins", 4).toString());

        Launcher.launch();

        Game game = Game.get();
        assertEquals(250, game.getCash());
        assertEquals(4, game.getConsecutiveLogins());
        assertFalse(Game.isFirstLaunch);
        Util.initJSComplete();
        // The callback only reaches the bridge when the looper runs, so the log is read after
        // idle; the argument appears quoted, as gameObj.onStart("ok").
        assertTrue(GameSpecific.sendCallBack("gameObj.onStart", "ok"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("gameObj.onStart(\"ok\")", ShadowLog.getLogsForTag(Cocos2dxJavascriptJavaBridge.TAG).get(0).msg);
    }
}
