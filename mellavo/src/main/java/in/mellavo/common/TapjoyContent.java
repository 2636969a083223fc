/*
 * Wraps one Tapjoy placement. get() builds it for an activity and requests its content at once,
 * and isContentReady and showContent then act on that same placement. The currency balance check
 * is separate and static, and needs no placement.
 */
package in.mellavo.common;

import android.app.Activity;

import com.tapjoy.TJPlacement;
import com.tapjoy.Tapjoy;

/**
 * A Tapjoy placement (the offerwall): its content is requested when it is made.
 */
public class TapjoyContent {

    private final TJPlacement placement;

    private TapjoyContent(TJPlacement placement) {
        this.placement = placement;
    }

    public static TapjoyContent get(Activity activity, String name) {
        TJPlacement placement = new TJPlacement(activity, name);
        placement.requestContent();
        return new TapjoyContent(placement);
    }

    public boolean isContentReady() {
        return placement.isContentReady();
    }

    public void showContent() {
        placement.showContent();
    }

    /** The balance reaches the game through CustomCurrencyBalanceListener. */
    public static void checkTapjoyCash() {
        Tapjoy.getCurrencyBalance(new CustomCurrencyBalanceListener());
    }
}
