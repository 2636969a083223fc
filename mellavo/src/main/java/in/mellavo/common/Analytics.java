/*
 * Forwards game events and user data to Firebase Analytics, Crashlytics and Remote Config, to
 * Adjust, and on purchase also to Tapjoy and the Facebook app-events logger. All state is static:
 * init stores the Firebase instances, builds Remote Config once and keeps the activity. Most
 * methods dereference those fields with no null check, so init must run first; init(Context)
 * leaves the activity unset, yet installEvent and triggerAdjustCustomEvent read it. Remote Config
 * results and the app instance id arrive asynchronously and go back to the game through
 * GameSpecific and Util callbacks, while once-only Adjust events are guarded by boolean flags in
 * the GamePrefs preferences file.
 */
package in.mellavo.common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.tapjoy.Tapjoy;

import in.mellavo.GameSpecific;
import in.mellavo.PSPNGameSpecific;
import in.mellavo.Util;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.Map;

/**
 * This object contains methods for analytics and integration to various
 * services.
 *
 */
public class Analytics {
    /**
     * Stays "" until the asynchronous lookup started by fetchFirebaseAppInstanceId succeeds and
     * setFirebaseAppInstanceId stores the id.
     */
    public static String firebaseAppInstanceId = "";
    /**
     * Set only by init(Activity); used to open GamePrefs, to scope Task listeners and to create
     * the Facebook logger.
     */
    private static Activity activity;
    private static FirebaseAnalytics mFirebaseAnalytics;
    private static FirebaseCrashlytics crashlytics;
    /**
     * Built once by initializeRemoteConfig; while it is null the four getters return false, 0.0, 0
     * or "", the same values Remote Config gives for a key with no value.
     */
    private static FirebaseRemoteConfig mFirebaseRemoteConfig;

    public static void alarmErrorEvent(String failMessage) {
        Bundle params = new Bundle();
        params.putString("type", failMessage);
        mFirebaseAnalytics.logEvent("alarm_error", params);
    }

    public static void alarmEvent(String eventFor) {
        Bundle params = new Bundle();
        params.putString("type", eventFor);
        mFirebaseAnalytics.logEvent("alarm", params);
    }

    /**
     * Logs under the same "alarm" name as alarmEvent, adding the "day" parameter, so both feed one
     * event in reports.
     */
    public static void alarmEventFor(String alarmDate, String alarmTag) {
        Bundle params = new Bundle();
        params.putString("day", alarmDate);
        params.putString("type", alarmTag);
        mFirebaseAnalytics.logEvent("alarm", params);
    }

    public static void bannerEventFor(String eventType) {
        Bundle params = new Bundle();
        params.putString("status", eventType);
        mFirebaseAnalytics.logEvent("BannerAds", params);
    }

    /**
     * Track a crash event
     *
     */
    public static void crashEvent(String msgTag, String msgName, String msgDetail) {
        // Passes "crash" and the three message parts first, then "1" as the eighth argument,
        // leaving the other slots empty.
        Track.trackCounter("crash", msgTag, msgName, msgDetail, "", "", "", "1", "");
    }

    public static void customEvent(String category, String action, String label, String value, String event, String actionFor, String mode, String product, int customdimen1, String details) {
        // Fields are joined with ";" and not escaped, so a value containing ";" shifts the ones
        // after it; category "shop", action "buy", customdimen1 3 and the rest empty give
        // "shop;buy;;;;;;;3;".
        String message = category + ";" + action + ";" + label + ";" + value + ";" + event + ";" + actionFor + ";" + mode + ";" + product + ";" + customdimen1 + ";" + details;
        sendReport(message);
    }

    /**
     * Remote Config serves a fetch from its cache if the last successful fetch is younger than the
     * 12-hour interval set in initializeRemoteConfig, so calling this often does not reach the
     * server each time.
     */
    public static void fetchAndActivateRemoteConfig() {

        if(mFirebaseRemoteConfig == null){
            Log.i("DTC2", "REMOTE CONFIG fetchAndActivateRemoteConfig: remote config not initialized");
            return;
        }

        try{
            // A listener bound to an activity is removed when that activity stops, so if it stops
            // first neither GameSpecific callback runs.
            mFirebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(activity, new OnCompleteListener<Boolean>() {
                @Override
                public void onComplete(Task<Boolean> task) {
                    Log.i("DTC2", "REMOTE CONFIG fetch " + (task.isSuccessful() ? "succeeded" : "failed"));
                    if (task.isSuccessful()) {
                        GameSpecific.remoteConfigFetchOnSuccess();
                    } else {
                        GameSpecific.remoteConfigFetchOnFailure();
                    }
                }
            });
        }catch (Exception e){
            logException(e);
        }
    }

    /**
     * Starts the lookup and returns at once; the id is delivered later through
     * setFirebaseAppInstanceId.
     */
    public static void fetchFirebaseAppInstanceId() {
        try {
            mFirebaseAnalytics.getAppInstanceId().addOnCompleteListener(activity, new OnCompleteListener<String>() {
                @Override
                public void onComplete(Task<String> task) {
                    try {
                        // getResult throws when the task failed; the catch then leaves the stored
                        // id unchanged and sends no callback.
                        setFirebaseAppInstanceId(task.getResult());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns nothing despite its name; it only starts the fetch, and the value arrives later in
     * firebaseAppInstanceId and through the game callback.
     */
    public static void getFirebaseAppInstanceId() {
        fetchFirebaseAppInstanceId();
    }

    public static boolean getRemoteConfigBooleanValue(String configKey) {

        if(mFirebaseRemoteConfig == null){
            Log.i("DTC2", "REMOTE CONFIG getRemoteConfigBooleanValue: remote config not initialized");
            return false;
        }

        // Returns the active fetched value, else the default from GameSpecific's defaults, else
        // false.
        return mFirebaseRemoteConfig.getBoolean(configKey);
    }

    public static double getRemoteConfigDoubleValue(String configKey) {

        if(mFirebaseRemoteConfig == null){
            Log.i("DTC2", "REMOTE CONFIG getRemoteConfigDoubleValue: remote config not initialized");
            return 0.0;
        }

        return mFirebaseRemoteConfig.getDouble(configKey);
    }

    public static long getRemoteConfigLongValue(String configKey) {

        if(mFirebaseRemoteConfig == null){
            Log.i("DTC2", "REMOTE CONFIG getRemoteConfigLongValue: remote config not initialized");
            return 0;
        }

        return mFirebaseRemoteConfig.getLong(configKey);
    }

    public static String getRemoteConfigStringValue(String configKey) {

        if(mFirebaseRemoteConfig == null){
            Log.i("DTC2", "REMOTE CONFIG getRemoteConfigStringValue: remote config not initialized");
            return "";
        }

        return mFirebaseRemoteConfig.getString(configKey);
    }

    /**
     * Goes through the once-only path, so it fires at most once for each refId on this install.
     */
    public static void incentLevelComplete(String refId, String gid) {
        String eventToken = "ot8880";
        triggerAdjustCustomEvent(refId, eventToken, gid);
    }

    /**
     * A failure is swallowed, but the activity is still stored because the assignment is outside
     * the try, so later calls may meet null Firebase fields.
     */
    public static void init(Activity in_activity) {
        try {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(in_activity);
            crashlytics = FirebaseCrashlytics.getInstance();

            initializeRemoteConfig();
        } catch (Exception e) {
        }
        activity = in_activity;
    }

    /**
     * Same setup without storing an activity; any activity kept by an earlier init(Activity)
     * stays.
     */
    public static void init(Context context) {
        try {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
            crashlytics = FirebaseCrashlytics.getInstance();

            initializeRemoteConfig();
        } catch (Exception e) {
        }
    }

    private static void initializeRemoteConfig(){

        try{

            // Both init overloads reach this, and the null check keeps the settings and defaults
            // from being applied twice.
            if(mFirebaseRemoteConfig == null){
                mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
                FirebaseRemoteConfigSettings.Builder configBuilder = new FirebaseRemoteConfigSettings.Builder();

                configBuilder.setMinimumFetchIntervalInSeconds(43200L); // 43,200 seconds = 12 hours

                FirebaseRemoteConfigSettings remoteConfigSettings = configBuilder.build();

                mFirebaseRemoteConfig.setConfigSettingsAsync(remoteConfigSettings);
                // Both setters are asynchronous and not awaited, so a getter called just after
                // init may run before the defaults are in place.
                mFirebaseRemoteConfig.setDefaultsAsync(GameSpecific.getRemoteConfigsXMLDefaults());
            }

        }catch (Exception e){
            logException(e);
        }
    }

    public static void install(String event, String source, String medium, String term, String content, String name) {
        // Only a null source cancels the event; the other null fields are sent as empty strings.
        if (source == null) {
            //source not existed - skip install event
            return;
        }
        if (medium == null) {
            medium = "";
        }
        if (term == null) {
            term = "";
        }
        if (content == null) {
            content = "";
        }
        if (name == null) {
            name = "";
        }

        try {
            // mFirebaseAnalytics is checked only after the parameters are normalized, which makes
            // this one of the few events that are skipped, not thrown, before init.
            if (mFirebaseAnalytics == null) {
                Log.i("DTC2", "Null objects while tracking installs");
                return;
            }

            Bundle params = new Bundle();
            params.putString("source", source);
            params.putString("medium", medium);
            params.putString("term", term);
            params.putString("content", content);
            params.putString("campaign", name);

            mFirebaseAnalytics.logEvent(event, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fires the install event at most once per syncid: syncid "42" uses flag "install_42", so the
     * first call sends it and later calls find the flag and do nothing.
     */
    public static void installEvent(String refid, String syncid) {

        // The once-only flags live in the "GamePrefs" file.
        SharedPreferences mSettings = activity.getSharedPreferences("GamePrefs", Context.MODE_PRIVATE);
        String checkString = "install_" + syncid;

        Map<String, ?> prefsMap = mSettings.getAll();
        String evtype = "install";
        // evty becomes "logout" if any stored key contains this event's own token, as
        // triggerAdjustCustomEvent's key would if called with it; otherwise it is "install".
        for (Map.Entry<String, ?> entry : prefsMap.entrySet()) {
            if (entry.getKey().contains("mado3b")) {
                evtype = "logout";
                break;
            }
        }

        if (mSettings != null && !mSettings.getBoolean(checkString, false)) {
            String eventToken = "mado3b";
            AdjustEvent adjustEvent = new AdjustEvent(eventToken);
            adjustEvent.addPartnerParameter("refid", refid);
            adjustEvent.addPartnerParameter("gid", "17");
            adjustEvent.addPartnerParameter("cli", "0");
            adjustEvent.addPartnerParameter("b", "" + PSUtil.getVersionCode());
            adjustEvent.addPartnerParameter("evty", evtype);
            adjustEvent.addPartnerParameter("syncid", syncid);

            Adjust.trackEvent(adjustEvent);

            Log.i("DTC2", "firing custom install event with refid::" + refid);
            SharedPreferences.Editor editor = mSettings.edit();
            // apply updates the in-memory preferences at once and writes to disk later, so a
            // second call right after already sees the flag.
            editor.putBoolean(checkString, true);
            // Apply the edits!
            editor.apply();
        }

    }

    public static void interstitialEventFor(String eventType) {
        Bundle params = new Bundle();
        params.putString("status", eventType);
        mFirebaseAnalytics.logEvent("interstitialAds", params);
    }

    public static void invite(String type, String fromstate, int ptytrack) {
        Bundle params = new Bundle();
        params.putString("method", type);
        params.putString("screen", fromstate);
        params.putInt("count", ptytrack);
        mFirebaseAnalytics.logEvent("invite", params);
    }

    /**
     * setCustomKey replaces the key's earlier value, so a crash report carries only the last level
     * ended; cost is sent as "score".
     */
    public static void levelEnd(String playingLevelName, String currentaction, String heartslice, int cost, boolean result) {
        crashlytics.setCustomKey("level_end", playingLevelName);

        Bundle params = new Bundle();
        params.putString("level", playingLevelName);
        params.putInt("score", cost);
        params.putBoolean("success", result);
        mFirebaseAnalytics.logEvent("level_end", params);
    }

    public static void levelStart(String playingLevelName, String currentaction, String heartslice) {
        crashlytics.setCustomKey("level_start", playingLevelName);
        Bundle params = new Bundle();
        params.putString("level", playingLevelName);
        mFirebaseAnalytics.logEvent("level_start", params);
    }

    /**
     * Asks Crashlytics for its instance directly instead of using the field, so it does not depend
     * on init; any failure here is ignored.
     */
    public static void logException(final Exception e) {
        try {
            FirebaseCrashlytics.getInstance().recordException(e);
        } catch (Exception ex) {

        }
    }

    public static void login(String socialID, String state, boolean result) {
        Bundle params = new Bundle();
        params.putString("screen", state);
        params.putBoolean("success", result);
        mFirebaseAnalytics.logEvent("login", params);
    }

    public static void notifNotSentEventFor(String alarmDate, String alarmTag, String failMessage) {
        Bundle params = new Bundle();
        params.putString("day", alarmDate);
        params.putString("type", alarmTag);
        params.putString("reason", failMessage);
        mFirebaseAnalytics.logEvent("alarm_not_sent_", params);
    }

    public static void notifSentEventFor(String alarmDate, String alarmTag, String repeat, String message) {
        Bundle params = new Bundle();
        params.putString("day", alarmDate);
        params.putString("type", alarmTag);
        params.putString("name", repeat);
        params.putString("graphic", message);

        mFirebaseAnalytics.logEvent("alarm_sent_", params);
    }

    public static void offerwallEventFor(String eventType, String eventFor) {
        Bundle params = new Bundle();
        params.putString("status", eventType);
        params.putString("offerwallType", eventFor);
        mFirebaseAnalytics.logEvent("offerwallAds", params);
    }

    public static void purchase(boolean success, float value, String priceCurrency, String playingLevelName, String currentaction, String productID, String transactionId, String productTitle, String platform) {
        // Nothing is sent for a failed purchase; a success goes to Tapjoy, Adjust revenue,
        // Firebase and Facebook in that order.
        if (success) {
            Tapjoy.trackPurchase(productID, priceCurrency, value, null);
            AdjustEvent adjustEvent = new AdjustEvent("g2hhi0");
            adjustEvent.setRevenue(value, priceCurrency);
            Adjust.trackEvent(adjustEvent);
            Bundle params = new Bundle();

            // The float is widened to double, so 0.99f is sent as 0.9900000095367432.
            params.putDouble("value", value);
            params.putString("currency", priceCurrency);
            params.putString("transaction_id", transactionId);
            mFirebaseAnalytics.logEvent("ecommerce_purchase", params);
            // Currency.getInstance throws IllegalArgumentException for a code that is not ISO
            // 4217; nothing catches it, and by then the three earlier trackers have already
            // logged.
            AppEventsLogger.newLogger(activity).logPurchase(BigDecimal.valueOf(value), Currency.getInstance(priceCurrency));
        }
    }

    public static void purchaseBegin(float cost, String priceCurrency, String productTitle, String productID, String sku) {
        Bundle params = new Bundle();
        params.putDouble("value", cost);
        params.putString("currency", priceCurrency);
        mFirebaseAnalytics.logEvent("begin_checkout", params);
    }

    public static void rating(int rate, String refType) {
        Bundle params = new Bundle();
        params.putInt("rate", rate);
        params.putString("item_name", refType);
        mFirebaseAnalytics.logEvent("rating", params);
    }

    public static void refIdMissing(int cbdone) {
        // Connectivity is sampled when this runs; cbdone is sent under the key "level".
        boolean online = PSUtil.isOnline();
        Bundle params = new Bundle();
        params.putInt("level", cbdone);
        params.putBoolean("online", online);
        mFirebaseAnalytics.logEvent("RefIdMissing", params);
    }

    public static void screenView(String screen) {
        // Sets the screen as a Crashlytics key, overwriting the earlier one, so crash reports show
        // the last screen viewed.
        crashlytics.setCustomKey("screen", screen);

        Bundle params = new Bundle();
        params.putString("item_name", screen);
        mFirebaseAnalytics.logEvent("view_item", params);
    }

    /**
     * Logs a Firebase event of any name with refid, the game id from PSPNGameSpecific, cli 0 and
     * the version code as b.
     */
    public static void sendFirebaseCustomEvent(String eventName, String refId) {
        Bundle params = new Bundle();

        params.putString("refid", refId);
        params.putInt("gid", PSPNGameSpecific.GAME_ID);
        params.putInt("cli", 0);
        params.putInt("b", PSUtil.getVersionCode());

        mFirebaseAnalytics.logEvent(eventName, params);

    }

    public static void sendFirebaseErrorEvents(String name, String refid) {
        Bundle params = new Bundle();
        params.putString("SpriteName", refid);
        mFirebaseAnalytics.logEvent(name, params);
    }

    public static void sendFirebasePositionEvents(String name, String refid) {
        Bundle params = new Bundle();
        params.putString("ScreenName", refid);
        mFirebaseAnalytics.logEvent(name, params);
    }

    public static void sendFirebaseScreenErrorEvent(String screenupdate) {
        Bundle params = new Bundle();
        params.putString("Updating", screenupdate);
        mFirebaseAnalytics.logEvent("ScreenUpdateError", params);
    }

    public static void sendReport(String message) {
        try {
            // If crashlytics is still null, the NullPointerException is caught and a debug counter
            // goes through Track instead.
            crashlytics.log(message);
        } catch (Exception e) {
            Track.trackCounterImmediate("debug", "analytics_error_sendReport", "", "", "","", "", "", "");
        }
    }

    public static void setAppOpen() {
        try {
            // Same fallback as sendReport: an uninitialized analytics field ends up as a Track
            // debug counter, not a crash.
            mFirebaseAnalytics.logEvent("app_open", new Bundle());
        } catch (Exception e) {
            Track.trackCounterImmediate("debug", "analytics_error", "", "", "","", "", "", "");
        }
    }

    public static void setDeviceInfo(String name, String width, String height, String model, String manufacturer, String country, String online) {
        crashlytics.setCustomKey("cpu_arch", name);
        // String concatenation turns a null width, height or online value into the text "null".
        crashlytics.setCustomKey("device_width", "" + width);
        crashlytics.setCustomKey("device_height", "" + height);
        crashlytics.setCustomKey("device_model", model);
        crashlytics.setCustomKey("country", country);
        crashlytics.setCustomKey("online", "" + online);
    }

    public static void setFirebaseAppInstanceId(String appInstanceId) {
        //Send call back to the game
        firebaseAppInstanceId = appInstanceId;

        // The id is stored first so that code reading the field during the game callback already
        // sees it.
        Util.sendJSCallBack("userObj.setFirebaseAppInstanceId", firebaseAppInstanceId);

        Log.d("DTC2", "Checking Firebase id setted -" + firebaseAppInstanceId);

    }

    public static void setUserId(String refid, String deviceID) {
        // The device id becomes the Crashlytics user id, and refid is kept as a separate custom
        // key.
        crashlytics.setUserId(deviceID);
        crashlytics.setCustomKey("tracking_id", refid);
    }

    public static void setUserProperty(String property, String refId) {
        // Unlike most event methods, this one checks for null and does nothing before init.
        if (mFirebaseAnalytics == null) {
            Log.i("DTC2", "setUserProperty: firebase analytics not initialized");
            return;
        }

        mFirebaseAnalytics.setUserProperty(property, refId);
    }

    public static void share(String method, String isAppInvite, String invitor, String id) {
        Bundle params = new Bundle();
        params.putString("method", method);
        params.putString("item_name", isAppInvite);
        params.putString("content_type", invitor);
        params.putString("item_id", id);
        mFirebaseAnalytics.logEvent("share", params);
    }

    public static void signUp(String social_id, String new_uid, boolean retval) {
        Bundle params = new Bundle();
        params.putString("method", social_id);
        params.putString("rid", new_uid);
        params.putBoolean("success", retval);
        mFirebaseAnalytics.logEvent("sign_up", params);
    }

    public static void syncFabricEvent(String eventtype, String eventName) {

    }

    /**
     * Fires at most once per token and refid pair: token "ot8880" with refid "r1" uses flag
     * "ot8880_r1"; the flag is written only after the event is sent.
     */
    public static void triggerAdjustCustomEvent(String refid, String eventToken, String gid) {
        SharedPreferences mSettings = activity.getSharedPreferences("GamePrefs", Context.MODE_PRIVATE);
        String checkString = eventToken + "_" + refid;

        if (mSettings != null && !mSettings.getBoolean(checkString, false)) {
            triggerAdjustEvent(refid, eventToken, gid);
            SharedPreferences.Editor editor = mSettings.edit();
            editor.putBoolean(checkString, true);
            // Apply the edits!
            editor.apply();
        }

    }


    /**
     * Sends every time it is called, with no flag check; partner parameters gid "17", cli "0" and
     * b (the version code) are fixed.
     */
    public static void triggerAdjustEvent(String refid, String eventToken, String gid) {
        AdjustEvent adjustEvent = new AdjustEvent(eventToken);
        adjustEvent.addPartnerParameter("refid", refid);
        adjustEvent.addPartnerParameter("gid", "17");
        adjustEvent.addPartnerParameter("cli", "0");
        adjustEvent.addPartnerParameter("b", "" + PSUtil.getVersionCode());

        // The gid argument travels as "ts" both as a callback and as a partner parameter.
        adjustEvent.addCallbackParameter("ts", gid);
        adjustEvent.addPartnerParameter("ts", gid);

        Adjust.trackEvent(adjustEvent);
        Log.i("DTC2", "firing adjust event with refid::" + refid);

    }


    /**
     * Sends a bare event without refid or ts and has no once-only guard.
     */
    public static void triggerAdsAdjustEvents(String eventToken) {
        AdjustEvent adjustEvent = new AdjustEvent(eventToken);
        adjustEvent.addPartnerParameter("gid", "17");
        adjustEvent.addPartnerParameter("cli", "0");
        adjustEvent.addPartnerParameter("b", "" + PSUtil.getVersionCode());
        Adjust.trackEvent(adjustEvent);

    }

    public static void updateVirtualCurrency(String currency, int besttime, String details, String productId) {
    }

    public static void userSyncEnd(boolean withRefId, String accountType, boolean result) {
        Bundle params = new Bundle();
        params.putBoolean("hasRefId", withRefId);
        params.putString("action", accountType);
        params.putBoolean("success", result);
        mFirebaseAnalytics.logEvent("SyncEndUser", params);
    }

    public static void userSyncStart(boolean withRefId) {
        Bundle params = new Bundle();
        params.putBoolean("hasRefId", withRefId);
        mFirebaseAnalytics.logEvent("SyncStartUser", params);
    }

    public static void videoEventFor(String eventType) {
        Bundle params = new Bundle();
        params.putString("status", eventType);
        mFirebaseAnalytics.logEvent("videoAds", params);
    }
}
