/*
 * Runs one MoPub banner view placed over the game's frame layout, and also tracks load results for
 * a separate Flutter banner ad unit. Ad units are stored by name in adUnitsMap, and
 * adUnitToPlacement maps an ad unit id back to its name so that callbacks can find the AdUnit for
 * the current placement. setActivity must run before init, and init must run before loads or
 * shows, because both the view and the UI-thread posting depend on them. showPlacement and
 * hidePlacement record the request in shouldShow along with the screen info; when nothing is
 * loaded, showPlacement starts a bid or load. onLoaded and onFailed then update the load flags,
 * send tracking events and refresh Amazon bids.
 */
package in.mellavo.common.mopub;

import android.app.Activity;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

import in.mellavo.AdsGameSpecific;
import in.mellavo.common.AdUnit;
import in.mellavo.common.amazon.PSAmazonBannerAds;
import in.mellavo.common.flutter.FlutterBridge;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PSMopubBanners {
    /**
     * The single main banner view; it is null until init, and the load, show and hide paths check
     * it before use.
     */
    private static MoPubView moPubView;

    /**
     * Maps an ad unit id to an ad unit name; updateAdUnit never adds the Flutter banner's id here.
     */
    private static HashMap<String, String> adUnitToPlacement = new HashMap<>();
    private static HashMap<String, AdUnit> adUnitsMap = new HashMap<>();
    /**
     * Ad unit id of the main banner as chosen by updateBannerPlacement; it stays "" while no
     * matching unit is registered.
     */
    private static String MOPUB_BANNER_PLACEMENT = "";
    private static String MOPUB_BANNER_PLACEMENT_FLUTTER = "";

    /**
     * isBannerLoaded and loadInProgress describe only the main banner; loadInProgress is set
     * inside the UI-thread task in load and cleared by onLoaded or onFailed, and shouldShow holds
     * the latest show or hide request.
     */
    private static boolean isBannerLoaded, shouldShow, isInitDone, loadInProgress, shouldShowFlutterBanner;
    private static String keywords = null;
    private static Map<String, Object> localExtras = null;

    private static Activity activity;

    public static AdUnit getAdUnitForAdUnitId(String adUnitId) {
        try {
            // An unknown id yields a null name, and HashMap.get(null) returns null, so the result
            // is null rather than an exception.
            String adUnitName = adUnitToPlacement.get(adUnitId);
            return adUnitsMap.get(adUnitName);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    public static HashMap<String, AdUnit> getAdUnitsMap() {
        return adUnitsMap;
    }

    /**
     * psAdType is not read; the method returns false only when the view is missing, and true means
     * a request was started, not that a banner loaded.
     */
    public static boolean getBids(int psAdType) {
        if (moPubView == null) {
            Log.i("DTC2", "mopub log: banner: banner view is null");
            return false;
        }
        if (moPubView != null) moPubView.setAdUnitId(MOPUB_BANNER_PLACEMENT);
        // With Amazon bids enabled, the request goes through getAmazonBannerBids(true) and load is
        // not called here.
        if (PSAmazonBannerAds.isAmazonBannerBidsEnabled()) {
            PSAmazonBannerAds.getAmazonBannerBids(true);
        } else {
           load();
        }
        return true;
    }
    public static boolean getShouldShowFlutterBanner() {
        return shouldShowFlutterBanner;
    }
    public static boolean hidePlacement(String screenName, String puzzleInfo){

        Log.d("DTC2", "mopub log: banner: coming here to hide banner ad");
        // Update the screen/puzzle info
        PSMopubAds.screen = screenName;
        PSMopubAds.puzzleInfo = puzzleInfo;

        // Clearing the flag first means a load that finishes later will not show the banner, and
        // load keeps the view GONE while the flag is false.
        setShouldShowPlacement(false);
        if (moPubView != null) {
            // View changes must happen on the UI thread; the "hidden" event is sent even if the
            // view was already hidden.
            activity.runOnUiThread(() -> {
                moPubView.setVisibility(View.GONE);
                PSMopubAds.sendAdTrackingWithAdUnitId(getAdUnitForAdUnitId(MOPUB_BANNER_PLACEMENT),"hidden");
            });
        }
        return true;
    }

    public static void init() {
        // The placement is picked from adUnitsMap, so ad units must be registered through
        // initAdUnit before this call.
        updateBannerPlacement();
        moPubView = new MoPubView(activity);

        RelativeLayout rl = new RelativeLayout(activity);
        // The banner sits in its own RelativeLayout so that the alignment rules below can be
        // applied inside the game's frame layout.
        AdsGameSpecific.getFrameLayout().addView(rl);
        // Set the MoPubView's height to 50 for the banner ad size,
        // and width to MATCH_PARENT (full width).
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        50,
                        activity.getResources().getDisplayMetrics()));

        // For example, a 50 dp height at a display density of 2.0 gives 100 pixels, anchored to
        // the top or the bottom edge.
        if (AdsGameSpecific.getIsBannerAtTop()) layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        else layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rl.addView(moPubView, layoutParams);
        Log.i("DTC2", "mopub log: banner: calling to load banner " + MOPUB_BANNER_PLACEMENT);
        moPubView.setAdUnitId(MOPUB_BANNER_PLACEMENT);
        AdsGameSpecific.setBannerAdListener(moPubView);
        // Until this flag is set, updateAdUnit ignores all changes.
        isInitDone = true;
        // Tells the Flutter side that banner setup is done; errors from put are swallowed, so the
        // message is sent even when a field could not be added.
        JSONObject data = PSMopubAds.getBaseParamsForDartCall("initComplete", null);
        try {
            data.put("mType", PSMopubAds.MOPUB_AD_TYPE_BANNER);
            data.put("isPayer", AdsGameSpecific.getIsPayer());
            data.put("variant", 0);
            data.put("adExpiryVariant", AdsGameSpecific.getAdExpiryVariant());
        }catch (Exception e) {
        }
        FlutterBridge.sendDataToFlutterModule(data.toString(), false);
    }

    public static void initAdUnit(AdUnit adUnit) {
        adUnitsMap.put(adUnit.getName(), adUnit);
    }

    /**
     * Returns true as soon as the work is posted to the UI thread; the outcome arrives later
     * through onLoaded or onFailed.
     */
    public static boolean load() {
        Log.d("DTC2", "mopub log: banner: calling to load banner");
        AdUnit adUnit = getAdUnitForAdUnitId(MOPUB_BANNER_PLACEMENT);
        if (moPubView == null) {
            PSMopubAds.sendAdTrackingWithAdUnitId(adUnit,"request_fail");
            Log.d("DTC2", "mopub log: banner: mopub view is null, so not loading");
            return false;
        }
        activity.runOnUiThread(() -> {

            PSMopubAds.sendAdTrackingWithAdUnitId(adUnit,"request");
            loadInProgress = true;
            Log.e("DTC2", "mopub log: banner: keywwords for mopub" + keywords);
            // Pending keywords are applied here, and the field is then set to "" rather than null,
            // so later loads pass "" to the view.
            if (keywords != null) {
                moPubView.setKeywords(keywords);
                keywords = "";
            }
            // localExtras is not cleared here, so a stored map is applied again on each load until
            // setLocalExtras runs while the view exists.
            if (localExtras != null) {
                moPubView.setLocalExtras(localExtras);
            }
            moPubView.loadAd();
            // A load without a show request keeps the banner hidden; it becomes visible only
            // through showPlacement.
            if (!shouldShow) {
                moPubView.setVisibility(View.GONE);
            }
        });
        return true;
    }

    public static void onClicked(MoPubView mpv) {
        Log.d("DTC2", "mopub log: banner: banner clicked");
        // The click is recorded against the ad unit of the main banner placement.
        AdUnit adUnit = getAdUnitForAdUnitId(MOPUB_BANNER_PLACEMENT);
        PSMopubAds.updateForAdClick(adUnit);
        PSMopubAds.sendAdTrackingWithAdUnitId(adUnit,"click");
    }

    public static void onCollapsed(MoPubView mpv) {
        Log.d("DTC2", "mopub log: banner: banner collapsed");
    }

    public static void onExpanded(MoPubView mpv) {
        Log.d("DTC2", "mopub log: banner: banner expanded");
    }

    public static void onFailed(MoPubView mpv, MoPubErrorCode errorCode) {
        Log.d("DTC2", "mopub log: banner: banner failed, " + errorCode.toString() + " - " + MOPUB_BANNER_PLACEMENT);

        // The Flutter banner is recognised by its ad unit id and looked up by the fixed name
        // "BANNER_FLUTTER"; its failure leaves the main banner's flags unchanged.
        if (mpv.getAdUnitId().equals(MOPUB_BANNER_PLACEMENT_FLUTTER)) {
            PSMopubAds.sendAdTrackingWithAdUnitId(adUnitsMap.get("BANNER_FLUTTER"),"fail");
        } else {
            loadInProgress = false;
            isBannerLoaded = false;
            AdUnit adUnit = getAdUnitForAdUnitId(MOPUB_BANNER_PLACEMENT);
            PSMopubAds.updatePlacementLoadStatus(isBannerLoaded, adUnit);
            PSMopubAds.sendAdTrackingWithAdUnitId(adUnit,"fail");
        }
        // Amazon bids are refreshed with false after a failure of either banner.
        if (PSAmazonBannerAds.isAmazonBannerBidsEnabled()) {
            Log.d("DTC2", "" + "mopub log: banner: banner loaded - refreshing Amazon request: id " + MOPUB_BANNER_PLACEMENT);
            PSAmazonBannerAds.getAmazonBannerBids(false);
        }
    }

    public static void onLoaded(MoPubView mpv) {
        Log.d("DTC2", "mopub log: banner: banner loaded: id " + MOPUB_BANNER_PLACEMENT);
        if (mpv.getAdUnitId().equals(MOPUB_BANNER_PLACEMENT_FLUTTER)) {
            PSMopubAds.sendAdTrackingWithAdUnitId(adUnitsMap.get("BANNER_FLUTTER"),"success");
        } else {
            // A banner that was not loaded or not on screen before this load is a new display.
            boolean newDisplay = !isBannerLoaded || moPubView.getVisibility() != View.VISIBLE;
            // loadInProgress must be cleared before the showPlacement call below; otherwise
            // showPlacement would stop at its in-progress check.
            loadInProgress = false;
            isBannerLoaded = true;
            AdUnit adUnit = getAdUnitForAdUnitId(MOPUB_BANNER_PLACEMENT);
            PSMopubAds.updatePlacementLoadStatus(isBannerLoaded,  adUnit);
            PSMopubAds.sendAdTrackingWithAdUnitId(adUnit,"success");
            // A show request made while loading set shouldShow, so the banner is shown here once
            // the load ends. The request already set the screen, so showPlacement sees no screen
            // change and the view of a new display is tracked here.
            if (shouldShow) {
                Log.d("DTC2", "mopub log: banner loaded - and being shown: " + MOPUB_BANNER_PLACEMENT);
                // For example, if the banner was already loaded and visible, this load is a
                // refresh and no second "view" event is sent.
                if (newDisplay) PSMopubAds.sendAdTrackingWithAdUnitId(adUnit, "view");
                showPlacement(PSMopubAds.screen, PSMopubAds.puzzleInfo);
            }
        }
        if (PSAmazonBannerAds.isAmazonBannerBidsEnabled()) {
            Log.d("DTC2", "mopub log: banner: banner loaded - refreshing Amazon request: id " + MOPUB_BANNER_PLACEMENT);
            PSAmazonBannerAds.getAmazonBannerBids(false);
        }
    }

    /**
     * load, hidePlacement, showPlacement and init all use this activity, so it must be set first.
     */
    public static void setActivity(Activity simpleArcadeActivity) {
        activity = simpleArcadeActivity;
    }

    /**
     * With a view, the keywords are applied at once and nothing is kept; without one, they wait
     * for the next load.
     */
    public static void setKeywords(String budgetKeywords) {
        if (moPubView != null) {
            moPubView.setKeywords(budgetKeywords);
            Log.e("DTC2", "mopub log: amazon banner: mopub onloaded keywords for mopub: " + budgetKeywords);
            keywords = null;
        } else {
            keywords = budgetKeywords;
        }
        // Update mopub view with this setting, or keep for later update
        Log.e("DTC2", "mopub log: banner: setting keywords - " + keywords + " - " + budgetKeywords);
    }
    /**
     * Follows the same pattern as setKeywords, except that load does not clear stored extras once
     * it applies them.
     */
    public static void setLocalExtras(Map<String, Object> budgetLocalExtras) {
        if (moPubView != null) {
            moPubView.setLocalExtras(budgetLocalExtras);
            localExtras = null;
        } else {
            localExtras = budgetLocalExtras;
        }
        Log.d("DTC2", "mopub log: banner: setting local extras - " + localExtras + " - " + budgetLocalExtras);
    }

    public static void setMopubBannerPlacementFlutter(String placementId) {
        MOPUB_BANNER_PLACEMENT_FLUTTER = placementId;
    }

    public static void setShouldShowFlutterBanner(boolean value) {
        shouldShowFlutterBanner = value;
    }

    public static void setShouldShowPlacement(boolean value) {
        shouldShow = value;
    }

    public static boolean showPlacement(String screenName, String puzzleInfo){

        Log.d("DTC2", "mopub log: banner: coming here to show banner ad");
        // The previous screen is compared below, so that only a change of screen counts as a new
        // view.
        String oldScreen = PSMopubAds.screen;
        // Update the screen/puzzle info
        PSMopubAds.screen = screenName;
        PSMopubAds.puzzleInfo = puzzleInfo;

        setShouldShowPlacement(true);

        // The screen info and shouldShow are updated even when this returns false, so onLoaded can
        // show the banner once a running load ends.
        if (loadInProgress) {
            Log.i("DTC2", "mopub log: banner: load already in progress");
            return false;
        }
        if (moPubView == null) {
            Log.i("DTC2", "mopub log: banner: banner view is null");
            return false;
        }
        if (!isBannerLoaded) {
            // If nothing is loaded, a request is started and its result returned; onLoaded later
            // shows the banner because shouldShow is now true.
            return getBids(0);
        }
        if (moPubView != null) {
            activity.runOnUiThread(() -> {
                moPubView.setVisibility(View.VISIBLE);
                // For example, a move from "menu" to "game" sends "view", but calling again with
                // "game" only makes the view visible.
                if (!oldScreen.equals(screenName)) {
                    PSMopubAds.sendAdTrackingWithAdUnitId(getAdUnitForAdUnitId(MOPUB_BANNER_PLACEMENT), "view");
                }

            });
        }
        else return false;
        return true;
    }

    public static void updateAdUnit(AdUnit adUnit) {
      // Updates received before init are dropped and are not queued.
      if (!isInitDone) return;
      switch (adUnit.getPsAdType()) {
          // flutter banner ad type
          case PSMopubAds.PS_AD_TYPE_BANNER_FLUTTER:
              // A Flutter banner unit only updates its id and map entry; the main view is not
              // touched.
              adUnitsMap.put(adUnit.getName(), adUnit);
              MOPUB_BANNER_PLACEMENT_FLUTTER = adUnit.getAdUnitId();
              break;
          default:
              // Any other unit is registered again, the main placement is chosen afresh and a new
              // load starts, even when the placement did not change.
              adUnitToPlacement.put(adUnit.getAdUnitId(), adUnit.getName());
              adUnitsMap.put(adUnit.getName(), adUnit);
              updateBannerPlacement();
              moPubView.setAdUnitId(MOPUB_BANNER_PLACEMENT);
              Log.d("DTC2", "mopub log: banner: update ad unit");
              load();
      }
    }
    /**
     * Picks the first ad unit whose name starts with "BANNER", leaving out the Flutter banner.
     * HashMap iteration order is not insertion order, so with several such names the choice is not
     * fixed. With none, the placement becomes "". Entries visited before the match are also
     * re-added to adUnitToPlacement.
     */
    private static void updateBannerPlacement() {
        String bannerPlacement = "";
        for (Map.Entry<String, AdUnit> entry : adUnitsMap.entrySet()) {
            AdUnit adUnit = entry.getValue();
            adUnitToPlacement.put(adUnit.getAdUnitId(), adUnit.getName());
            if (adUnit.getName().startsWith("BANNER") && adUnit.getPsAdType() != PSMopubAds.PS_AD_TYPE_BANNER_FLUTTER) {
                bannerPlacement = adUnit.getAdUnitId();
                break;
            }
        }
        // With no match, the main view is later set to the ad unit id "".
        MOPUB_BANNER_PLACEMENT = bannerPlacement;
   }

}
