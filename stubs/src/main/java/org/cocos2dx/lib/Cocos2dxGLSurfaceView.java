package org.cocos2dx.lib;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Cocos2d-x engine's GL view. There is no renderer: the events queued for the
 * GL thread run in order on the main looper instead.
 */
public class Cocos2dxGLSurfaceView {

    private static final Cocos2dxGLSurfaceView instance = new Cocos2dxGLSurfaceView();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static Cocos2dxGLSurfaceView getInstance() {
        // Never null in this stub, unlike Cocos2d-x, where getInstance gives null until the GL
        // view has been built.
        return instance;
    }

    public void queueEvent(Runnable r) {
        handler.post(r);
    }
}
