package in.mellavo.common;

import android.app.Activity;
import android.util.Log;

import com.tapjoy.TJConnectListener;
import com.tapjoy.Tapjoy;

import in.mellavo.GameSpecific;

import java.util.Hashtable;

/**
 * Ads object methods - used to interact with the tapjoy offerwall
 */
public class Ads {

    public static String screen = "";
    // tapjoy object
    private static TapjoyContent offerwall;
    private static Activity activity;

    /**
     * Tags change only when this tag is absent. All existing tags are cleared first, so afterwards
     * this is the only tag.
     */
    public static void checkAndAddUserTagsForTapjoyOfferwall(String tag) {
        if (!Tapjoy.getUserTags().contains(tag)) {
            Tapjoy.clearUserTags();
            Tapjoy.addUserTag(tag);
            Log.d("DTC2", "tapjoy user tags: clearing and setting tag: " + tag);
        }
    }

    /**
     * Check if the tapjoy offerwall is ready to be shown
     * @return boolean
     */
    public static boolean hasTapjoyOfferWall() {
        // offerwall stays null until loadTapjoyContent runs after a successful connect.
        return offerwall != null && offerwall.isContentReady();
    }

    /**
     * Initialize tapjoy object
     */
    public static void initializeTapjoy() {
        try {
            Hashtable<String, Object> connectFlags = new Hashtable<String, Object>();
            connectFlags.put("TJC_OPTION_DISABLE_PERSISTENT_IDS", "true");

            // setActivity must run first. Otherwise activity is null, and the exception is caught
            // and recorded to Crashlytics.
            Tapjoy.activateInstallReferrerClient(activity.getApplicationContext());

            Tapjoy.setDebugEnabled(false);

            Tapjoy.connect(activity.getApplicationContext(), "YOUR_TAPJOY_SDK_KEY", connectFlags, new TJConnectListener() {

                @Override
                public void onConnectFailure() {
                    Log.i("DTC2", "Tapjoy connection failure");
                }

                @Override
                public void onConnectSuccess() {
                    Log.i("DTC2", "Tapjoy connected successfully");
                    // The offerwall is loaded only after the connect succeeds, and the cash check
                    // runs after it.
                    loadTapjoyContent();
                    TapjoyContent.checkTapjoyCash();
                }
            });
        } catch (Exception e) {
            Analytics.logException(e);
        }
    }

    /**
     * Load tapjoy offerwall
     */
    public static void loadTapjoyContent() {
        // Each call replaces the previous offerwall object, using the activity stored by
        // setActivity.
        offerwall = TapjoyContent.get(activity, "offer_wall");
    }

    /**
     * Set the current activity for Ads
     */
    public static void setActivity(Activity in_activity) {
        activity = in_activity;
    }

    /**
     * Tapjoy offerwall show method
     */
    public static void showTapjoyOfferWall() {
        Log.i("DTC2", "Offerwall show attempt");
        // check for availability of tapjoy
        if (hasTapjoyOfferWall()) {
            // show the tapjoy offerwall
            offerwall.showContent();
            // The view event is logged only when the offerwall was ready and shown.
            Analytics.offerwallEventFor("view", "Tapjoy");
        } else {
            Log.i("DTC2", "Offerwall not available when attempting to show");
        }
    }

    /**
     * Update the tapjoy cash in the game
     * @param cash
     */
    public static void updateTapjoyCash(int cash) {
        // Cash goes to the game as a decimal string, e.g. 250 becomes "250".
        GameSpecific.sendCallBack("adsObj.updateTapjoyCash",cash + "");
    }
}
