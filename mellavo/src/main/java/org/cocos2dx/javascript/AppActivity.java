/*
 * Hosts the game on Cocos2dxActivity and fans each Android lifecycle callback out to GameSpecific
 * and to the ad, login, notification and Facebook modules. onCreate hands the activity to the
 * modules in a fixed order. Contexts and local storage come first, then analytics, runtime and
 * experiments, then notifications, login and ads. Last come the launch intent's notification
 * extras. backGroundTime is static state that other code reads and sets through the accessors.
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.os.Bundle;

import in.mellavo.GameSpecific;
import in.mellavo.common.Ads;
import in.mellavo.common.Analytics;
import in.mellavo.common.Controller;
import in.mellavo.common.Experiment;
import in.mellavo.common.FacebookWrapper;
import in.mellavo.common.Friends;
import in.mellavo.common.InstallReferrer;
import in.mellavo.common.PSLogin;
import in.mellavo.common.PSNotifs;
import in.mellavo.common.PSRuntime;
import in.mellavo.common.PSUtil;
import in.mellavo.common.Track;
import in.mellavo.common.User;
import in.mellavo.common.admob.PSAdmobBanners;
import in.mellavo.common.flutter.FlutterBridge;
import in.mellavo.common.mopub.PSMopubAds;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity: it hands its context to the native modules, starts them, and forwards its
 * lifecycle to them.
 */
public class AppActivity extends Cocos2dxActivity {

    /** When the app last went to the background, in seconds; 0 when it has not. */
    private static long backGroundTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GameSpecific.setContext(this);
        // Storage and every context are set before GameSpecific.onCreate and the module inits, so
        // they are in place when those run.
        GameSpecific.initLocalStorage(this);
        PSUtil.setContext(this);
        Controller.setContext(this);
        User.setContext(this);
        Track.setContext(this);
        Experiment.setContext(this);
        Friends.setContext(this);
        GameSpecific.setActivity(this);
        GameSpecific.onCreate();
        FlutterBridge.init();
        Analytics.init(this);
        PSRuntime.init(this);
        // A failing Experiment.get is only logged, so the rest of onCreate still runs.
        try {
            Experiment.get();
        } catch (Exception e) {
            Analytics.logException(e);
        }
        PSNotifs.init(this);
        PSLogin.init(this);
        FacebookWrapper.setActivity(this);
        Ads.setActivity(this);
        Ads.initializeTapjoy();
        PSMopubAds.init(this);
        new InstallReferrer().startConnection(this);
        // The intent that started the activity may come from a notification tap, so its extras are
        // handled here; later taps arrive through onNewIntent.
        GameSpecific.handleNotifClick(getIntent().getExtras());
        PSNotifs.onNewIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent rather than the one the
        // activity was launched with.
        setIntent(intent);
        GameSpecific.handleNotifClick(intent.getExtras());
        PSNotifs.onNewIntent(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        GameSpecific.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        GameSpecific.onRestart(this);
        // After the restart hook has run, the game may decide to restart itself entirely.
        if (GameSpecific.shouldGameRestart()) {
            GameSpecific.restartGame(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        GameSpecific.onResume();
        PSAdmobBanners.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        GameSpecific.onPause();
        PSAdmobBanners.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        GameSpecific.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GameSpecific.onDestroy();
        PSMopubAds.onDestroy();
        PSAdmobBanners.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The game hears the back press before the default handling, which may finish the
        // activity.
        GameSpecific.onBackPressed();
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A sign-in result is consumed by PSLogin and goes no further. Other results go to
        // Facebook when its callback manager exists, and then to the game.
        if (PSLogin.handleSignInResult(requestCode, resultCode, data)) {
            return;
        }
        // The Facebook SDK starts with the first FacebookWrapper.get(); until then it has no results.
        if (FacebookWrapper.getCallbackManager() != null) {
            FacebookWrapper.getCallbackManager().onActivityResult(requestCode, resultCode, data);
        }
        GameSpecific.onActivityResult(requestCode, resultCode, data);
    }

    public static long getBackGroundTime() {
        return backGroundTime;
    }

    /**
     * Only other code calls this setter; the activity itself never sets the field, which is why it
     * stays 0 until someone records a background time.
     */
    public static void setBackGroundTime(long time) {
        backGroundTime = time;
    }

    /** True once after the app was opened from a push notification. */
    public static boolean checkIfTriggerFromPushNotif() {
        return PSNotifs.checkIfTriggerFromPushNotif();
    }
}
