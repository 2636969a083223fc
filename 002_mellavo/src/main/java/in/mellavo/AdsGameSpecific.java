package in.mellavo;

import android.widget.FrameLayout;

import com.mopub.mobileads.MoPubView;

import in.mellavo.common.AdUnit;

import java.util.HashMap;
import java.util.Map;

/**
 * The game's ad configuration: skeleton, filled in by the ads work.
 */
public class AdsGameSpecific {

    public static Map<String, Boolean> adLoadForced = new HashMap<String, Boolean>();

    public static void initAdUnitMaps() {
    }

    public static int getIndexForPlacementName(AdUnit adUnit) {
        return -1;
    }

    public static boolean isAmazonAdsEnabled() {
        return false;
    }

    public static boolean isAPSBannerEnabled() {
        return false;
    }

    public static boolean isAPSInterstitialEnabled() {
        return false;
    }

    public static boolean getIsBannerAtTop() {
        return false;
    }

    public static String getAdmobBannerId() {
        return "";
    }

    public static boolean getIsPayer() {
        return false;
    }

    public static int getAdExpiryVariant() {
        return 0;
    }

    public static FrameLayout getFrameLayout() {
        return null;
    }

    public static void setBannerAdListener(MoPubView moPubView) {
    }

    public static void grantVideoReward() {
    }

    public static void rewardedVideoClosed() {
    }

    public static void checkRewardedPlacementsToLoadAd(int adType) {
    }

    public static void afterImpression(AdUnit adUnit) {
    }

    public static void afterView(AdUnit adUnit) {
    }

    public static void updatePlacementLoadStatus(boolean loaded, AdUnit adUnit) {
    }

    public static void mopubDartConfigLoaded() {
    }
}
