/*
 * Manages MoPub interstitials. initAdUnit collects units by placement name. init() builds the
 * reverse map from id to name, starts Amazon and tells the Flutter module it is ready. A load
 * builds a fresh MoPubInterstitial on the UI thread and stores it by placement name. Its listener
 * finds the unit by id, reports tracking and status to PSMopubAds, and asks for new bids once the
 * ad is dismissed. Shared counters for loads in progress and retries, plus the playing flag,
 * decide whether getBids and loadAdForPlacement go ahead.
 */
package in.mellavo.common.mopub;

import android.app.Activity;
import android.util.Log;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

import in.mellavo.AdsGameSpecific;
import in.mellavo.common.AdUnit;
import in.mellavo.common.amazon.PSAmazonInterstitialAds;
import in.mellavo.common.flutter.FlutterBridge;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * MoPub interstitials, one MoPubInterstitial per placement; the sibling of PSMopubRewardedVideos.
 * With Amazon interstitial bids on, a load first asks for a bid, whose answer sets the keywords
 * and loads.
 */
public class PSMopubInterstitials {

    private static final int MAX_RETRIES = 2;
    private static Activity activity;
    private static final HashMap<String, AdUnit> adUnitsMap = new HashMap<String, AdUnit>();
    /**
     * Maps a MoPub ad unit id back to its placement name. The listeners know only the id, so every
     * callback finds its AdUnit through this map.
     */
    private static final HashMap<String, String> adUnitToPlacement = new HashMap<>();
    private static final HashMap<String, MoPubInterstitial> interstitials = new HashMap<>();
    private static boolean isInitDone = false;
    private static boolean isPlacementPlaying = false;
    /**
     * Raised for each load started and lowered by each loaded or failed callback. While it is
     * above 0, getBids refuses to start another round.
     */
    private static int loadInProgressCount = 0;
    /**
     * Shared by all placements, so two failures in any placements use up the retries until
     * resetRetryCount is called.
     */
    private static int retryCount = 0;
    private static String keywords = null;

    public static void setActivity(Activity a) {
        activity = a;
    }

    public static void init() {
        for (Map.Entry<String, AdUnit> entry : adUnitsMap.entrySet()) {
            // Only units registered before init() get into the reverse map here; later changes get
            // there through updateAdUnit.
            adUnitToPlacement.put(entry.getValue().getAdUnitId(), entry.getKey());
        }
        PSAmazonInterstitialAds.init(activity);
        isInitDone = true;
        JSONObject response = PSMopubAds.getBaseParamsForDartCall("initComplete", null);
        try {
            response.put("mType", PSMopubAds.MOPUB_AD_TYPE_INTERSTITIAL);
            response.put("isPayer", AdsGameSpecific.getIsPayer());
            response.put("variant", 0);
            response.put("adExpiryVariant", AdsGameSpecific.getAdExpiryVariant());
        } catch (Exception e) {
        }
        FlutterBridge.sendDataToFlutterModule(response.toString(), false);
    }

    public static void initAdUnit(AdUnit adUnit) {
        adUnitsMap.put(adUnit.getName(), adUnit);
    }

    public static HashMap<String, AdUnit> getAdUnitsMap() {
        return adUnitsMap;
    }

    public static AdUnit getAdUnitForAdUnitId(String adUnitId) {
        // Returns null for an id that is not in the reverse map.
        return adUnitsMap.get(adUnitToPlacement.get(adUnitId));
    }

    public static boolean isPlacementAvailable(String placementName) {
        MoPubInterstitial interstitial = interstitials.get(placementName);
        return interstitial != null && interstitial.isReady();
    }

    public static boolean getIsPlacementPlaying() {
        return isPlacementPlaying;
    }

    /** Loads the placement unless it is showing or already loaded. */
    public static void loadAdForPlacement(AdUnit adUnit) {
        // Returns before the count is raised, so a skipped load never leaves loadInProgressCount
        // above 0. Nothing loads before init().
        if (!isInitDone || isPlacementPlaying || isPlacementAvailable(adUnit.getName())) {
            return;
        }
        loadInProgressCount++;
        String adUnitId = adUnit.getAdUnitId();
        // The count was already raised on the calling thread, so getBids sees the load as in
        // progress before the UI thread gets to it.
        activity.runOnUiThread(() -> {
            MoPubInterstitial interstitial = new MoPubInterstitial(activity, adUnitId);
            interstitial.setInterstitialAdListener(listenerFor(adUnitId));
            // Keywords are applied only after setKeywords has given a value, and only to units
            // that PSAmazonInterstitialAds accepts.
            if (keywords != null && PSAmazonInterstitialAds.shouldSetKeywordsForInterstitialAdUnit(adUnit)) {
                interstitial.setKeywords(keywords);
            }
            // Replaces any earlier interstitial for this placement, so isPlacementAvailable and
            // showPlacement always use the latest one.
            interstitials.put(adUnit.getName(), interstitial);
            interstitial.load();
            PSMopubAds.sendAdTrackingWithAdUnitId(adUnit, "request");
        });
    }

    /** False while a load is in progress or an interstitial shows; psAdType 0 loads every placement. */
    public static boolean getBids(int psAdType) {
        if (loadInProgressCount > 0 || isPlacementPlaying) {
            Log.i("DTC2", "mopub log: interstitial: load in progress or playing");
            return false;
        }
        // With bids on, loading waits for the bid answer; otherwise the matching placements load
        // right away.
        if (PSAmazonInterstitialAds.isAmazonInterstitialBidsEnabled()) {
            PSAmazonInterstitialAds.getAmazonInterstitialBids(psAdType);
        } else {
            load(psAdType);
        }
        return true;
    }

    public static void load(int psAdType) {
        for (AdUnit adUnit : adUnitsMap.values()) {
            if (psAdType == 0 || adUnit.getPsAdType() == psAdType) {
                loadAdForPlacement(adUnit);
            }
        }
    }

    public static void updateAdUnit(AdUnit adUnit) {
        // Before init(), the update is dropped, and the unit keeps the values it had from
        // initAdUnit.
        if (!isInitDone)
            return;
        adUnitToPlacement.put(adUnit.getAdUnitId(), adUnit.getName());
        adUnitsMap.put(adUnit.getName(), adUnit);
    }

    public static void setKeywords(String k) {
        keywords = k;
    }

    public static void resetRetryCount() {
        retryCount = 0;
    }

    public static boolean showPlacement(String placementName, String screen, String puzzleInfo) {
        // screen and puzzleInfo are stored before the availability check, so even a failed show
        // replaces the values that later callbacks hand to the game.
        PSMopubAds.screen = screen;
        PSMopubAds.puzzleInfo = puzzleInfo;
        if (!isPlacementAvailable(placementName)) {
            PSMopubAds.sendAdTrackingWithAdUnitId(adUnitsMap.get(placementName), "view_error");
            return false;
        }
        MoPubInterstitial interstitial = interstitials.get(placementName);
        // isPlacementPlaying becomes true only when MoPub reports the ad as shown, not here.
        activity.runOnUiThread(interstitial::show);
        return true;
    }

    private static MoPubInterstitial.InterstitialAdListener listenerFor(String adUnitId) {
        return new MoPubInterstitial.InterstitialAdListener() {
            @Override
            public void onInterstitialLoaded(MoPubInterstitial interstitial) {
                // Each loaded or failed callback lowers the count once, matching the one raise in
                // loadAdForPlacement.
                loadInProgressCount--;
                AdUnit adUnit = getAdUnitForAdUnitId(adUnitId);
                PSMopubAds.updatePlacementLoadStatus(true, adUnit);
                PSMopubAds.sendAdTrackingWithAdUnitId(adUnit, "success");
            }

            /** A failed load is retried at once, MAX_RETRIES times until resetRetryCount. */
            @Override
            public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
                loadInProgressCount--;
                AdUnit adUnit = getAdUnitForAdUnitId(adUnitId);
                Log.d("DTC2", "mopub log: interstitial: load failure - " + adUnitId + " - " + errorCode);
                PSMopubAds.sendAdTrackingWithAdUnitId(adUnit, "load_fail");
                PSMopubAds.updatePlacementLoadStatus(false, adUnit);
                // With MAX_RETRIES at 2, the first two failures each reload at once, and each
                // reload raises the count again. A third failure is not retried until
                // resetRetryCount sets the count back to 0.
                if (retryCount < MAX_RETRIES) {
                    retryCount++;
                    loadAdForPlacement(adUnit);
                }
            }

            @Override
            public void onInterstitialShown(MoPubInterstitial interstitial) {
                // Set here and cleared on dismissal. While it is true, new loads and bid rounds
                // are refused.
                isPlacementPlaying = true;
                AdUnit adUnit = getAdUnitForAdUnitId(adUnitId);
                PSMopubAds.sendAdTrackingWithAdUnitId(adUnit, "view");
                PSMopubAds.updateForAdView(adUnit);
            }

            @Override
            public void onInterstitialClicked(MoPubInterstitial interstitial) {
                AdUnit adUnit = getAdUnitForAdUnitId(adUnitId);
                PSMopubAds.updateForAdClick(adUnit);
                PSMopubAds.sendAdTrackingWithAdUnitId(adUnit, "click");
            }

            /** The next interstitial of the same type is asked for once this one is gone. */
            @Override
            public void onInterstitialDismissed(MoPubInterstitial interstitial) {
                isPlacementPlaying = false;
                AdUnit adUnit = getAdUnitForAdUnitId(adUnitId);
                // Counts the placements whose interstitial is missing or not ready. With only the
                // one interstitial placement registered, that count is 0 or 1.
                PSMopubAds.updatePlacementStatus(true, (int) adUnitsMap.keySet().stream().filter(name -> !isPlacementAvailable(name)).count(), adUnit);
                PSMopubAds.sendAdTrackingWithAdUnitId(adUnit, "close");
                // isPlacementPlaying was cleared just before, so a playing ad no longer blocks
                // this call. It is still refused while another load is in progress.
                getBids(adUnit.getPsAdType());
            }
        };
    }
}
