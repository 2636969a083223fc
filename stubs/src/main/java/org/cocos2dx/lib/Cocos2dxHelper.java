package org.cocos2dx.lib;

import android.app.Activity;

/**
 * Stand-in for the Cocos2d-x engine's helper: it knows the engine's current activity.
 */
public class Cocos2dxHelper {

    private static Activity activity;

    static void setActivity(Activity a) {
        activity = a;
    }

    public static Activity getActivity() {
        return activity;
    }
}
