package org.cocos2dx.lib;

import android.util.Log;

/**
 * Stand-in for the Cocos2d-x JavaScript bridge. It stands for the game's script: each script it
 * is given is logged under the tag "evalString" and not run.
 */
public class Cocos2dxJavascriptJavaBridge {

    public static final String TAG = "evalString";

    public static int evalString(String script) {
        Log.i(TAG, script);
        return 0;
    }
}
