package in.mellavo.common.mopub;

import android.app.Activity;

import in.mellavo.common.AdUnit;

import java.util.HashMap;

/**
 * MoPub interstitials: skeleton, filled in by the ads work.
 */
public class PSMopubInterstitials {

    private static Activity activity;
    private static final HashMap<String, AdUnit> adUnitsMap = new HashMap<String, AdUnit>();

    public static void setActivity(Activity a) {
        activity = a;
    }

    public static void init() {
    }

    public static HashMap<String, AdUnit> getAdUnitsMap() {
        return adUnitsMap;
    }

    public static AdUnit getAdUnitForAdUnitId(String adUnitId) {
        return null;
    }

    public static boolean isPlacementAvailable(String placementName) {
        return false;
    }

    public static boolean getIsPlacementPlaying() {
        return false;
    }

    public static void loadAdForPlacement(AdUnit adUnit) {
    }

    public static boolean getBids(int psAdType) {
        return false;
    }

    public static void load(int priority) {
    }

    public static void updateAdUnit(AdUnit adUnit) {
    }

    public static void setKeywords(String keywords) {
    }

    public static void resetRetryCount() {
    }

    public static boolean showPlacement(String placementName, String screen, String puzzleInfo) {
        return false;
    }
}
