/*
 * Static hook layer that the Cocos2d-x host activity calls at lifecycle points, passing each call
 * on to Game, Util, Payments, AlarmReceiver or the JavaScript side through Util.sendJSCallBack.
 * setContext and setActivity fill the static context, activity and payments fields, and later
 * calls read them, so those setters must run first. Notification clicks are counted through
 * Track.trackCounter, either once JS init has finished (handleNotifClick) or just before a forced
 * relaunch (restartGame). Server replies arrive as JSON in processResponse and are routed by
 * controller name. onStop stores a background timestamp that shouldGameRestart compares with the
 * current time.
 */
package in.mellavo;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;

import com.bugsnag.android.Bugsnag;
import com.google.firebase.messaging.RemoteMessage;

import in.daily_puzzle.crossword.R;
import in.mellavo.common.Analytics;
import in.mellavo.common.Friends;
import in.mellavo.common.PSConstants;
import in.mellavo.common.PSUtil;
import in.mellavo.common.Track;
import in.mellavo.pspn.XPromoUtil;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxLocalStorage;
import org.json.JSONException;
import org.json.JSONObject;

public class GameSpecific {

    private static final String TAG = "DTC2";
    /**
     * Set by setContext; getPushNotifChannelName reads resources from it, so calling that first
     * throws NullPointerException.
     */
    private static Context context;
    /**
     * Set by setActivity; used by Bugsnag.start and returned by getActivity.
     */
    private static AppActivity activity;
    private static final String GOOGLE_OAUTH_CLIENT_ID = "YOUR_GOOGLE_OAUTH_CLIENT_ID";
    /**
     * Assigned from Payments.get() inside setActivity; onActivityResult dereferences it, so it
     * stays null if setActivity never ran or Payments.get threw.
     */
    private static Payments payments;

    /**
     * Calls gameSpecificObj.onResume in JS with empty data; onResume uses it after clearing the
     * paused flag.
     */
    public static void callJSGameSpecificOnResume() {
        Util.sendJSCallBack("gameSpecificObj.onResume", "");
    }

    //section for any customizations:
    public static void onCreate() {
        //empty method
    }

    /**
     * Reads the notification extras and acts only when "from" is present; dayType is passed on as
     * the reward day.
     */
    public static void handleNotifClick(Bundle bundle) {
        if (bundle == null) return;

        String from = bundle.getString("from");
        String day = bundle.getString("day");
        String notifName = bundle.getString("notifName");
        String alarmNo = bundle.getString("alarmNo");
        String textOrImage = bundle.getString("textOrImage");
        String rewardDay = bundle.getString("dayType");

        if (from != null) {

            // retries the click tracking until the JS side has finished initialising
            CountDownTimer timer = new CountDownTimer(30000, 10000) {
                boolean trackingDone = false;

                private void tryToTrack() {
                    if(!trackingDone && Util.initJSComplete) {
                        Log.i(TAG, "Tracking notif click:" + notifName);
                        // The "1" is the count sent for this click.
                        Track.trackCounter(from, "click", day, notifName, alarmNo, textOrImage, rewardDay, "1", "");
                        trackingDone = true;
                        Util.setIsNotifClicked(true);
                    }
                }
                public void onTick(long millisUntilFinished) {
                    tryToTrack();
                }

                public void onFinish() {
                    tryToTrack();
                }
            };

            timer.start();
            // Set right away, so the clicked flag is true before the deferred tracking has
            // actually run.
            Util.setIsNotifClicked(true);
        }
    }

    public static String getGoogleSignInClient() {
        return GOOGLE_OAUTH_CLIENT_ID;
    }

    public static String getPushNotifChannelName() {
        return context.getResources().getString(R.string.default_channel_name);
    }

    public static int getPushNotifIcon() {
        return R.mipmap.icon_notif;
    }

    /**
     * Both this and getPushNotifImage pick between the small and full variants with the same flag,
     * so callers pass the same value to each.
     */
    public static int getPushNotifLayout(boolean small) {

        if (small) {
            return R.layout.push_notif_small;
        } else {
            return R.layout.push_notif_format;
        }
    }

    public static int getPushNotifImage(boolean small) {
        if (small) {
            return R.id.push_img_small;
        } else {
            return R.id.push_img;
        }
    }


    public static void onStart() {
        //empty method
    }

    public static void onRestart(Context context) {
        //empty method
    }

    /**
     * Records the time only when PSUtil reports no app activity in front, so moving between the
     * app's own activities does not count as going to the background.
     */
    public static void onStop() {
        if (!PSUtil.isOnAnyAppActivity()) {
            setActivityBackgroundTime(Util.getCurrentTimestamp());
        }
    }

    public static long getActivityBackgroundTime() {

        return AppActivity.getBackGroundTime();

    }

    public static void setActivityBackgroundTime(long startTime) {
        AppActivity.setBackGroundTime(startTime);
    }

    /**
     * The paused flag set here on AlarmReceiver is cleared again in onResume.
     */
    public static void onPause() {
        Game.onPause();
        AlarmReceiver.setAppPaused(true);
    }

    public static void onResume() {
        AlarmReceiver.setAppPaused(false);
        callJSGameSpecificOnResume();

        // Tick interval equals the total, so this only waits 10 s and then calls
        // Payments.tryToConsume once.
        new CountDownTimer(10*1000, 10*1000) {

            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                Payments.tryToConsume();
            }


        }.start();
    }

    public static void onDestroy() {
        //empty method
    }

    public static void onBackPressed() {
        //empty method
    }

    /**
     * Game and Util get the context before it is stored here.
     */
    public static void setContext(Context con) {

        Game.setContext(con);
        Util.setContext(con);
        context = con;
    }

    /**
     * Hands the activity to each helper before loading Payments, Game and Flags, so their get
     * calls can use it; marks the app as live for AlarmReceiver.
     */
    public static void setActivity(AppActivity a) {

        activity = a;
        XPromoUtil.setActivity(a);
        Flags.setContext(activity);
        Game.setContext(a);
        Payments.setActivity(a);
        Util.setActivity(a);
        // Called for its side effects; the result is discarded.
        Util.isPingWorking();
        AlarmReceiver.setAppLive(true);

        // A failure here is only printed, so Game.init and the start time still run. Payments is
        // taken first, since onActivityResult depends on it being set.
        try {
            payments = Payments.get();
            Game.get();

            Flags.get();

            Util.getFileList();

        } catch (Exception e) {
            e.printStackTrace();
        }

        Game.init();
        Util.setAppStartTime();
    }

    /**
     * Opens the Cocos2d-x SQLite store jsb.sqlite with table data; save and load below depend on
     * this having run.
     */
    public static boolean initLocalStorage(Context con) {
        Cocos2dxLocalStorage.setContext(con);
        return Cocos2dxLocalStorage.init("jsb.sqlite", "data");
    }

    /**
     * Returns true whatever setItem did.
     */
    public static boolean saveToLocalStorage(String key, String value) {


        Cocos2dxLocalStorage.setItem(key, value);
        return true;

    }

    public static String loadFromLocalStorage(String key) {
        return Cocos2dxLocalStorage.getItem(key);
    }

    /**
     * A failing start is only logged, not rethrown; it uses the activity field, so setActivity
     * must come first.
     */
    public static void initBugsNagFromGame() {
        try {
            Bugsnag.start(activity);
        } catch (Exception e) {
            Log.i(TAG, "BugsNag exception msg :" + e.toString());

        }
    }

    public static boolean platformInitCompleted() {
        return Util.initJSComplete;
    }

    public static boolean sendCallBack(String method, String data) {
        return Util.sendJSCallBack(method, data);
    }


    public static void downloadFile(String fn, String getUrl, String location, String callback, String paramsData) {
        Util.downloadFile(fn, getUrl, location, callback, paramsData);
    }

    /**
     * Expects keys s (boolean), c, a and d (object); a missing key or bad JSON throws, and the
     * exception goes to Analytics with nothing routed. Example:
     * {"s":true,"c":"friends","a":"x","d":{}} calls Friends.respHandler("x", {}, true).
     */
    public static void processResponse(String response) {

        try {
            Log.i(TAG, "Got response:" + response);
            JSONObject respData = new JSONObject(response);
            final boolean success = respData.getBoolean("s");
            final String controllerName = respData.getString("c");
            final String actionName = respData.getString("a");
            final JSONObject data = respData.getJSONObject("d");

            // "track" replies are accepted but ignored. "leagues" and "friends" are routed on.
            if (controllerName.equals("track")) {
                // track responses need no handling
            } else if (controllerName.equals("leagues")) {
                Event.respHandlerLeagues(actionName, data, success);
            } else if (controllerName.equals("friends")) {
                Friends.respHandler(actionName, data, success);
            } else {
                Log.i(TAG, "Unknown controller received from server:" + response);
            }
        } catch (Exception e) {
            Analytics.logException(e);
        }
    }

    /**
     * Returns whatever the billing helper returns, which tells the caller whether the result was
     * handled.
     */
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return payments.mHelper.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * Counts the last notification click if one is stored, then schedules the launcher intent 100
     * ms ahead and ends the process; the labelled block lets a Game load failure skip only the
     * tracking.
     */
    public static void restartGame(Context context) {

        Intent mStartActivity = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        clickTracking:
        if(AlarmReceiver.lastNotifBundle != null) {
            Bundle bundle = AlarmReceiver.lastNotifBundle;
            String from = bundle.getString("from");
            String day = bundle.getString("day");
            String notifName = bundle.getString("notifName");
            String alarmNo = bundle.getString("alarmNo");
            String textOrImage = bundle.getString("textOrImage");
            Log.i(TAG, "Click tracking:" + notifName);

            Game game;
            try {
                game = Game.get();
            } catch (Exception e) {
                // If Game cannot be loaded, the click is not tracked; the relaunch below still
                // happens.
                break clickTracking;
            }

            // The experiment variant prefixes the alarm number: with alarmNo "3", control gives
            // "control_3", variant 1 gives "var1_3", and any other value gives "var2_3".
            int expInt = game.getNotifRevampExp();
            String clickAlarmNumberSplit;

            if(expInt == PSConstants.EXP_VAR_CONTROL){
               clickAlarmNumberSplit = "control_"+alarmNo;
            }else if(expInt == PSConstants.EXP_VAR_1){
                clickAlarmNumberSplit = "var1_"+alarmNo;
            }else{
                clickAlarmNumberSplit = "var2_"+alarmNo;
            }

            Track.trackCounter(from, "click", day, notifName, clickAlarmNumberSplit, textOrImage, "", "1", "");
        }

        PendingIntent mPendingIntent = PendingIntent.getActivity(context, 0, mStartActivity,
                PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The alarm is held by the system service, so it still fires after System.exit ends this
        // process and starts the app again.
        mgr.set(AlarmManager.RTC, Util.getCurrentTimestampMs() + 100, mPendingIntent);
        System.exit(2);

    }

    /**
     * No remote config defaults are supplied; callers get an empty, mutable map.
     */
    public static Map<String, Object> getRemoteConfigsMapDefaults() {
        return new HashMap<>();
    }

    public static void remoteConfigFetchOnSuccess() {
        //empty method
    }

    public static void remoteConfigFetchOnFailure() {
        //empty method
    }

    public static int getRemoteConfigsXMLDefaults() {
        return -1;
    }

    public static void handleFirebasePropertyNotif(RemoteMessage remoteMessage) {
    }

    public static void setupDailyAlarm() {
        Util.setupDailyAlarm();
    }


    /**
     * Sends {"token":...} to JS; if building the JSON fails, data stays empty and JS is still
     * called with "".
     */
    public static void saveUpdatedFirebaseToken(String token) {
        JSONObject jsonObject = new JSONObject();
        String data = "";
        try {
            jsonObject.put("token", token);
            data = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Util.sendJSCallBack("gameObj.setParseId", data);
    }




    public static AppActivity getActivity(){
        return activity;
    }


    /**
     * True only when a background time is stored (0 means unset) and more than 300 units of
     * Util.getCurrentTimestamp have passed since onStop saved it. Example: stored 1000, now 1301
     * gives true; now 1300 gives false.
     */
    public static boolean shouldGameRestart(){
        long apptime = Util.getCurrentTimestamp();
        long activityTime = getActivityBackgroundTime();
        if(activityTime != 0 && apptime - activityTime > 300){
            return true;
        }
        return false;
    }

    public static void updateCurrentConsentStatusToGame(boolean status) {
        Log.d(TAG,"CCPA: DATA_PRIVACY: CONSENT: sending consent status to game" + status);
        // The flag goes to JS as "1" or "0".
        Util.sendJSCallBack("psPrivacyObj.setCurrentConsentStatus", ""+ (status ? 1 : 0));
    }

    public static void updateUserChosenConsentStatusToGame(boolean status, String name) {
        Log.d(TAG,"CCPA: DATA_PRIVACY: CONSENT: sending consent data to game "+ status +":"+ name);
        // Sent as flag then name, so true with "x" becomes "1:x".
        Util.sendJSCallBack("psPrivacyObj.updateUserChosenConsentStatusToGame", (status ? 1 : 0)+":"+name );
    }

    public static void updateUserPrivacyDataFromDart(String data) {
        Util.sendJSCallBack("psPrivacyObj.updateUserPrivacyDataFromDart", data );
    }

}
