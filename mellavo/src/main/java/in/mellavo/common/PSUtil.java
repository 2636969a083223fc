/*
 * Gives the common package its utilities by forwarding to Util. It also counts the app's started
 * activities with one lifecycle listener on the Application. The first time setContext sees a
 * given Application, it registers that listener and resets the count. The count rises on every
 * start and falls on every stop, so it tracks the activities between onStart and onStop.
 */
package in.mellavo.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import in.mellavo.Util;

/**
 * The common package's helpers. Most are Util's, under the same names; isOnAnyAppActivity counts
 * the app's own started activities.
 */
public class PSUtil {

    private static int startedActivities = 0;
    private static Application watched = null;

    public static void setContext(Context context) {
        Util.setContext(context);
        // Comparing with watched keeps repeated setContext calls from registering a second
        // listener, which would count each start twice. A different Application replaces watched
        // and restarts the count at 0.
        if (context.getApplicationContext() instanceof Application && context.getApplicationContext() != watched) {
            watched = (Application) context.getApplicationContext();
            startedActivities = 0;
            watched.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                public void onActivityCreated(Activity a, Bundle b) {}
                public void onActivityStarted(Activity a) { startedActivities++; }
                public void onActivityResumed(Activity a) {}
                public void onActivityPaused(Activity a) {}
                public void onActivityStopped(Activity a) { startedActivities--; }
                public void onActivitySaveInstanceState(Activity a, Bundle b) {}
                public void onActivityDestroyed(Activity a) {}
            });
        }
    }

    /**
     * True while another of the app's activities is started, as when the game's activity stops
     * because one of the app's own screens opened over it.
     */
    public static boolean isOnAnyAppActivity() {
        // Activities that were already started before the listener was registered are not in the
        // count.
        return startedActivities > 0;
    }

    public static long getCurrentTimestamp() {
        return Util.getCurrentTimestamp();
    }

    public static String getFilesDirPath() {
        return Util.getFilesDirPath();
    }

    public static int getRandomIntInRange(int min, int max) {
        return Util.getRandomIntInRange(min, max);
    }

    public static int getVersionCode() {
        return Util.getVersionCode();
    }

    public static boolean isOnline() {
        return Util.isOnline();
    }

    public static boolean isTablet() {
        return Util.isTablet();
    }

    public static void showMessage(String msg) {
        Util.showMessage(msg);
    }
}
