package in.mellavo.pspn;

import android.app.Activity;

/**
 * Data shared between the games: skeleton, filled in by the cross-promo work.
 */
public class XPromoUtil {

    private static Activity activity;

    public static void setActivity(Activity a) {
        activity = a;
    }

    public static void shareDataBetweenGames(String action, String data) {
    }

    public static void gettingSharedData(String action, String data) {
    }
}
