/*
 * Tests start the app through launch. It builds AppActivity from the package's launch intent and
 * runs it through Robolectric's setup (create, start, resume and visible). It then drains the main
 * looper so that work posted during start-up has run before the test goes on.
 */
package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Starts the app as Android's launcher does: AppActivity from the launch intent, then the main looper runs. */
public class Launcher {

    public static ActivityController<AppActivity> launch() {
        return launch(null);
    }

    /** extras: what the intent that opens the app carries, as a notification's tap would. */
    public static ActivityController<AppActivity> launch(Bundle extras) {
        Application app = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage returns null when the package has no launcher activity, and
        // putExtras would then throw.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (extras != null) intent.putExtras(extras);
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }
}
