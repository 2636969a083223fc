/*
 * Requests Amazon banner bids and hands the returned MoPub keywords to PSMopubBanners. Each
 * response, success or failure, updates the keywords. Only the first response across all calls may
 * trigger the MoPub banner load, and only when that call's shouldLoad is true; later responses
 * just refresh the keywords that the next MoPub load will use.
 */
package in.mellavo.common.amazon;

import android.util.Log;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.mopub.mobileads.MoPubView;

import in.mellavo.AdsGameSpecific;
import in.mellavo.Util;
import in.mellavo.common.Track;
import in.mellavo.common.mopub.PSMopubBanners;

public class PSAmazonBannerAds {

    private static DTBAdRequest adLoader;
    private static String AMAZON_BANNER_SLOT_ID = "";
    private static String bidKeywords = "";
    private static boolean isBannerLoaded;
    private static MoPubView moPubView;

    private static void checkAndLoadBanner(boolean shouldLoad) {
        if(shouldLoad == false) return;
        PSMopubBanners.load();
    }

    public static void getAmazonBannerBids(boolean shouldLoad) {
        // Clears the old keywords before requesting, so a banner load that runs while this bid is
        // pending carries no stale bid.
        bidKeywords = "";
        PSMopubBanners.setKeywords(bidKeywords);
        adLoader = new DTBAdRequest();
        // Phones request 320x50 and tablets 728x90.
        int width = 320;
        int height = 50;
        if (Util.isTablet()) {
            // 728 x 90 px
            width = 728;
            height = 90;
        }
        adLoader.setSizes(new DTBAdSize(width, height, AMAZON_BANNER_SLOT_ID));
        Log.e("DTC2", "mopub log: amazon log: getting new bids for amazon banner and cleared previous keywords");
        Track.trackCounter("ad_tracking", "banner", "bid_requested", "amazon_bid", "", "", "", "", "");
        adLoader.loadAd(new DTBAdCallback() {

            @Override
            public void onFailure(AdError adError) {
                bidKeywords = "";
                PSMopubBanners.setKeywords(bidKeywords);

                Log.e("DTC2", "mopub log: amazon log: amazon banner bid failed with keywords:");

                // The flag latches on the first response whether or not shouldLoad allowed a load,
                // so later responses never trigger a load from here.
                if (isBannerLoaded == false) {
                    checkAndLoadBanner(shouldLoad);
                    isBannerLoaded = true;
                }

                Track.trackCounter("ad_tracking", "banner", "bid_fail", "amazon_bid", "", "", "", "", "");
            }

            @Override
            public void onSuccess(DTBAdResponse dtbAdResponse) {
                Log.e("DTC2", "mopub log: amazon log: amazon banner bid success with keywords: " + dtbAdResponse.getMoPubKeywords());
                bidKeywords = dtbAdResponse.getMoPubKeywords();
                PSMopubBanners.setKeywords(bidKeywords);
                if (isBannerLoaded == false) {
                    checkAndLoadBanner(shouldLoad);
                    isBannerLoaded = true;
                }

                Track.trackCounter("ad_tracking", "banner", "bid_success", "amazon_bid", "" + bidKeywords, "", "", "", "");
            }
        });
    }

    public static void init() {
        AMAZON_BANNER_SLOT_ID = "";
        if (Util.isTablet())
            AMAZON_BANNER_SLOT_ID = "";
    }

    public static boolean isAmazonBannerBidsEnabled() {
        return AdsGameSpecific.isAPSBannerEnabled();
    }

    public static void stopAds() {
        // Only the most recent request can be stopped, because each bid call replaces adLoader.
        if (adLoader != null) {
            adLoader.stop();
        }
    }
}
