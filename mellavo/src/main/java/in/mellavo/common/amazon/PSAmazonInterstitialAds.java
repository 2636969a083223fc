/*
 * Requests Amazon interstitial bids and passes the keywords to PSMopubInterstitials. It marks the
 * interstitial unit of psAdType 1 with a bid status and an expiry, then starts the MoPub
 * interstitial load. The same psAdType 1 rule decides which interstitial units should carry the
 * keywords.
 */
package in.mellavo.common.amazon;

import android.app.Activity;
import android.util.Log;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;

import in.mellavo.AdsGameSpecific;
import in.mellavo.Util;
import in.mellavo.common.AdUnit;
import in.mellavo.common.Track;
import in.mellavo.common.mopub.PSMopubAds;
import in.mellavo.common.mopub.PSMopubInterstitials;

import java.util.Map;

public class PSAmazonInterstitialAds {

    private static Activity activity;
    private static DTBAdRequest adLoader;
    private static String bidKeywords = "";

    /**
     * Scans the interstitial units and returns the first one with psAdType 1, or null when there
     * is none; with several matches, the map's iteration order decides which one is returned.
     */
    public static AdUnit getAmazonInterstitialAdUnit() {
        Map<String, AdUnit> adUnitsMap = PSMopubInterstitials.getAdUnitsMap();
        for (Map.Entry<String, AdUnit> entry : adUnitsMap.entrySet()) {
            AdUnit adUnit = entry.getValue();
            int amazonAdType = adUnit.getPsAdType();
            if (amazonAdType == 1)
                return adUnit;
        }
        return null;
    }

    /**
     * Unlike banners, every response, whether success or failure, triggers an interstitial load for
     * the given psAdType.
     */
    public static void getAmazonInterstitialBids(int psAdType) {
        // Each call replaces adLoader, so stopAds reaches only the latest request.
        adLoader = new DTBAdRequest();
        adLoader.setSizes(new DTBAdSize.DTBInterstitialAdSize(""));
        // Only the local copy is cleared here; PSMopubInterstitials keeps its old keywords until a
        // response arrives.
        bidKeywords = "";
        Log.e("DTC2", "mopub log: amazon log: getting new bids for amazon interstitial and cleared previous keywords");
        Track.trackCounter("ad_tracking", "interstitial", "bid_requested", "amazon_bid", "", "", "", "", "");
        adLoader.loadAd(new DTBAdCallback() {

            @Override
            public void onFailure(AdError adError) {
                Log.e("DTC2", "mopub log: amazon log: amazon interstitial bids failed: " + adError.getMessage());
                bidKeywords = "";
                PSMopubInterstitials.setKeywords(bidKeywords);
                // A failed bid is recorded as absent with expiry 0.
                PSMopubAds.updatePlacementBidStatus(getAmazonInterstitialAdUnit(), false, 0);
                PSMopubInterstitials.load(psAdType);
                Track.trackCounter("ad_tracking", "interstitial", "bid_fail", "amazon_bid", "", "", "", "", "");
            }

            @Override
            public void onSuccess(DTBAdResponse dtbAdResponse) {
                Log.e("DTC2", "mopub log: amazon log: amazon interstitial bid success with keywords: " + dtbAdResponse.getMoPubKeywords());
                bidKeywords = dtbAdResponse.getMoPubKeywords();
                PSMopubInterstitials.setKeywords(bidKeywords);
                // The expiry is now plus AMAZON_BID_VALID_DURATION, for example a timestamp of
                // 1000 gives 1600.
                PSMopubAds.updatePlacementBidStatus(getAmazonInterstitialAdUnit(), true, Util.getCurrentTimestamp() + PSAmazonAds.AMAZON_BID_VALID_DURATION);
                PSMopubInterstitials.load(psAdType);
                Track.trackCounter("ad_tracking", "interstitial", "bid_success", "amazon_bid", "" + bidKeywords, "", "", "", "");
            }
        });
    }

    public static void init(Activity a) {
        activity = a;
    }

    public static boolean isAmazonInterstitialBidsEnabled() {
        return AdsGameSpecific.isAPSInterstitialEnabled();
    }

    /**
     * True only for psAdType 1, the same type that getAmazonInterstitialAdUnit matches.
     */
    public static boolean shouldSetKeywordsForInterstitialAdUnit(AdUnit adUnit) {
        int type = adUnit.getPsAdType();
        return (type == 1);
    }

    public static void stopAds() {
        if (adLoader != null) {
            adLoader.stop();
        }
    }
}
