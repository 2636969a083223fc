package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

/**
 * Stand-in for the Cocos2d-x engine's activity. The engine itself (renderer, script runtime) is
 * not rebuilt: this activity only shows an empty frame layout, the one the game's views and
 * banners are added to, and makes itself the engine's current activity.
 */
public class Cocos2dxActivity extends Activity {

    private FrameLayout frameLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Cocos2dxHelper.setActivity(this);
        frameLayout = new FrameLayout(this);
        setContentView(frameLayout);
    }

    public FrameLayout getFrameLayout() {
        return frameLayout;
    }
}
