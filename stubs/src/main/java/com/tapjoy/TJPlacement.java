package com.tapjoy;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Stand-in for the Tapjoy SDK's TJPlacement (e.g. the offerwall). A requested placement always
 * fills: its content is ready once the main looper has run. Showing ready content starts the
 * placement's screen (an activity with action SHOW_ACTION and the placement name as extra
 * "placement") and uses the content up.
 */
public class TJPlacement {

    public static final String SHOW_ACTION = "com.tapjoy.SHOW_PLACEMENT";
    private final Context context;
    private final String name;
    private boolean contentReady;

    public TJPlacement(Context context, String name) {
        this.context = context;
        this.name = name;
    }

    public void requestContent() {
        new Handler(Looper.getMainLooper()).post(() -> contentReady = true);
    }

    public boolean isContentReady() {
        return contentReady;
    }

    public void showContent() {
        if (!contentReady) {
            Log.i("Tapjoy", "no content to show for " + name);
            return;
        }
        contentReady = false;
        context.startActivity(new Intent(SHOW_ACTION).putExtra("placement", name)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
