/*
 * Shows one anchored AdMob banner through static state that every method shares. setActivity must
 * run before init, and init before any load. init builds the AdView inside a RelativeLayout on the
 * game's frame layout, wires listeners that keep loadInProgress and isBannerLoaded current and
 * report tracking events, and then tells Flutter it is ready. showPlacement and hidePlacement
 * record the current screen and set shouldShow: a show either reveals a loaded banner or starts a
 * load through getBids and load. Ad units registered here map an ad unit id to a placement name,
 * and that name to the AdUnit used for tracking.
 */
package in.mellavo.common.admob;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import in.mellavo.AdsGameSpecific;
import in.mellavo.common.AdUnit;
import in.mellavo.common.Track;
import in.mellavo.common.User;
import in.mellavo.common.flutter.FlutterBridge;
import in.mellavo.common.mopub.PSMopubAds;

import java.util.HashMap;

import org.json.JSONObject;

public class PSAdmobBanners {

    /**
     * Holds an ad unit id, not a placement name: it is passed to setAdUnitId and used as the key
     * into adUnitToPlacement, and updateBannerPlacement refreshes it from AdsGameSpecific.
     */
    private static String ADMOB_BANNER_PLACEMENT = "";
    private static Activity activity;
    private static AdView adView;
    /**
     * onAdLoaded sets this and onAdFailedToLoad clears it; showPlacement reads it to choose
     * between revealing the view and starting a load.
     */
    private static boolean isBannerLoaded;
    private static boolean shouldShow;
    /**
     * True from the moment the UI-thread load runs until either load callback fires; while it is
     * set, showPlacement starts no second load.
     */
    private static boolean loadInProgress;
    private static boolean isInitDone;
    private static int admobBannerVariant = -1;
    /**
     * The AdSize is computed and applied on the first load only, because an AdView accepts its
     * size once.
     */
    private static boolean adSizeSet;
    /**
     * Keyed by placement name, while adUnitToPlacement maps an ad unit id to that name.
     */
    private static HashMap<String, AdUnit> adUnitsMap = new HashMap<>();
    private static HashMap<String, String> adUnitToPlacement = new HashMap<>();

    /**
     * Turns the screen width in pixels into dp by dividing by density, so 1080 px at density 3.0
     * gives 360 dp, and asks for an anchored adaptive size for the current orientation; activity
     * must already be set.
     */
    private static AdSize getAdSize() {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }

    /**
     * Two-step lookup from ad unit id to placement to AdUnit; it yields null when either map lacks
     * the key, for example before updateAdUnit has recorded the id.
     */
    public static AdUnit getAdUnitForAdUnitId(String id) {
        try {
            String placement = adUnitToPlacement.get(id);
            return adUnitsMap.get(placement);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static HashMap<String, AdUnit> getAdUnitsMap() {
        return adUnitsMap;
    }


    public static int getAdmobBannerVariant() {
        return admobBannerVariant;
    }

    /**
     * psAdType is ignored. Returns false only when init has not created the view; otherwise it
     * starts a load and returns true before the outcome is known.
     */
    public static boolean getBids(int psAdType) {
        if (adView == null) {
            Log.i("DTC2", "admob log: banner: banner view is null");
            return false;
        }

        load();
        return true;
    }

    /**
     * Clearing shouldShow before hiding means any load that runs afterwards also leaves the view
     * gone.
     */
    public static boolean hidePlacement(String screenName, String puzzleInfo) {
        Log.d("DTC2", "admob log: banner: coming here to hide banner ad");
        PSMopubAds.screen = screenName;
        PSMopubAds.puzzleInfo = puzzleInfo;
        setShouldShowPlacement(false);
        if (adView != null) {
            activity.runOnUiThread(() -> {
                adView.setVisibility(View.GONE);
                PSMopubAds.sendAdTrackingWithAdUnitId(getAdUnitForAdUnitId(ADMOB_BANNER_PLACEMENT),"hidden");
            });

        }
        return true;
    }

    /**
     * Refreshes the id first so setAdUnitId below gets the current value; AdsGameSpecific must
     * already supply the frame layout.
     */
    public static void init() {
        updateBannerPlacement();
        Log.i("DTC2", "admob log: initing for banners");

        adView = new AdView(activity);
        RelativeLayout layout = new RelativeLayout(activity);
        AdsGameSpecific.getFrameLayout().addView(layout);

        // Full width and 50 dp tall, converted to pixels; at density 3.0 this gives 150 px.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, activity.getResources().getDisplayMetrics()));

        if (AdsGameSpecific.getIsBannerAtTop()) {
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        } else {
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }

        params.addRule(RelativeLayout.CENTER_HORIZONTAL);

        layout.addView(adView, params);

        adView.setAdUnitId(ADMOB_BANNER_PLACEMENT);
        
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                Log.d("DTC2", "admob log: banner: banner onAdClicked: id " + ADMOB_BANNER_PLACEMENT);
                AdUnit au = getAdUnitForAdUnitId(ADMOB_BANNER_PLACEMENT);
                PSMopubAds.updateForAdClick(au);
                PSMopubAds.sendAdTrackingWithAdUnitId(au, "click");
            }

            @Override
            public void onAdClosed() {
                Log.d("DTC2", "admob log: banner: banner onAdClosed: id " + ADMOB_BANNER_PLACEMENT);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.d("DTC2", "admob log: banner: banner failed, " + errorCode + " - " + ADMOB_BANNER_PLACEMENT);
                // Clearing both flags lets the next showPlacement start a fresh load through
                // getBids.
                loadInProgress = false;
                isBannerLoaded = false;
                PSMopubAds.sendAdTrackingWithAdUnitId(getAdUnitForAdUnitId(ADMOB_BANNER_PLACEMENT),"fail");
            }

            @Override
            public void onAdLeftApplication() {
                Log.d("DTC2", "admob log: banner: banner onAdLeftApplication: id " + ADMOB_BANNER_PLACEMENT);
            }

            @Override
            public void onAdLoaded() {
                Log.d("DTC2", "admob log: banner: banner loaded: id " + ADMOB_BANNER_PLACEMENT);
                loadInProgress = false;
                isBannerLoaded = true;
                PSMopubAds.sendAdTrackingWithAdUnitId(getAdUnitForAdUnitId(ADMOB_BANNER_PLACEMENT),"success");
            }

            @Override
            public void onAdOpened() {
                Log.d("DTC2", "admob log: banner: banner onAdOpened: id " + ADMOB_BANNER_PLACEMENT);
            }
        });

        // Reports each paid impression's value in micros, with its currency, precision, mediation
        // adapter class and the current screen.
        adView.setOnPaidEventListener(adValue -> {
            Track.trackCounter("admob_ilrd", "banner", adView.getResponseInfo().getMediationAdapterClassName(), adValue.getCurrencyCode(),
                    "" + adValue.getPrecisionType(), PSMopubAds.screen, "" + adValue.getValueMicros(), "", "");

            Log.d("GoogleAds", String.format("Paid event of value %d in currency %s of precision %s%n" +
                            " from ad network %s.", adValue.getValueMicros(), adValue.getCurrencyCode(),
                    adValue.getPrecisionType(), adView.getResponseInfo().getMediationAdapterClassName()));

        });

        // From here on updateAdUnit is no longer ignored.
        isInitDone = true;
        // Errors from put are swallowed so the initComplete message is still sent; variant is
        // always 0 here.
        JSONObject jsonObject = PSMopubAds.getBaseParamsForDartCall("initComplete", null);
        try {
            jsonObject.put("mType", PSMopubAds.MOPUB_AD_TYPE_BANNER);
            jsonObject.put("isPayer", User.get().getIsPayer());
            jsonObject.put("variant", 0);
        } catch (Exception e) {
        }
        FlutterBridge.sendDataToFlutterModule(jsonObject.toString(), false);
    }

    public static void initAdUnit(AdUnit au) {
        adUnitsMap.put(au.getName(), au);
    }

    /**
     * Returns false only when there is no view. Otherwise all the work is posted to the UI thread
     * and true is returned at once; the AdUnit used for tracking is resolved before posting.
     */
    public static boolean load() {
        Log.d("DTC2", "admob log: banner: calling to load banner");

        AdUnit au = getAdUnitForAdUnitId(ADMOB_BANNER_PLACEMENT);

        if (adView == null){
            PSMopubAds.sendAdTrackingWithAdUnitId(au,"request_fail");
            Log.d("DTC2", "admob log: banner: admob view is null, so not loading");
            return false;
        }

        activity.runOnUiThread(() -> {
            PSMopubAds.sendAdTrackingWithAdUnitId(au,"request");
            loadInProgress = true;
            if (!adSizeSet) {
                AdSize adSize = getAdSize();
                adView.setAdSize(adSize);
                adSizeSet = true;
            }
            AdRequest adRequest = new AdRequest.Builder().build();

            adView.loadAd(adRequest);
            // A load started while the placement should not show leaves the view hidden, and one
            // started for a show makes it visible.
            adView.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
        });
        return true;
    }

    public static void onDestroy() {
        if (adView != null)
            adView.destroy();
    }

    public static void onPause() {
        if (adView != null)
            adView.pause();
    }

    public static void onResume() {
        if (adView != null)
            adView.resume();
    }

    public static void setActivity(Activity activity) {
        PSAdmobBanners.activity = activity;
    }

    public static void setShouldShowPlacement(boolean show) {
        shouldShow = show;
    }

    /**
     * The old screen name is captured before it is overwritten, so a "view" event is sent only
     * when the screen changes: a move from "home" to "level" with a loaded banner tracks a view,
     * while showing again on "level" does not.
     */
    public static boolean showPlacement(String screenName, String puzzleInfo) {
        boolean showBanner = false;
        Log.d("DTC2", "admob log: banner: coming here to show banner ad");
        String oldScreenName = PSMopubAds.screen;
        PSMopubAds.screen = screenName;
        PSMopubAds.puzzleInfo = puzzleInfo;

        setShouldShowPlacement(true);

        // Returns false and starts nothing, while shouldShow stays true.
        if (loadInProgress) {
            Log.i("DTC2", "admob log: banner: load already in progress");
            showBanner = false;
        } else if (!isBannerLoaded) {
            showBanner = getBids(0);
        } else if (adView != null) {
            activity.runOnUiThread(() -> {
                adView.setVisibility(View.VISIBLE);
                if (!oldScreenName.equals(screenName)) {
                    PSMopubAds.sendAdTrackingWithAdUnitId(getAdUnitForAdUnitId(ADMOB_BANNER_PLACEMENT),"view");
                }
            });

            showBanner = true;
        }

        return showBanner;
    }

    /**
     * Ignored before init. Otherwise it records the id-to-name mapping and the unit, refreshes the
     * banner id, and starts a load.
     */
    public static void updateAdUnit(AdUnit au) {
        if (!isInitDone) {
            return;
        }

        adUnitToPlacement.put(au.getAdUnitId(), au.getName());
        adUnitsMap.put(au.getName(), au);
        updateBannerPlacement();

        Log.d("DTC2", "admob log: banner: update ad unit");
        load();
    }

    private static void updateBannerPlacement() {
        ADMOB_BANNER_PLACEMENT = AdsGameSpecific.getAdmobBannerId();
    }

    /**
     * Returns false without consulting any configuration.
     */
    public static boolean areAdmobBannersEnabled() {
        return false;
    }
}
