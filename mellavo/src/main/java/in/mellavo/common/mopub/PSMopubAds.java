/*
 * Connects the Flutter/Dart side of the app to the MoPub ad SDK and to the native banner,
 * interstitial and rewarded managers. init stores the activity, builds the ad-unit sequence and
 * starts the SDK asynchronously. handleDartCall routes Dart requests to loading, showing,
 * availability, ad-unit-id and consent handlers. The managers are only initialised once the SDK
 * listener and the Dart "unitsComputed" call have both arrived, which the two static flags track.
 * Results and events go back to Dart as JSON tagged with the "mopub" route, and placement lists
 * arrive as colon-separated names.
 */
package in.mellavo.common.mopub;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.common.privacy.PersonalInfoManager;
import com.mopub.mobileads.GooglePlayServicesAdapterConfiguration;
import com.mopub.network.ImpressionListener;
import com.mopub.network.ImpressionsEmitter;

import io.flutter.plugin.common.MethodCall;

import in.mellavo.AdsGameSpecific;
import in.mellavo.GameSpecific;
import in.mellavo.common.AdUnit;
import in.mellavo.common.PSUtil;
import in.mellavo.common.Track;
import in.mellavo.common.admob.PSAdmobBanners;
import in.mellavo.common.amazon.PSAmazonAds;
import in.mellavo.common.flutter.FlutterBridge;
import in.mellavo.common.inMobi.InMobiAdapterConfiguration;
import in.mellavo.common.inMobi.InMobiGDPR;
import in.mellavo.common.smaato.PSSmaato;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PSMopubAds {
    public static final String BANNER_FLUTTER = "BANNER_FLUTTER";
    public static final String BANNER_PREFIX = "BANNER";
    /**
     * MoPub-level types are what the switches compare with getMopubAdType(); the PS_ types below
     * reuse values 1 to 3 and add 4 for banners that the Flutter side renders, which the
     * MoPub-banner paths skip.
     */
    public static final int MOPUB_AD_TYPE_BANNER = 2;
    public static final int MOPUB_AD_TYPE_INTERSTITIAL = 1;
    public static final int MOPUB_AD_TYPE_REWARDED = 3;
    public static final int PS_AD_TYPE_BANNER = 2;
    public static final int PS_AD_TYPE_BANNER_FLUTTER = 4;
    public static final int PS_AD_TYPE_INTERSTITIAL = 1;
    public static final int PS_AD_TYPE_REWARDED = 3;
    private static final String FLUTTER_ROUTE_NAME = "mopub";
    /**
     * Set by init; checkAndInitAdUnits and the Firebase call in the impression listener
     * dereference it, so init must run before either.
     */
    private static Activity activity = null;
    /**
     * Indexed by AdUnit.getSequence(); position i receives the i-th id of the JSON array Dart
     * sends in updateAdUnits.
     */
    private static ArrayList<AdUnit> adUnitsInSequence = null;
    /**
     * Set by grantMopubConsent; while false, grantAllConsents returns without doing anything.
     */
    private static Boolean consentToBeGranted = false;
    /**
     * Set by mopubDartUnitsComputed once ids from Dart have been applied; half of the gate in
     * checkAndInitAdUnits.
     */
    private static Boolean dartUnitsComputed = false;
    private static ImpressionListener mImpressionListener = null;
    /**
     * Set by the SDK initialisation listener; the other half of the gate, and also decides whether
     * grantMopubConsent acts at once or defers.
     */
    private static Boolean mopubInitComplete = false;
    public static String puzzleInfo = "";
    /**
     * Current screen name, included in the tracking counters and the impression log.
     */
    public static String screen = "";

    /**
     * Called from both the SDK listener and mopubDartUnitsComputed, so whichever of the two
     * finishes last runs the initialisation; the work is posted to the UI thread because the
     * listener and Dart calls may arrive on other threads.
     */
    public static void checkAndInitAdUnits() {
        Log.i("DTC2", "mopub log: checkAndInitAdUnits " + dartUnitsComputed + " " + mopubInitComplete);
        if (dartUnitsComputed && mopubInitComplete) {
            activity.runOnUiThread(() -> {
                // Consent is applied before the managers start, so requests they make on init
                // already reflect a pending grant.
                grantAllConsents();
                PSMopubBanners.init();
                PSMopubInterstitials.init();
                PSMopubRewardedVideos.init();
            });
        }
    }

    /**
     * Checks rewarded, then interstitial, then one banner source chosen by the Admob switch, and
     * returns the first match or null.
     */
    public static AdUnit getAdUnitForAdUnitId(String adUnitId) {
        AdUnit adUnit = PSMopubRewardedVideos.getAdUnitForAdUnitId(adUnitId);
        if (adUnit == null) {
            adUnit = PSMopubInterstitials.getAdUnitForAdUnitId(adUnitId);
            if (adUnit == null) {
                if (PSAdmobBanners.areAdmobBannersEnabled()) {
                    adUnit = PSAdmobBanners.getAdUnitForAdUnitId(adUnitId);
                } else {
                    adUnit = PSMopubBanners.getAdUnitForAdUnitId(adUnitId);
                }
            }
        }
        return adUnit;
    }

    /**
     * Builds a fresh merged map on every call; because putAll overwrites, a name present in
     * several managers resolves to the banner entry first, then interstitial, then rewarded.
     */
    public static AdUnit getAdUnitForPlacementName(String adUnitName) {
        HashMap<String, AdUnit> adUnitsMap = new HashMap<>(PSMopubRewardedVideos.getAdUnitsMap());
        adUnitsMap.putAll(PSMopubInterstitials.getAdUnitsMap());
        if (PSAdmobBanners.areAdmobBannersEnabled()) {
            adUnitsMap.putAll(PSAdmobBanners.getAdUnitsMap());
        } else {
            adUnitsMap.putAll(PSMopubBanners.getAdUnitsMap());
        }
        return adUnitsMap.get(adUnitName);
    }

    /**
     * Shared envelope for native-to-Dart messages; JSON errors are swallowed, so the result may
     * lack keys, and the adUnit key is left out when adUnit is null.
     */
    public static JSONObject getBaseParamsForDartCall(String methodName, AdUnit adUnit) {
        JSONObject _json = new JSONObject();
        try {
            _json.put("route", FLUTTER_ROUTE_NAME);
            _json.put("action", methodName);
            _json.put("isTablet", PSUtil.isTablet());
            if (adUnit != null) {
                _json.put("adUnit", adUnit.getJSONObject());
            }
        } catch (Exception e) {
        }
        return _json;
    }

    /**
     * Fans a pending grant out to MoPub, Amazon and Smaato together.
     */
    private static void grantAllConsents() {
        if (!consentToBeGranted) {
            return;
        }
        grantConsent();
        PSAmazonAds.grantConsent();
        PSSmaato.grantConsent();
    }

    /**
     * Grants only when MoPub cannot yet collect personal information and still wants to show the
     * consent dialog; for example, canCollect false and shouldShow true grants, while canCollect
     * true skips. The resulting status is reported either way.
     */
    public static void grantConsent() {
        Log.d("DTC2", "CCPA: DATA_PRIVACY: CONSENT: grant consent getting called on native");
        PersonalInfoManager personalInfoManager = MoPub.getPersonalInformationManager();
        personalInfoManager.getConsentData();
        if (!(MoPub.canCollectPersonalInformation() || !personalInfoManager.shouldShowConsentDialog())) {
            personalInfoManager.grantConsent();
            InMobiGDPR.grantConsent();
        }
        updateCurrentConsentStatus(MoPub.canCollectPersonalInformation());
    }

    /**
     * Records the request first so that, if the SDK is not ready, checkAndInitAdUnits applies it
     * later.
     */
    public static void grantMopubConsent() {
        Log.d("DTC2", "CCPA: DATA_PRIVACY: CONSENT: going to call grant consent: ");
        consentToBeGranted = true;
        if (mopubInitComplete) {
            grantAllConsents();
        }
    }

    /**
     * The action name comes from argument "a"; a missing one makes the String switch throw
     * NullPointerException. The adUnit argument is parsed for every action. The return value means
     * "handled" for most actions but carries the answer itself for availability, playing and load
     * results.
     */
    public static boolean handleDartCall(MethodCall methodCall) {
        String methodName = methodCall.argument("a");
        String adUnitString = methodCall.argument("adUnit");
        Log.i("DTC2", "mopub log: handle Dart Call - adUnit:" + adUnitString);
        AdUnit adUnitToUpdate = AdUnit.createFromJSONStr(adUnitString);
        boolean handled = true;
        switch (methodName) {
            case "configLoaded":
                mopubDartConfigLoaded();
                break;
            case "unitsComputed":
                mopubDartUnitsComputed(methodCall.argument("adUnits"));
                break;
            case "loadMopubAdType":
                // mType arrives as a numeric string; the PS type is passed as 0 here, which
                // matches none of the PS_ constants.
                handled = loadMopubAdType(Integer.parseInt(methodCall.argument("mType")), 0);
                break;
            case "loadPSAdType":
                handled = loadMopubAdType(Integer.parseInt(methodCall.argument("mType")), Integer.parseInt(methodCall.argument("pType")));
                break;
            case "updateAdUnitIdToUse":
                updateAdUnitIdToUse(adUnitToUpdate);
                break;
            case "isPlacementAvailable":
                handled = isPlacementAvailable(adUnitToUpdate.getName());
                break;
            case "retryAdLoad":
                // The forced flag is only updated for names already present in adLoadForced, and
                // load_retry is tracked only when the load call returns true.
                if (AdsGameSpecific.adLoadForced.containsKey(adUnitToUpdate.getName())) {
                    AdsGameSpecific.adLoadForced.put(adUnitToUpdate.getName(), false);
                }
                if (!loadMopubAdType(adUnitToUpdate.getMopubAdType(), adUnitToUpdate.getPsAdType())) {
                    handled = false;
                } else {
                    sendAdTrackingWithAdUnitId(adUnitToUpdate, "load_retry");
                }
                break;
            case "retryAdLoadForced":
                // Same as retryAdLoad but marks the load as forced before retrying.
                if (AdsGameSpecific.adLoadForced.containsKey(adUnitToUpdate.getName())) {
                    AdsGameSpecific.adLoadForced.put(adUnitToUpdate.getName(), true);
                }
                if (!loadMopubAdType(adUnitToUpdate.getMopubAdType(), adUnitToUpdate.getPsAdType())) {
                    handled = false;
                } else {
                    sendAdTrackingWithAdUnitId(adUnitToUpdate, "load_retry");
                }
                break;
            case "isPlacementPlaying":
                handled = isPlacementPlaying(adUnitToUpdate.getMopubAdType());
                break;
            case "updateMopubConsentStatus":
                // optedOut arrives as a string and is compared with "true" in the handler.
                handled = updateCurrentConsentStatusFromDart(methodCall.argument("optedOut"), methodCall.argument("optReason"));
                break;
            default:
                handled = false;
                break;
        }
        return handled;
    }

    /**
     * An unknown placement name hides the active banner source and returns false; for known units
     * only banners are handled, so other types return false.
     */
    public static boolean hidePlacement(String placementName, String screenName, String puzzleInfo) {
        AdUnit adUnit = getAdUnitForPlacementName(placementName);
        if (adUnit == null) {
            if (PSAdmobBanners.areAdmobBannersEnabled()) {
                PSAdmobBanners.setShouldShowPlacement(false);
            } else {
                PSMopubBanners.setShouldShowPlacement(false);
            }
            return false;
        }
        boolean isSuccess = false;
        if (adUnit.getMopubAdType() == MOPUB_AD_TYPE_BANNER) {
            if (PSAdmobBanners.areAdmobBannersEnabled()) {
                isSuccess = PSAdmobBanners.hidePlacement(screenName, puzzleInfo);
            } else if (adUnit.getPsAdType() != PS_AD_TYPE_BANNER_FLUTTER) {
                isSuccess = PSMopubBanners.hidePlacement(screenName, puzzleInfo);
            }
        }
        return isSuccess;
    }

    /**
     * Order matters: managers receive the activity before AdsGameSpecific builds their maps, and
     * initAdUnitSequence reads those maps, so it must follow initAdUnitMaps.
     */
    public static void init(Activity initActivity) {
        activity = initActivity;
        PSAdmobBanners.setActivity(activity);
        PSMopubBanners.setActivity(activity);
        PSMopubInterstitials.setActivity(activity);
        PSMopubRewardedVideos.setActivity(activity);
        AdsGameSpecific.initAdUnitMaps();
        initAdUnitSequence();
        Map<String, String> bundle = new HashMap<>();
        bundle.put("npa", "0");
        // Registers InMobi with an empty config and the Google adapter with the bundle above; the
        // listener from initMopubSdkListener fires when initialisation completes.
        MoPub.initializeSdk(activity, new SdkConfiguration.Builder("YOUR_MOPUB_AD_UNIT_ID").withMediatedNetworkConfiguration(InMobiAdapterConfiguration.class.getName(), new HashMap()).withAdditionalNetwork(InMobiAdapterConfiguration.class.getName()).withMediatedNetworkConfiguration(GooglePlayServicesAdapterConfiguration.class.getName(), bundle).withLegitimateInterestAllowed(true).build(), initMopubSdkListener());
        PSAmazonAds.init(activity);
        // Reports impression-level revenue to tracking, Adjust and Firebase
        mImpressionListener = (adUnitId, impressionData) -> {
            if (impressionData != null) {
                try {
                    // Prefers the encrypted CPM from demand_partner_data; if that path is missing
                    // the exception is caught, the value stays empty and the publisher revenue is
                    // tracked instead.
                    String encryptedCpm = "";
                    try {
                        encryptedCpm = impressionData.getJsonRepresentation().getJSONObject("demand_partner_data").getString("encrypted_cpm");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (!encryptedCpm.equals("")) {
                        // Priority and precision are joined with a dash into one counter field.
                        Track.trackCounter("mopub_ilrd", impressionData.getAdGroupId(), impressionData.getAdGroupName(), impressionData.getAdUnitName(), impressionData.getAdGroupPriority() + "-" + impressionData.getPrecision(), screen, encryptedCpm + "", "", "");
                    } else {
                        Track.trackCounter("mopub_ilrd", impressionData.getAdGroupId(), impressionData.getAdGroupName(), impressionData.getAdUnitName(), impressionData.getAdGroupPriority() + "-" + impressionData.getPrecision(), screen, impressionData.getPublisherRevenue() + "", "", "");
                    }
                    // The ad unit is looked up by id and may be null for an unknown id, in which
                    // case the Dart message is sent without an adUnit key.
                    updateAdUnitAfterImpression(impressionData.getAdGroupPriority(), getAdUnitForAdUnitId(impressionData.getAdUnitId()));
                    Adjust.trackAdRevenue(FLUTTER_ROUTE_NAME, impressionData.getJsonRepresentation());
                    FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
                    Bundle bundle_firebase = new Bundle();
                    bundle_firebase.putString("adunit_id", impressionData.getAdUnitId());
                    bundle_firebase.putString("adunit_name", impressionData.getAdUnitName());
                    bundle_firebase.putString("currency", impressionData.getCurrency());
                    bundle_firebase.putString("publisher_revenue", impressionData.getPublisherRevenue() + "");
                    bundle_firebase.putString("network_name", impressionData.getNetworkName());
                    bundle_firebase.putString("precision", impressionData.getPrecision());
                    mFirebaseAnalytics.logEvent("ad_impression_shown", bundle_firebase);
                    Log.d("DTC2", "mopub log: impression data received:" + impressionData.getAdGroupId() + " - " + impressionData.getAdGroupName() + " - " + impressionData.getAdUnitName() + " - " + impressionData.getAdGroupPriority() + "-" + impressionData.getPrecision() + " - " + screen + " - " + impressionData.getPublisherRevenue());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        ImpressionsEmitter.addListener(mImpressionListener);
    }

    /**
     * Merges all maps the same way as getAdUnitForPlacementName, then places each unit at its own
     * sequence index.
     */
    private static void initAdUnitSequence() {
        HashMap<String, AdUnit> adUnitsMap = new HashMap<>(PSMopubRewardedVideos.getAdUnitsMap());
        adUnitsMap.putAll(PSMopubInterstitials.getAdUnitsMap());
        if (PSAdmobBanners.areAdmobBannersEnabled()) {
            adUnitsMap.putAll(PSAdmobBanners.getAdUnitsMap());
        } else {
            adUnitsMap.putAll(PSMopubBanners.getAdUnitsMap());
        }
        Iterator it = adUnitsMap.entrySet().iterator();
        int adUnitSize = adUnitsMap.size();
        adUnitsInSequence = new ArrayList(adUnitSize);
        for (int i = 0; i < adUnitSize; i++) {
            // Pre-fills every slot so set() below has an index to replace; a size-3 map gives
            // slots 0 to 2.
            adUnitsInSequence.add(AdUnit.createFromJSONStr(null));
        }
        while (it.hasNext()) {
            AdUnit adUnit = (AdUnit) ((Map.Entry) it.next()).getValue();
            // Units with sequences 2, 0 and 1 land at those positions; a sequence outside 0 to
            // size-1 throws, and duplicate sequences overwrite, leaving a pre-filled slot unused.
            adUnitsInSequence.set(adUnit.getSequence(), adUnit);
        }
    }

    public static SdkInitializationListener initMopubSdkListener() {
        return () -> {
            Log.d("DTC2", "mopub log: Ad SDK initialization finished");
            // Flag is set before the check so checkAndInitAdUnits sees the SDK as ready.
            mopubInitComplete = true;
            checkAndInitAdUnits();
        };
    }

    /**
     * Takes names like "a:b" and returns true on the first available one, in order.
     */
    public static boolean isAnyPlacementAvailable(String placements) {
        for (String placementName : placements.split(":")) {
            if (isPlacementAvailable(placementName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Banners always count as available; ad types other than the three constants return false.
     */
    public static boolean isPlacementAvailable(String placementName) {
        AdUnit adUnit = getAdUnitForPlacementName(placementName);
        if (adUnit == null) {
            return false;
        }
        boolean available = false;
        switch (adUnit.getMopubAdType()) {
            case MOPUB_AD_TYPE_INTERSTITIAL:
                available = PSMopubInterstitials.isPlacementAvailable(placementName);
                break;
            case MOPUB_AD_TYPE_BANNER:
                available = true;
                break;
            case MOPUB_AD_TYPE_REWARDED:
                available = PSMopubRewardedVideos.isPlacementAvailable(placementName);
                break;
        }
        return available;
    }

    /**
     * Only interstitials and rewarded ads can report playing; banners and other types return
     * false.
     */
    public static boolean isPlacementPlaying(int mopubAdType) {
        boolean playing = false;
        switch (mopubAdType) {
            case MOPUB_AD_TYPE_INTERSTITIAL:
                playing = PSMopubInterstitials.getIsPlacementPlaying();
                break;
            case MOPUB_AD_TYPE_REWARDED:
                playing = PSMopubRewardedVideos.getIsPlacementPlaying();
                break;
        }
        return playing;
    }

    /**
     * Unknown names are ignored; Flutter-rendered banners are not loaded natively.
     */
    public static void loadAdForPlacement(String placementName) {
        AdUnit adUnit = getAdUnitForPlacementName(placementName);
        if (adUnit == null) {
            return;
        }
        switch (adUnit.getMopubAdType()) {
            case MOPUB_AD_TYPE_INTERSTITIAL:
                PSMopubInterstitials.loadAdForPlacement(adUnit);
                return;
            case MOPUB_AD_TYPE_BANNER:
                if (adUnit.getPsAdType() != PS_AD_TYPE_BANNER_FLUTTER) {
                    PSMopubBanners.load();
                    return;
                }
                return;
            case MOPUB_AD_TYPE_REWARDED:
                PSMopubRewardedVideos.loadAdForPlacement(adUnit);
                return;
            default:
                return;
        }
    }

    public static void loadAdForPlacements(String placements) {
        for (String placementName : placements.split(":")) {
            loadAdForPlacement(placementName);
        }
    }

    /**
     * Returns the result of the manager's getBids. The Admob check comes before the Flutter-banner
     * check, so with Admob enabled a PS type 4 request still goes to Admob.
     */
    public static boolean loadMopubAdType(int mopubAdType, int psAdType) {
        switch (mopubAdType) {
            case MOPUB_AD_TYPE_INTERSTITIAL:
                return PSMopubInterstitials.getBids(psAdType);
            case MOPUB_AD_TYPE_BANNER:
                if (PSAdmobBanners.areAdmobBannersEnabled()) {
                    return PSAdmobBanners.getBids(psAdType);
                }
                if (psAdType == PS_AD_TYPE_BANNER_FLUTTER) {
                    return false;
                }
                return PSMopubBanners.getBids(psAdType);
            case MOPUB_AD_TYPE_REWARDED:
                return PSMopubRewardedVideos.getBids(psAdType);
            default:
                return false;
        }
    }

    public static void mopubDartConfigLoaded() {
        Log.i("DTC2", "mopub log: mopubDartConfigLoaded");
        AdsGameSpecific.mopubDartConfigLoaded();
    }

    /**
     * Ids are applied before the flag is set, so the managers see real ids when
     * checkAndInitAdUnits initialises them.
     */
    public static void mopubDartUnitsComputed(String adUnits) {
        Log.i("DTC2", "mopub log: mopubDartUnitsComputed - " + adUnits);
        updateAdUnits(adUnits);
        dartUnitsComputed = true;
        checkAndInitAdUnits();
    }

    /**
     * Clears the field after removing the listener, so a second call does nothing.
     */
    public static void onDestroy() {
        if (mImpressionListener != null) {
            ImpressionsEmitter.removeListener(mImpressionListener);
            mImpressionListener = null;
        }
    }

    /**
     * Only interstitials keep a retry count here; other types are ignored.
     */
    public static void resetRetryCount(int mopubAdType) {
        if (mopubAdType == MOPUB_AD_TYPE_INTERSTITIAL) {
            PSMopubInterstitials.resetRetryCount();
        }
    }

    /**
     * Revokes only when collection is currently allowed; the status is reported to the game and
     * Dart in every case.
     */
    public static void revokeConsent() {
        PersonalInfoManager personalInfoManager = MoPub.getPersonalInformationManager();
        personalInfoManager.getConsentData();
        if (MoPub.canCollectPersonalInformation()) {
            Log.d("DTC2", "CCPA: DATA_PRIVACY: CONSENT: going to call revoke consent: ");
            personalInfoManager.revokeConsent();
            InMobiGDPR.revokeConsent();
        }
        updateCurrentConsentStatus(MoPub.canCollectPersonalInformation());
    }

    /**
     * Unlike the grant path, this runs immediately without waiting for SDK initialisation, and
     * covers MoPub, Smaato and Amazon.
     */
    private static void revokeMopubConsent() {
        Log.d("DTC2", "CCPA: DATA_PRIVACY: CONSENT: got call to revoke consent: ");
        revokeConsent();
        PSSmaato.revokeConsent();
        PSAmazonAds.revokeAPSConsent();
    }

    /**
     * A null unit is only logged; otherwise the counter carries the unit's tracking fields, the
     * action, the screen and the online state.
     */
    public static void sendAdTrackingWithAdUnitId(AdUnit adUnit, String action) {
        if (adUnit == null) {
            Log.i("DTC2", "mopub log: BAD LOGIC - adUnit match failed in tracking");
        } else {
            Track.trackCounter("ad_tracking", adUnit.getTrackP(), action, screen, PSUtil.isOnline() + "", adUnit.getTrackG(), adUnit.getAdUnitId(), "", "");
        }
    }

    /**
     * Same fields as sendAdTrackingWithAdUnitId but under the "debug" counter.
     */
    public static void sendDebugAdTrackingWithAdUnitId(AdUnit adUnit, String action) {
        if (adUnit == null) {
            Log.i("DTC2", "mopub log: BAD LOGIC - adUnit match failed in tracking");
        } else {
            Track.trackCounter("debug", adUnit.getTrackP(), action, screen, PSUtil.isOnline() + "", adUnit.getTrackG(), adUnit.getAdUnitId(), "", "");
        }
    }

    public static void shouldShowFlutterBanner(boolean shouldShow) {
        PSMopubBanners.setShouldShowFlutterBanner(shouldShow);
    }

    /**
     * Tries each available name in order and returns on the first successful show; a failed show
     * falls through to the next name.
     */
    public static boolean showAnyPlacementAvailable(String placements, String screenName, String puzzleInfo) {
        for (String placementName : placements.split(":")) {
            if (isPlacementAvailable(placementName)) {
                if (showPlacement(placementName, screenName, puzzleInfo)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Unknown names return false; Flutter-rendered banners return false when MoPub banners are
     * active; types other than the three constants leave the result false.
     */
    public static boolean showPlacement(String placementName, String screenName, String puzzleInfo) {
        boolean isSuccess = false;
        AdUnit adUnit = getAdUnitForPlacementName(placementName);
        if (adUnit == null) {
            return false;
        }
        switch (adUnit.getMopubAdType()) {
            case MOPUB_AD_TYPE_INTERSTITIAL:
                isSuccess = PSMopubInterstitials.showPlacement(placementName, screenName, puzzleInfo);
                break;
            case MOPUB_AD_TYPE_BANNER:
                if (PSAdmobBanners.areAdmobBannersEnabled()) {
                    isSuccess = PSAdmobBanners.showPlacement(screenName, puzzleInfo);
                    break;
                } else if (adUnit.getPsAdType() != PS_AD_TYPE_BANNER_FLUTTER) {
                    isSuccess = PSMopubBanners.showPlacement(screenName, puzzleInfo);
                    break;
                } else {
                    return false;
                }
            case MOPUB_AD_TYPE_REWARDED:
                isSuccess = PSMopubRewardedVideos.showPlacement(placementName, screenName, puzzleInfo);
                break;
        }
        return isSuccess;
    }

    /**
     * Sends the impression priority to Dart before running the game-specific hook for the same
     * unit.
     */
    public static void updateAdUnitAfterImpression(int priority, AdUnit adUnit) {
        JSONObject _json = getBaseParamsForDartCall("updateAdUnitAfterImpression", adUnit);
        try {
            _json.put("priority", priority);
        } catch (Exception e) {
        }
        FlutterBridge.sendDataToFlutterModule(_json.toString(), false);
        AdsGameSpecific.afterImpression(adUnit);
    }

    /**
     * Routes the unit to the manager of its type, with banners going to Admob or MoPub by the
     * switch; other types are ignored.
     */
    public static void updateAdUnitIdToUse(AdUnit adUnit) {
        switch (adUnit.getMopubAdType()) {
            case MOPUB_AD_TYPE_INTERSTITIAL:
                PSMopubInterstitials.updateAdUnit(adUnit);
                return;
            case MOPUB_AD_TYPE_BANNER:
                if (PSAdmobBanners.areAdmobBannersEnabled()) {
                    PSAdmobBanners.updateAdUnit(adUnit);
                    return;
                } else {
                    PSMopubBanners.updateAdUnit(adUnit);
                    return;
                }
            case MOPUB_AD_TYPE_REWARDED:
                PSMopubRewardedVideos.updateAdUnit(adUnit);
                return;
            default:
                return;
        }
    }

    /**
     * Expects a JSON array of id strings in sequence order; for ["x","y"] the unit at sequence 0
     * gets "x" and the unit at sequence 1 gets "y".
     */
    public static void updateAdUnits(String adUnitsString) {
        try {
            JSONArray adUnits = new JSONArray(adUnitsString);
            int adUnitSize = adUnits.length();
            for (int i = 0; i < adUnitSize; i++) {
                // An array longer than the sequence list, or a list not yet built by init, throws
                // inside the try; units before the failing index keep their new ids.
                AdUnit adUnit = adUnitsInSequence.get(i);
                adUnit.setAdUnitId(adUnits.getString(i));
                switch (adUnit.getMopubAdType()) {
                    case MOPUB_AD_TYPE_INTERSTITIAL:
                        PSMopubInterstitials.updateAdUnit(adUnit);
                        break;
                    case MOPUB_AD_TYPE_BANNER:
                        if (PSAdmobBanners.areAdmobBannersEnabled()) {
                            PSAdmobBanners.updateAdUnit(adUnit);
                            break;
                        } else {
                            PSMopubBanners.updateAdUnit(adUnit);
                            break;
                        }
                    case MOPUB_AD_TYPE_REWARDED:
                        PSMopubRewardedVideos.updateAdUnit(adUnit);
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("DTC2", "mopub log: updateAdUnits - Unable to parse as json - " + adUnitsString);
        }
    }

    /**
     * Tells the game first, then Dart, with the status sent as the string "true" or "false".
     */
    private static void updateCurrentConsentStatus(boolean status) {
        GameSpecific.updateCurrentConsentStatusToGame(status);
        JSONObject _json = new JSONObject();
        try {
            _json.put("route", FLUTTER_ROUTE_NAME);
            _json.put("action", "updateConsentStatus");
            _json.put("status", status + "");
        } catch (Exception e) {
        }
        FlutterBridge.sendDataToFlutterModule(_json.toString(), false);
    }

    /**
     * Any value other than "true" grants consent, and a null string throws on equals; the grant
     * may be deferred until the SDK is ready, while the game is told the user's choice at once.
     */
    private static boolean updateCurrentConsentStatusFromDart(String optedOutString, String optReason) {
        Log.d("DTC2", "CCPA: DATA_PRIVACY: CONSENT: got call from dart to native: " + optedOutString + ":" + optReason);
        boolean optedOut = optedOutString.equals("true");
        if (optedOut) {
            revokeMopubConsent();
        } else {
            grantMopubConsent();
        }
        GameSpecific.updateUserChosenConsentStatusToGame(optedOut, optReason);
        return true;
    }

    public static void updateForAdClick(AdUnit adUnit) {
        FlutterBridge.sendDataToFlutterModule(getBaseParamsForDartCall("updateForAdClick", adUnit).toString(), false);
    }

    public static void updateForAdView(AdUnit adUnit) {
        AdsGameSpecific.afterView(adUnit);
    }

    /**
     * Unknown names are logged and ignored.
     */
    public static void updateMopubIdToUse(String adUnitName, String adUnitId, String trackG) {
        Log.i("DTC2", "mopub log: mopub priority - setting for ad unit:" + adUnitName + " - " + adUnitId);
        AdUnit adUnit = getAdUnitForPlacementName(adUnitName);
        if (adUnit == null) {
            Log.i("DTC2", "mopub log: mopub priority - no match found for adUnitName:" + adUnitName + " - " + adUnitId);
            return;
        }
        // Tracks the old id before it is replaced by the new one on the next line, so both appear
        // in the counter.
        Track.trackCounter("ad_tracking", adUnit.getTrackP(), trackG, "0", adUnit.getAdUnitId(), adUnit.getTrackG(), adUnitId, "", "");
        adUnit.setAdUnitId(adUnitId);
        switch (adUnit.getMopubAdType()) {
            case MOPUB_AD_TYPE_INTERSTITIAL:
                PSMopubInterstitials.updateAdUnit(adUnit);
                return;
            case MOPUB_AD_TYPE_BANNER:
                if (PSAdmobBanners.areAdmobBannersEnabled()) {
                    PSAdmobBanners.updateAdUnit(adUnit);
                    return;
                } else {
                    PSMopubBanners.updateAdUnit(adUnit);
                    return;
                }
            case MOPUB_AD_TYPE_REWARDED:
                PSMopubRewardedVideos.updateAdUnit(adUnit);
                return;
            default:
                return;
        }
    }

    /**
     * A null unit is tracked as a debug counter and nothing is sent to Dart; otherwise the
     * timestamp goes to Dart as expireTimestamp.
     */
    public static void updatePlacementBidStatus(AdUnit adUnit, boolean success, long timestamp) {
        if (adUnit == null) {
            Track.trackCounter("debug", "ad_tracking", "bid_status", success + "", "ad_unit_null", "", "", "", "");
            return;
        }
        JSONObject _json = getBaseParamsForDartCall("updatePlacementBidStatus", adUnit);
        try {
            _json.put("success", success);
            _json.put("expireTimestamp", timestamp);
        } catch (Exception e) {
        }
        FlutterBridge.sendDataToFlutterModule(_json.toString(), false);
    }

    /**
     * A null unit is tracked as debug but the message still goes to Dart without the adUnit key; a
     * finished load also clears any forced-load flag for the unit.
     */
    public static void updatePlacementLoadStatus(boolean success, AdUnit adUnit) {
        if (adUnit == null) {
            Track.trackCounter("debug", "ad_tracking", "placement_load_status", success + "", "ad_unit_null", "", "", "", "");
        }
        JSONObject _json = getBaseParamsForDartCall("updatePlacementLoadStatus", adUnit);
        try {
            _json.put("success", success);
        } catch (Exception e) {
        }
        if (adUnit != null && AdsGameSpecific.adLoadForced.containsKey(adUnit.getName())) {
            AdsGameSpecific.adLoadForced.put(adUnit.getName(), false);
        }
        AdsGameSpecific.updatePlacementLoadStatus(success, adUnit);
        FlutterBridge.sendDataToFlutterModule(_json.toString(), false);
    }

    /**
     * Reports a close/open change and the ad count to Dart; a null unit is tracked as debug and
     * the message is sent without an adUnit key.
     */
    public static void updatePlacementStatus(boolean close, int adCount, AdUnit adUnit) {
        if (adUnit == null) {
            Track.trackCounter("debug", "ad_tracking", "placement_status", close + "", "ad_unit_null", "", "", "", "");
        }
        JSONObject _json = getBaseParamsForDartCall("updatePlacementStatus", adUnit);
        try {
            _json.put("close", close);
            _json.put("count", adCount);
        } catch (Exception e) {
        }
        FlutterBridge.sendDataToFlutterModule(_json.toString(), false);
    }

    /**
     * Sent with no ad unit; firstSession goes as "reset" and sessionCount as "variant".
     */
    public static void updateSessionInfo(boolean firstSession, int sessionCount) {
        Log.i("DTC2", "mopub log: updateSessionInfo " + firstSession + " - " + sessionCount);
        JSONObject _json = getBaseParamsForDartCall("updateSessionInfo", null);
        try {
            _json.put("reset", firstSession);
            _json.put("variant", sessionCount);
        } catch (Exception e) {
        }
        FlutterBridge.sendDataToFlutterModule(_json.toString(), false);
    }
}
