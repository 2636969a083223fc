package in.mellavo.common;

import android.app.Activity;

/**
 * A Tapjoy placement: skeleton, filled in by the ads work.
 */
public class TapjoyContent {

    public static TapjoyContent get(Activity activity, String name) {
        return new TapjoyContent();
    }

    public boolean isContentReady() {
        return false;
    }

    public void showContent() {
    }

    public static void checkTapjoyCash() {
    }
}
