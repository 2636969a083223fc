/*
 * Holds the game's ad setup, which the shared MoPub, AdMob and Amazon code calls into.
 * initAdUnitMaps registers the interstitial, the banner and the rewarded units with their
 * managers, and fixed switches choose Amazon bids and where the banner sits. Callbacks forward
 * banner events and reward results to the game. initAdUnitMaps must run before anything reads the
 * unit maps, because getAdmobBannerId and checkRewardedPlacementsToLoadAd look units up by name.
 * Player data comes from Game, and each reader falls back to a default when Game.get() throws.
 */
package in.mellavo;

import android.util.Log;
import android.widget.FrameLayout;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

import in.mellavo.common.AdUnit;
import in.mellavo.common.admob.PSAdmobBanners;
import in.mellavo.common.mopub.PSMopubAds;
import in.mellavo.common.mopub.PSMopubBanners;
import in.mellavo.common.mopub.PSMopubInterstitials;
import in.mellavo.common.mopub.PSMopubRewardedVideos;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The game's ad configuration: its ad units, the ad switches, and what the game is told of ads.
 * The ad unit ids come from the Flutter ads module ("unitsComputed", in sequence order).
 */
public class AdsGameSpecific {

    /** The rewarded placements; a placement's index here is its load-in-progress slot (at most 4). */
    private static final List<String> REWARDED_PLACEMENTS = Arrays.asList("VIDEO_HINT", "VIDEO_COINS");

    /**
     * Keyed by rewarded placement name. initAdUnitMaps stores false for each name, so after it
     * runs a lookup for VIDEO_HINT or VIDEO_COINS never returns null.
     */
    public static Map<String, Boolean> adLoadForced = new HashMap<String, Boolean>();

    /** Sequence 0 the interstitial, 1 the banner, then the rewarded placements. */
    public static void initAdUnitMaps() {
        PSMopubInterstitials.initAdUnit(new AdUnit(0, "INTERSTITIAL", PSMopubAds.MOPUB_AD_TYPE_INTERSTITIAL, "", "interstitial", "int_default", PSMopubAds.PS_AD_TYPE_INTERSTITIAL));
        // One AdUnit instance goes to both banner managers, so they start from the same sequence
        // and id.
        AdUnit banner = new AdUnit(1, "BANNER", PSMopubAds.MOPUB_AD_TYPE_BANNER, "", "banner", "banner_default", PSMopubAds.PS_AD_TYPE_BANNER);
        PSMopubBanners.initAdUnit(banner);
        PSAdmobBanners.initAdUnit(banner);
        for (int i = 0; i < REWARDED_PLACEMENTS.size(); i++) {
            String name = REWARDED_PLACEMENTS.get(i);
            // Sequences follow the list order: VIDEO_HINT gets 2 and VIDEO_COINS gets 3. The
            // lowercase name, such as "video_hint", fills the argument where the other units pass
            // their default name.
            PSMopubRewardedVideos.initAdUnit(new AdUnit(2 + i, name, PSMopubAds.MOPUB_AD_TYPE_REWARDED, "", "video", name.toLowerCase(), PSMopubAds.PS_AD_TYPE_REWARDED));
            adLoadForced.put(name, false);
        }
    }

    /**
     * Returns 0 for VIDEO_HINT and 1 for VIDEO_COINS. Any other name, such as the interstitial's,
     * gives -1.
     */
    public static int getIndexForPlacementName(AdUnit adUnit) {
        return REWARDED_PLACEMENTS.indexOf(adUnit.getName());
    }

    /**
     * Fixed switches: Amazon ads are on, with bids for interstitials but not for banners, and the
     * banner sits at the bottom.
     */
    public static boolean isAmazonAdsEnabled() {
        return true;
    }

    public static boolean isAPSBannerEnabled() {
        return false;
    }

    public static boolean isAPSInterstitialEnabled() {
        return true;
    }

    public static boolean getIsBannerAtTop() {
        return false;
    }

    /** The AdMob banner shows the banner unit's current id. */
    public static String getAdmobBannerId() {
        return PSAdmobBanners.getAdUnitsMap().get("BANNER").getAdUnitId();
    }

    /**
     * Any exception from Game.get(), as when no game is ready, counts as a non-payer.
     */
    public static boolean getIsPayer() {
        try {
            return Game.get().getIsPayer();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Falls back to variant 0 when Game cannot be read.
     */
    public static int getAdExpiryVariant() {
        try {
            return Game.get().getmopubAdexp();
        } catch (Exception e) {
            return 0;
        }
    }

    public static FrameLayout getFrameLayout() {
        return GameSpecific.getActivity().getFrameLayout();
    }

    public static void setBannerAdListener(MoPubView moPubView) {
        // Every banner event goes unchanged to PSMopubBanners. This listener keeps no state of its
        // own.
        moPubView.setBannerAdListener(new MoPubView.BannerAdListener() {
            @Override
            public void onBannerLoaded(MoPubView banner) {
                PSMopubBanners.onLoaded(banner);
            }

            @Override
            public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
                PSMopubBanners.onFailed(banner, errorCode);
            }

            @Override
            public void onBannerClicked(MoPubView banner) {
                PSMopubBanners.onClicked(banner);
            }

            @Override
            public void onBannerExpanded(MoPubView banner) {
                PSMopubBanners.onExpanded(banner);
            }

            @Override
            public void onBannerCollapsed(MoPubView banner) {
                PSMopubBanners.onCollapsed(banner);
            }
        });
    }

    /** The game gets back the extra data it showed the video with. */
    public static void grantVideoReward() {
        GameSpecific.sendCallBack("adsObj.grantVideoReward", PSMopubAds.puzzleInfo);
    }

    /**
     * Like grantVideoReward, this hands back whatever puzzleInfo PSMopubAds holds at that moment.
     */
    public static void rewardedVideoClosed() {
        GameSpecific.sendCallBack("adsObj.rewardedVideoClosed", PSMopubAds.puzzleInfo);
    }

    /** Loads the rewarded placements of this PS ad type (0: all of them). */
    public static void checkRewardedPlacementsToLoadAd(int adType) {
        for (String name : REWARDED_PLACEMENTS) {
            AdUnit adUnit = PSMopubRewardedVideos.getAdUnitsMap().get(name);
            // Needs initAdUnitMaps to have run first; otherwise get(name) returns null and
            // getPsAdType throws. adType 0 matches every unit, and PS_AD_TYPE_REWARDED also
            // matches both, since both were registered with that type.
            if (adType == 0 || adUnit.getPsAdType() == adType) {
                PSMopubRewardedVideos.loadAdForPlacement(adUnit);
            }
        }
    }

    /** This game does nothing more after an impression, a view or a load: PSMopubAds tells Flutter and tracking. */
    public static void afterImpression(AdUnit adUnit) {
    }

    public static void afterView(AdUnit adUnit) {
    }

    public static void updatePlacementLoadStatus(boolean loaded, AdUnit adUnit) {
    }

    /** Once the ads module has its config, it is told whether this is the first session. */
    public static void mopubDartConfigLoaded() {
        try {
            Game game = Game.get();
            // Sends the first-launch flag and the count of consecutive logins. If Game is
            // unavailable, only a log line is written and the module gets no session info.
            PSMopubAds.updateSessionInfo(game.getIsFirstLaunch(), game.getConsecutiveLogins());
        } catch (Exception e) {
            Log.i("DTC2", "mopub log: no game for the session info " + e);
        }
    }
}
