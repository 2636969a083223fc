/*
 * Static helper layer between a Cocos2d-x game and Android. It keeps one shared Activity and
 * Context, set through setActivity or setContext, and many methods use them without their own null
 * check, so one of those setters must run first. Script callbacks are formatted by getEvalString
 * and queued onto the GL thread by sendJSCallBack; they are dropped until initJSComplete has been
 * called. Local notification alarms are scheduled through AlarmManager toward AlarmReceiver, and
 * many small getters and setters keep notification flags and counters in SharedPreferences files
 * named by the caller. Downloaded and saved files go to the app's private files directory, and an
 * in-memory index built by getFileList answers fileExists and is mirrored into Cocos local
 * storage.
 */
package in.mellavo;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.TrafficStats;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AlignmentSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.adjust.sdk.Adjust;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.ads.RewardedVideoAd;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;

import in.daily_puzzle.crossword.R;
import in.mellavo.common.Analytics;
import in.mellavo.common.Controller;
import in.mellavo.common.Track;
import in.mellavo.common.User;
import in.mellavo.common.flutter.FlutterBridge;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.cocos2dx.lib.Cocos2dxLocalStorage;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so the fields below hold process-wide state shared by all callers and
 * threads, with no synchronization.
 */
public class Util {
  /**
   * Written by setActivity and setContext; most file, preference, alarm and package-manager
   * helpers read it directly.
   */
  private static Context context;
  /**
   * Only setActivity assigns this, so after setContext alone the activity-based helpers still see
   * the earlier value or null.
   */
  private static Activity activity;
  /**
   * Gate for the private sendJSCallBack: while false, callbacks are logged and discarded, not
   * buffered for later delivery.
   */
  public static boolean initJSComplete = false;

  /**
   * downloadImages returns early while this is true.
   */
  static boolean downloadImageInProgress = false;

  /**
   * Milliseconds from getCurrentTimestampMs, written at the start of each downloadImages run that
   * passes the throttle.
   */
  static long lastDownloadTime                = 0; // the time of the last download
  /**
   * Upper bound on how many missing files one downloadImages call may queue; files already on disk
   * do not count toward it.
   */
  static int maxAtOneTime    = 21; // number of images at once allowed
  /**
   * Files queued by the latest downloadImages run; together with lastDownloadTime it forms the
   * throttle, which only refuses a new run inside 90 seconds when this is above 2.
   */
  static int lastDownloadCount = 0;
  /**
   * Cached answer of hasNetworkConnectivity, reused for up to 5 seconds after lastNetworkCheck.
   */
  private static boolean userIsNetworkConnected = true;
  static boolean isPingWorking = true;
  /**
   * Seconds, not milliseconds, because hasNetworkConnectivity compares it with
   * getCurrentTimestamp.
   */
  private static long lastNetworkCheck = 0;
  private static long lastPingCheck    = 0;

  static boolean check                    = false;
  private static String pushNotifType = "";
  private static String notifString = "";
  static String appIndexingInfo = "";
  private static boolean isNotifClicked = false;
  /**
   * Epoch milliseconds set by setAppStartTime; stays 0 until that is called.
   */
  public static long app_start_time=0;
  public static String screenName = "";
  /**
   * At most one screen trace runs at a time; screenTraceStart ignores calls while this is non-null
   * and screenTraceStop clears it.
   */
  private static Trace myTrace;
  /**
   * Map from file name to true for files known in the private files directory. It is null until
   * getFileList runs; while null, fileExists falls back to opening the file on disk.
   */
  private static JSONObject filesStored;
  /**
   * Milliseconds of the last mirror write by updateFileListFile, used to limit those writes to one
   * per 5 seconds.
   */
  private static long fileListUpdateTime;
  private RewardedVideoAd mAd;
  private static RewardedVideoAd rewardedVideoAd;

  public static void log(String str){
    // All logging in this class goes to the info level under the tag DTC2.
    Log.i("DTC2", str);
  }

  public static void initJSComplete(){
    initJSComplete = true;
  }

  public static boolean isStaging(){
    // Parity of the version code selects the mode: 41 gives staging, 42 does not. When no context
    // is set getVersionCode returns 0, which counts as not staging.
    if(getVersionCode()%2 == 0){
      return false;
    }
    else{
      return true;
    }
  }

  public static String getParseId(){
    // The Firebase instance token can still be null before registration completes; that case is
    // turned into an empty string so callers never get null.
    String token = FirebaseInstanceId.getInstance().getToken();
    if(token == null){
      token = "";
    }
    return token;
  }

  public static boolean isCallable(Intent intent, Context context) {
    // Answers whether at least one activity matches the intent with the default category. The
    // share helpers call it before startActivity, because starting an intent that no activity can
    // handle throws.
    if (context == null) {
      return false;
    }
    List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(
            intent, PackageManager.MATCH_DEFAULT_ONLY);
    if (list == null) {
      return false;
    }
    return list.size() > 0;
  }

  public static boolean isErrorCode(int err){
    // Only -1 through -4 count as error codes; 0 and other negative values are not.
    return err==-1 || err==-2 || err==-3 || err==-4;
  }

  public static String getFailReason(int err){
    // -1 is an error code that has no reason of its own, so it falls through to not_defined like
    // any unknown value.
    String reason = "not_defined";
    if(err==-2){
      reason = "no_fbconnect";
    }
    else if(err==-3){
      reason = "no_invitable";
    }
    else if(err==-4){
      reason = "no_image";
    }
    return reason;
  }

  public static void setActivity(Activity act){
    // The same object serves as both activity and context, so one call satisfies both kinds of
    // helper.
    activity = act;
    context  = act;
  }

  public static void setContext(Context con){
    context = con;
  }

  public static String getAdvertiserId(){
    // Any failure to fetch the advertising ID, including the library refusing to run on the main
    // thread, yields an empty string instead of an exception.
    String ret = "";
    try{
      ret = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
    }
    catch (Exception e) {
    }
    return ret;
  }

  public static String getAdjustId(){
    return Adjust.getAdid();
  }

  public static boolean isTriggeredFromPushNotif() {
    return AppActivity.checkIfTriggerFromPushNotif();
  }

  public static String getPushNotifTypeV1() {
    // Value stored by setPushNotifType, or an empty string before any set.
    Log.i("DTC2","this is val get "+pushNotifType);
    return pushNotifType;
  }

  public static String getAppIndexingInfo() {
    return appIndexingInfo;
  }

  public static void setAppIndexingInfo(String string) {
    appIndexingInfo = string;
  }

  public static void setPushNotifType(String string) {
    pushNotifType=string;
    Log.i("DTC2","this is val 11 "+pushNotifType);
  }

  public static void setAppStartTime(){
    app_start_time = getCurrentTimestampMs();
  }

  public static String getAppStartTime() {
    // Returned as a decimal string; it reads 0 until setAppStartTime has been called.
    return ""+app_start_time;
  }

  public static boolean getIsNotifClicked() {
    return isNotifClicked;
  }

  public static void setIsNotifClicked(boolean val) {
    isNotifClicked = val;
  }

  public static String getCpuArch(){
    return Build.CPU_ABI;
  }

  public static String getShowScreenQuestId(){
    // Reads the pushNotifPref file, which differs from the pushNotifPrefFlag file and key used by
    // getScreenQuestId.
    SharedPreferences pushNotifPref = activity.getSharedPreferences("pushNotifPref", 0);
    return pushNotifPref.getString("showScreenQuestId", "");
  }

  public static void closeApp(){
    // Ends the process at once with status 1; no activity lifecycle callbacks run after this.
    System.exit(1);
  }

  public static boolean isFbInstalled(){
    // True when any of the three package names is installed; each check rescans the installed
    // list.
    return isAppInstalled("com.facebook.katana") || isAppInstalled("com.facebook.lite") ||
            isAppInstalled("com.facebook.android");
  }

  public static boolean isAppInstalled(String packageName) {
    // Scans the installed applications for an exact package name match; what the list contains is
    // subject to the platform's package visibility rules.
    List<ApplicationInfo> apps = context.getPackageManager().getInstalledApplications(0);
    for(ApplicationInfo app:apps){
      if(app.packageName.equals(packageName)){
        return true;
      }
    }
    return false;
  }

  public static boolean launchAnotherGame(String packageName){
    // The launch intent is null when the package is missing or has no launcher entry, and that is
    // reported as false.
    Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
    if(launchIntent != null){
      context.startActivity(launchIntent);
      return true;
    }
    return false;
  }

  public static boolean isNumeric(String str){
    // Any text Double.parseDouble accepts counts, so "1e3", " 5 " and "NaN" return true; a null
    // argument throws rather than returning false.
    try{
      Double.parseDouble(str);
      return true;
    }
    catch (NumberFormatException e){
      return false;
    }
  }

  public static String getFirstName(String fullName){
    // Keeps the first whitespace-separated token, cuts it to 10 characters, and only then removes
    // semicolons and commas, so the result can be shorter than 10. Example: "Jo;hn Smith" gives
    // "Jo;hn", then "John".
    String firstName = fullName.split("\\s+")[0];
    if(firstName.length() > 10){
      firstName = firstName.substring(0,10);
    }
    return firstName.replace(";", "").replace(",", "");
  }

  /**
   * The result is not returned but pushed to the script side in whole megabytes. Example:
   * 1610612736 available bytes divided by 1048576 gives "1536".
   */
  public static void getFreeMem(){
    ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();

    ActivityManager activityManager = (ActivityManager) Cocos2dxHelper.getActivity().getSystemService(Context.ACTIVITY_SERVICE);
    activityManager.getMemoryInfo(mi);

    Util.sendJSCallBack("machineLearningDataObj.setAvailableMem", "" + mi.availMem / 1048576L);
  }

  public static double getTotalDataUsage(){
    // Counts bytes received by this app's UID as reported by TrafficStats and converts them to
    // KiB. Example: 2048 bytes gives 2.0.
    int uid = android.os.Process.myUid();
    long currentBytes = TrafficStats.getUidRxBytes(uid);
    return currentBytes / 1024.0;
  }

  /**
   * Like getFreeMem, but sends the device's total memory in whole megabytes to a different script
   * setter.
   */
  public static void getTotalMem(){
    ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
    ActivityManager activityManager = (ActivityManager) Cocos2dxHelper.getActivity().getSystemService(Context.ACTIVITY_SERVICE);
    activityManager.getMemoryInfo(mi);

    Util.sendJSCallBack("machineLearningDataObj.setTotalMem", "" + mi.totalMem / 1048576L);
  }

  public static int getDayOfYear(){
    // Day of year runs from 1 to 366 in the default time zone and locale calendar.
    Calendar cal = Calendar.getInstance(); // creates calendar
    return cal.get(Calendar.DAY_OF_YEAR);
  }

  public static int getSystemUpTime(){
    // Seconds since boot, including time spent in deep sleep, truncated to whole seconds.
    return (int) (SystemClock.elapsedRealtime() / 1000);
  }
  public static int getYesterdaysDayOfYear(){
    Calendar cal = Calendar.getInstance(); // creates calendar
    // Going back one day from January 1 lands in the previous year, so this returns 365 or 366
    // then.
    cal.add(Calendar.DAY_OF_MONTH, -1);
    return cal.get(Calendar.DAY_OF_YEAR);
  }

  /**
   * Schedules a one-shot alarm diff minutes from now. notificationId serves both as the
   * PendingIntent request code and as the type in the info extra, so calling again with the same
   * id replaces the earlier alarm for it.
   */
  public static void setupAlarmAfter(int diff, int notificationId){
    if(context==null){
      Log.i("DTC2", "Context not set in setupAlarmAfter");
      return;
    }
    Log.i("DTC2","Setting up alarm after " + diff);

    Intent alarm = new Intent(context, AlarmReceiver.class);
    alarm.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

    // The receiver gets a JSON string such as {"type":7} under the info extra.
    JSONObject notifJson = new JSONObject();
    try{
      notifJson.put("type", notificationId);
    } catch(Exception e){
      Analytics.logException(e);
    }
    Bundle bundle = new Bundle();
    bundle.putString("info", notifJson.toString());
    alarm.putExtras(bundle);

    // FLAG_UPDATE_CURRENT reuses any matching PendingIntent for this request code and refreshes
    // its extras with the new ones.
    PendingIntent pending = PendingIntent.getBroadcast(context,
            notificationId, alarm, PendingIntent.FLAG_UPDATE_CURRENT);

    Calendar now = Calendar.getInstance();
    // Example: called at 10:00 with diff 30, the alarm is set for 10:30 local time.
    now.add(Calendar.MINUTE, diff);

    AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    // Cancelling first ensures that at most one alarm per request code is pending.
    am.cancel(pending);
    // RTC alarms do not wake the device; a due alarm is delivered at the next wake-up.
    am.set(AlarmManager.RTC, now.getTimeInMillis(), pending);
  }

  public static void setupDailyAlarm(){
    // Without a context no alarm can be built, so the failure is only logged and counted.
    if(context==null){
      Log.i("DTC2", "notifs: Context not set in setupDailyAlarm");
      Track.trackCounter("dialog", "setDailyAlarm", "", "context", "null", "", "", "0", "");
      return;
    }
    Log.i("DTC2", "notifs: Setting up daily alarm");

    try {
      // Game needs the context before get; any exception from Game or from the local scheduling is
      // printed and leaves the alarms unchanged.
      Game.setContext(context);
      Game game = Game.get();
      game.getNotifTime();
      setupDailyAlarmLocalNotif();
    }
    catch (Exception e){
      e.printStackTrace();
    }
  }


  /**
   * Schedules two daily repeating alarms from Game.getNotifTime, taken as epoch seconds: request
   * code 5 with type 5, and request code 2 with type 2. Each start time is moved forward by whole
   * days until it is not in the past, and then shifted by a random 0 to 59 minutes.
   */
  public static void setupDailyAlarmLocalNotif(){
    if(context==null){
      Log.i("DTC2", "notifs: Context not set in setupDailyAlarm local notif");
      Track.trackCounter("dialog", "setLocalDailyAlarm", "", "context", "null", "", "", "0", "");
      return;
    }
    // getRandomIntInRange excludes its upper bound, so this offset runs from 0 to 59 minutes.
    int randomMin = Util.getRandomIntInRange(0,60);
    long notifTime1;
    long notifTime2;
    Game game;
    Log.i("DTC2", "notifs: Setting up daily alarm local notif");
    try {
      game = Game.get();
      Log.i("DTC2","notifs: Setting up Daily alarm for local notif 1 " + "getNotifTime "+game.getNotifTime());
      // A day is taken off the notification time before the hour offset is added, so alarm 1 lands
      // at N minus 14 hours when notifRevampExp is 1 and N minus 11 hours otherwise, for a
      // notification time of N seconds.
      notifTime1 = (game.getNotifTime()-24*3600)*1000L;
      int notifRevampExp = game.getNotifRevampExp();
      Log.i("DTC2","notifs: Setting up Daily alarm for local notif 1 " + "notifRevampExp "+notifRevampExp+" notif time " +notifTime1+" randomMin"+randomMin);
      if(notifRevampExp==1){
        notifTime1 += 10 * 3600 * 1000L;
        Log.i("DTC2","notifs: Setting up Daily alarm for local notif 1 random min " + randomMin + " notif time " +notifTime1);
      }
      else{
        notifTime1 += 13 * 3600 * 1000L;
        Log.i("DTC2","notifs: Setting up Daily alarm for local notif 1 random min " + randomMin + " notif time " +notifTime1);
      }
    }
    catch (Exception e){
      // If Game cannot be read here, neither alarm is set, since this return comes before alarm 2
      // is built.
      e.printStackTrace();
      Track.trackCounter("dialog", "crash", "notif1", e.toString(), "", "", "", "", "");
      return;
    }
    if(notifTime1==0)
      return;
    Calendar cal1 = Calendar.getInstance();
    long curTime = cal1.getTimeInMillis();
    // Each pass adds one day, so a start time that lies many days in the past takes one pass per
    // day; the zero test also stops the loop.
    while(notifTime1!=0 && notifTime1<curTime)
      notifTime1+=86400*1000L;
    // At most 59 times 60000, or 3540000, so the int product cannot overflow.
    notifTime1 += randomMin * 60 * 1000;// currently randomizing only for minutes
    Track.trackCounter("dialog", "setUp", "notif1", ""+notifTime1, "", "", "", "0", "");
    Log.i("DTC2","notifs: Setting up Daily alarm for local notif 1 " + notifTime1 + " curTime " + curTime);
    cal1.setTime(new Date(notifTime1));
    Intent alarm1 = new Intent(context, AlarmReceiver.class);
    alarm1.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    JSONObject notifJson = new JSONObject();
    try{
      notifJson.put("type", 5);
    } catch(Exception e){
      Analytics.logException(e);
    }
    // Stores the weekday of the first alarm's fire time (Calendar uses 1 for Sunday to 7 for
    // Saturday) in CrossPrefs under day; commit writes to disk before returning.
    SharedPreferences.Editor notifTimeEditor = context.getSharedPreferences("CrossPrefs", 0).edit();
    notifTimeEditor.putInt("day", cal1.get(Calendar.DAY_OF_WEEK));
    notifTimeEditor.commit();
    Log.i("DTC2","notifs: Setting up Daily alarm for "+ notifTime1+" date "+cal1.get(Calendar.DAY_OF_MONTH) + " day "+ cal1.get(Calendar.DAY_OF_WEEK));

    Bundle bundle = new Bundle();
    bundle.putString("info", notifJson.toString());
    alarm1.putExtras(bundle);
    // Alarms 1 and 2 use different request codes (5 and 2), so they are separate PendingIntents
    // and can both be pending at once.
    PendingIntent pending1 = PendingIntent.getBroadcast(context,
            5, alarm1, PendingIntent.FLAG_UPDATE_CURRENT);
    AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

    am.cancel(pending1);
    // The inexact repeating alarm fires about once per day from the first time; the system may
    // move each delivery to group it with other alarms.
    am.setInexactRepeating(AlarmManager.RTC, cal1.getTimeInMillis(),
            AlarmManager.INTERVAL_DAY, pending1);

    Intent alarm2 = new Intent(context, AlarmReceiver.class);
    alarm2.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

    try{
      // The same JSON object and bundle are reused; overwriting type and the info string makes
      // alarm 2 carry {"type":2}.
      notifJson.put("type", 2);
    } catch(Exception e){
      Analytics.logException(e);
    }
    bundle.putString("info", notifJson.toString());
    alarm2.putExtras(bundle);

    PendingIntent pending2 = PendingIntent.getBroadcast(context,
            2, alarm2, PendingIntent.FLAG_UPDATE_CURRENT);


    // A fresh draw, so the two alarms get independent minute offsets.
    randomMin = Util.getRandomIntInRange(0,60);
    // keeps the first alarm's time if the second one cannot be computed
    notifTime2 = notifTime1;
    try{
      Log.i("DTC2","notifs: Setting up Daily alarm for local notif 2 " +game.getNotifTime());
      // Alarm 2 starts at N minus 24 hours plus 20 hours, which is 4 hours before the notification
      // time, before the day roll-forward and random minutes.
      notifTime2 = (game.getNotifTime()-24*3600+20*3600)*1000L;
      Log.i("DTC2","notifs: Setting up Daily alarm for local notif 2 random min " + randomMin + " notif time " +notifTime2);
    }
    catch (Exception e){
      e.printStackTrace();
      Track.trackCounter("dialog", "crash", "notif2", e.toString(), "", "", "", "", "");
    }

    Calendar cal2 = Calendar.getInstance();
    curTime = cal2.getTimeInMillis();
    while(notifTime2!=0 && notifTime2<curTime)
      notifTime2+=86400*1000L;
    notifTime2 += randomMin * 60 * 1000;// currently randomizing only for minutes
    Track.trackCounter("dialog", "setUp", "notif2", ""+notifTime2, "", "", "", "0", "");
    Log.i("DTC2","notifs: Setting up Daily alarm for local notif 2 " + notifTime2 + " curTime " + curTime);
    cal2.setTime(new Date(notifTime2));

    // Unlike alarm 1, this zero test comes after the roll-forward and offset are applied.
    if(notifTime2==0)
      return;
    am.cancel(pending2);
    am.setInexactRepeating(AlarmManager.RTC, cal2.getTimeInMillis(),
            AlarmManager.INTERVAL_DAY, pending2);
  }


  /**
   * Returns 0 with only a log line when no activity is set, so callers cannot tell that apart from
   * a real size.
   */
  public static int getDeviceWidth(){
    if (activity==null){
      Log.i("DTC2", "Activity not set in getDeviceWidth");
      return 0;
    }
    // Size in pixels of the default display as reported through the activity's window manager.
    DisplayMetrics displayMetrics = new DisplayMetrics();
    activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
    return displayMetrics.widthPixels;
  }

  public static int getDeviceHeight(){
    if (activity==null){
      Log.i("DTC2", "Activity not set in getDeviceHeight");
      return 0;
    }
    DisplayMetrics displayMetrics = new DisplayMetrics();
    activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
    return displayMetrics.heightPixels;
  }

  /**
   * Estimates the diagonal in inches from pixel size and density and treats 5.7 or more as a
   * tablet. Unlike the width and height getters, it has no null check for the activity.
   */
  public static boolean	isTablet(){
    DisplayMetrics dm = new DisplayMetrics();
    activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
    double x = Math.pow(dm.widthPixels/dm.densityDpi, 2);
    double y = Math.pow(dm.heightPixels/dm.densityDpi, 2);
    double screenInches = Math.sqrt(x+y);
    if (screenInches >= 5.7)
      return true;
    else
      return false;
  }

  public static boolean isTabletLayout(Context context){
    // Checks the screen size class instead of physical size: the large and xlarge classes both
    // count as a tablet layout.
    boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
    boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
    return xlarge || large;
  }

  public static String getOsVersion(){
    return Build.VERSION.RELEASE;
  }

  public static int getOsCode(){
    return Build.VERSION.SDK_INT;
  }

  /**
   * Returns 0 when no context is set or the package lookup fails; isStaging and the support
   * payloads depend on this value.
   */
  public static int getVersionCode(){
    if (context == null){
      Log.i("DTC2", "Context not set in getVersionCode");
      return 0;
    }
    int versionCode=0;
    try {
      PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
      versionCode = pInfo.versionCode;
    }
    catch (Exception e) {

    }
    return versionCode;
  }

  public static String getDeviceModel(){
    return Build.MODEL;
  }

  public static String getDeviceId(){
    if(context == null){
      Log.i("DTC2","Context not set in getDeviceId");
      return "";
    }
    // Returns the platform's ANDROID_ID string for this app and device.
    return Settings.Secure.getString(context.getContentResolver(),
            Settings.Secure.ANDROID_ID);
  }

  public static long getCurrentTimestamp(){
    // Integer division truncates, so 1999 ms gives 1 second.
    return getCurrentTimestampMs() / 1000;
  }

  public static long getCurrentTimestampMs(){
    return System.currentTimeMillis();
  }

  public static boolean isLimitTracking(){
    // Falls back to true when the lookup fails, so an unknown state is treated as limited
    // tracking.
    boolean ret = false;
    try{
      ret = AdvertisingIdClient.getAdvertisingIdInfo(context).isLimitAdTrackingEnabled();
    }
    catch (Exception e){
      ret = true;
    }
    return ret;
  }

  public static boolean isSoundPlayable(){
    // Returns true in every case; a failure to reach the audio service is only logged.
    AudioManager audioService = null;
    try{
      audioService  = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
      int mode = audioService.getRingerMode();
    }
    catch (Exception e) {
      Analytics.logException(e);
    }
    return true;
  }

  /**
   * Wraps arg in double quotes and escapes the backslashes, double quotes and line breaks inside
   * it. For cbName a.b and arg say "hi", the result is a.b("say \"hi\"").
   */
  private static String getEvalString(String cbName, String arg){
    return cbName + "(\"" +  arg.replace("\\", "\\\\").replace("\"", "\\\"")
        .replace("\n", "\\n").replace("\r", "\\r")+ "\")";
  }

  /**
   * Returns true as soon as the call is queued on the GL thread; the script runs later, and what
   * it does there is not reported back.
   */
  private static boolean sendJSCallBack(final String evalString){
    if(!initJSComplete){
      Log.i("DTC2","callback failed:"+evalString);
      return false;
    }
    // The JS engine is driven from the GL thread, so evaluation is posted there and never run on
    // the caller's thread.
    Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable(){
      @Override
      public void run(){
        Log.d("DTC2", "JS callback:" + evalString);
        Cocos2dxJavascriptJavaBridge.evalString(evalString);
      }
    });
    return true;
  }

  public static float readCpuUsage() {
    // Samples the aggregate first line of /proc/stat twice, 360 ms apart, and returns the busy
    // share of the time that passed, between 0 and 1. It blocks the calling thread for that long.
    try {
      RandomAccessFile reader = new RandomAccessFile("/proc/stat", "r");
      String load = reader.readLine();

      // Token 0 is the cpu label; tokens 1, 2, 3, 6, 7 and 8 are summed as busy time and token 4
      // is idle, so token 5 is left out of both.
      String[] toks = load.split(" +");  // Split on one or more spaces

      long idle1 = Long.parseLong(toks[4]);
      long cpu1 = Long.parseLong(toks[1]) + Long.parseLong(toks[2]) + Long.parseLong(toks[3])
              + Long.parseLong(toks[6]) + Long.parseLong(toks[7]) + Long.parseLong(toks[8]);
      Log.i("DTC2","CPU 1:"+cpu1+";"+idle1);

      try {
        Thread.sleep(360);
      } catch (Exception e) {}

      reader.seek(0);
      load = reader.readLine();
      reader.close();

      toks = load.split(" +");

      long idle2 = Long.parseLong(toks[4]);
      long cpu2 = Long.parseLong(toks[1]) + Long.parseLong(toks[2]) + Long.parseLong(toks[3])
              + Long.parseLong(toks[6]) + Long.parseLong(toks[7]) + Long.parseLong(toks[8]);
      Log.i("DTC2","CPU 2:"+cpu2+";"+idle2);

      // Example: busy 1000 and idle 3000, then busy 1030 and idle 3060, gives 30 / (4090 - 4000),
      // which is about 0.33.
      return (float)(cpu2 - cpu1) / ((cpu2 + idle2) - (cpu1 + idle1));

    } catch (IOException ex) {
      // An IOException, such as /proc/stat not being readable, makes the method return 0.
      ex.printStackTrace();
    }

    return 0;
  }

  public static void screenTraceStart(String screen){
    // The trace name gets a _tablet suffix when isTablet is true, so phone and tablet timings are
    // kept apart under the same screen name.
    Log.i("DTC2", "screen trace is started" + screen);
    if(myTrace == null){
      if(isTablet()){
        myTrace = FirebasePerformance.getInstance().newTrace(screen + "_tablet");
      }
      else{
        myTrace = FirebasePerformance.getInstance().newTrace(screen);
      }
      myTrace.start();
    }
  }

  /**
   * Must follow a successful screenTraceStart because it calls stop on myTrace directly; clearing
   * the field lets the next start begin a new trace.
   */
  public static void screenTraceStop(){
    Log.i("DTC2", "screen trace is stopped");
    myTrace.stop();
    myTrace = null;
  }

  public static boolean levelUpShareTwtr(String msg){
    // Tags the share with the source levelup, which shareTweet uses in its failure counter.
    return shareTweet("levelup", msg);
  }

  /**
   * Sends plain text to one fixed package through ACTION_SEND. If User.get fails it returns false
   * before building the intent; if no activity can take the intent it shows a toast, records a
   * not_installed counter under source, and returns false.
   */
  public static boolean	shareTweet(String source, String msg){
    if (activity==null){
      Log.i("DTC2", "Activity not set in shareTwitter");
      return false;
    }

    Track.setContext(activity);
    User.setContext(activity);
    User user;
    try{
      user = User.get();
    } catch(Exception e){
      e.printStackTrace();
      return false;
    }
    Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
    shareIntent.setPackage("com.twitter.android");
    shareIntent.setType("text/plain");
    shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, msg);
    if (Util.isCallable(shareIntent, activity)){
      activity.startActivity(shareIntent);
      return true;
    }
    else{
      Util.showMessage(activity.getResources().getString(R.string.not_installed_twtr));
      Track.trackCounter(source, "invite", "twtr", "not_installed", "", "", "", "0", "");
      return false;
    }
  }


  /**
   * The dialog is built on the UI thread, so this may be called from any thread. Back closes it,
   * but a touch outside does not.
   */
  public static void showAlert(final String title, final String msg){
    if(activity==null){
      Log.i("DTC2","Activity not set in showAlert");
      return;
    }
    Log.i("DTC2","Showing Alert " + title + msg);
    activity.runOnUiThread(new Runnable() {

      @Override
      public void run() {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(msg).setTitle(title).setCancelable(true)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                  }
                });
        AlertDialog alert = builder.create();
        alert.setCanceledOnTouchOutside(false);
        alert.show();
      }
    });
  }

  /**
   * Shows a long toast centred on screen with centred text, posted to the UI thread; it does
   * nothing when no activity is set.
   */
  public static void showMessage(final String msg){
    if(activity==null){
      Log.i("DTC2","Activity not set in showMessage");
      return;
    }
    activity.runOnUiThread(new Runnable() {

      @Override
      public void run() {
        Spannable centeredText = new SpannableString(msg);
        centeredText.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), 0, msg.length() - 1,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        Toast toast = Toast.makeText(activity, centeredText, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
      }
    });
  }

  /**
   * The Force sync button sends utilObj.forceSync to the script side; Close only lets the dialog
   * dismiss. The dialog is built on the Cocos activity but posted through Util.activity, so both
   * must be set.
   */
  public static void showNativeMagicPopup(final String msg){
    activity.runOnUiThread(new Runnable() {

      @Override
      public void run() {

        AlertDialog.Builder builder = new AlertDialog.Builder(Cocos2dxHelper.getActivity());
        builder.setMessage(msg).setTitle(R.string.magic_popup);

        builder.setPositiveButton(R.string.force_sync, new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int id) {
            Util.sendJSCallBack("utilObj.forceSync", "Force sync button clicked");
          }
        });

        builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int id) {
          }
        });

        AlertDialog alert = builder.create();
        alert.show();
      }
    });
  }

  public static void showVideoWithPlacementId(final String msg){
    Log.d("SJ", "Reached video");
    activity.runOnUiThread(new Runnable() {

      @Override
      public void run() {
      }
      });
  }

  public static String getScreenQuestId(){
    // Reads from pushNotifPrefFlag and returns "nil" when the key is absent.
    SharedPreferences pushNotifPref = activity.getSharedPreferences("pushNotifPrefFlag", 0);
    return pushNotifPref.getString("show_screen_quest_id", "nil");
  }
  public static int getshowScreenVal(){
    // Same file as getScreenQuestId; -1 means the value was never written.
    SharedPreferences pushNotifPref = activity.getSharedPreferences("pushNotifPrefFlag", 0);
    return pushNotifPref.getInt("screen_val", -1);
  }
  public static int getScreenVal(){
    // Same key as getshowScreenVal but in the pushNotifPref file, so the two can differ.
    SharedPreferences pushNotifPref = activity.getSharedPreferences("pushNotifPref", 0);
    return pushNotifPref.getInt("screen_val", -1);
  }

  /**
   * prefName chooses the preferences file, and the key inside it is fixed. Like the setters that
   * follow, it uses apply, which updates memory at once and writes to disk in the background.
   */
  public static void setRetargetedNotifTriggered(String prefName, boolean val, Context context){
    SharedPreferences notif_sent = context.getSharedPreferences(prefName, 0);
    SharedPreferences.Editor editor = notif_sent.edit();
    editor.putBoolean("RetargetedNotif",val);
    editor.apply();
  }


  public static boolean getRetargetedNotifTriggered(String prefName, Context context){
    SharedPreferences notif_sent = context.getSharedPreferences(prefName, 0);
    return notif_sent.getBoolean("RetargetedNotif",false);
  }

  public static void setOtherNotifTriggered(String prefName, boolean val, Context context){
    SharedPreferences notif_sent = context.getSharedPreferences(prefName, 0);
    SharedPreferences.Editor editor = notif_sent.edit();
    editor.putBoolean("Regular",val);
    editor.apply();
  }

  public static void setNotifLastTrigger(String prefName, String val, Context context){
    SharedPreferences notif_sent = context.getSharedPreferences(prefName, 0);
    SharedPreferences.Editor editor = notif_sent.edit();
    editor.putString("NotifLastTrigger",val);
    editor.apply();
    // The log line reads from a file literally named NotifLastTrigger, so it only echoes the
    // stored value when prefName has that name.
    Log.i("DTC2","notifs: shared pref NotifLastTrigger cliked "+getNotifLastTrigger("NotifLastTrigger",Util.context));
  }

  public static void setNotifCount(String prefName, int val, Context context){
    SharedPreferences notif_sent = context.getSharedPreferences(prefName, 0);
    SharedPreferences.Editor editor = notif_sent.edit();
    editor.putInt("notif",val);
    editor.apply();
  }

  public static void setTotalNotifCount(String prefName, int val, Context context){
    SharedPreferences notif_sent = context.getSharedPreferences(prefName, 0);
    SharedPreferences.Editor editor = notif_sent.edit();
    editor.putInt("totalNotif",val);
    editor.apply();
  }

  public static void setNumberOfLocalRetargetOne(String prefName, int val, Context context){
    SharedPreferences notif_sent = context.getSharedPreferences(prefName, 0);
    SharedPreferences.Editor editor = notif_sent.edit();
    editor.putInt("localRetarget1",val);
    editor.apply();
  }

  public static void setNumberOfLocalRetargetTwo(String prefName, int val, Context context){
    SharedPreferences notif_sent = context.getSharedPreferences(prefName, 0);
    SharedPreferences.Editor editor = notif_sent.edit();
    editor.putInt("localRetarget2",val);
    editor.apply();
  }

  public static void setNumberOfLocalDailyOne(String prefName, int val, Context context){
    SharedPreferences notif_sent = context.getSharedPreferences(prefName, 0);
    SharedPreferences.Editor editor = notif_sent.edit();
    editor.putInt("localDailyMini1",val);
    editor.apply();
  }

  public static void setNumberOfLocalDailyTwo(String prefName, int val, Context context){
    SharedPreferences notif_sent = context.getSharedPreferences(prefName, 0);
    SharedPreferences.Editor editor = notif_sent.edit();
    editor.putInt("localDailyMini2",val);
    editor.apply();
  }

  public static void setNumberOfLocalDailyThree(String prefName, int val, Context context){
    SharedPreferences notif_sent = context.getSharedPreferences(prefName, 0);
    SharedPreferences.Editor editor = notif_sent.edit();
    editor.putInt("localDailyMini3",val);
    editor.apply();
  }

  public static void setNumberOfLocalDailyFour(String prefName, int val, Context context){
    SharedPreferences notif_sent = context.getSharedPreferences(prefName, 0);
    SharedPreferences.Editor editor = notif_sent.edit();
    editor.putInt("localDailyMini4",val);
    editor.apply();
  }

  public static void setNumberOfCountryStartNotif(String prefName, int val, Context context){
    SharedPreferences notif_sent = context.getSharedPreferences(prefName, 0);
    SharedPreferences.Editor editor = notif_sent.edit();
    editor.putInt("localCountryStart",val);
    editor.apply();
  }

  public static void setNumberOfQcFbNotif(String prefName, int val, Context context){
    SharedPreferences notif_sent = context.getSharedPreferences(prefName, 0);
    SharedPreferences.Editor editor = notif_sent.edit();
    editor.putInt("questCenterFb",val);
    editor.apply();
  }

  public static void setNumberOfRetragetNotif(String prefName, int val, Context context){
    SharedPreferences notif_sent = context.getSharedPreferences(prefName, 0);
    SharedPreferences.Editor editor = notif_sent.edit();
    editor.putInt("localRetargetNotif",val);
    editor.apply();
  }

  public static void setRegularNotifTriggered(String prefName, int val, Context context){
    SharedPreferences notif_sent = context.getSharedPreferences(prefName, 0);
    SharedPreferences.Editor editor = notif_sent.edit();
    editor.putInt("Regular_Notif",val);
    editor.apply();
  }

  public static void setLocalNotifClicked(String prefName, int val, Context context){
    SharedPreferences notif_sent = context.getSharedPreferences(prefName, 0);
    SharedPreferences.Editor editor = notif_sent.edit();
    editor.putInt("localNotif",val);
    editor.apply();
    // Like setNotifLastTrigger, the log reads a fixed file name, here localNotif, instead of
    // prefName.
    Log.i("DTC2","local notif set clicked "+getLocalNotifClicked("localNotif", Util.context));
  }

  public static void setNotifString(String val){
    notifString = val;
    Log.i("DTC2","this is val "+notifString);
  }

  public static String getNotifString(){
    Log.i("DTC2","this is val notif "+notifString);
    return notifString;
  }

  public static void setTodaysNotifTriggered(){
    // Clears both flags that checkNotifTriggered reads, in their conventional files Retargeted and
    // Regular.
    setRetargetedNotifTriggered("Retargeted", false, context);
    setOtherNotifTriggered("Regular", false, context);
  }

  public static void setNotifTriggered(String prefName, boolean val, Context context){
    SharedPreferences notif_sent = context.getSharedPreferences(prefName, 0);
    SharedPreferences.Editor editor = notif_sent.edit();
    editor.putBoolean("Any_Notif",val);
    editor.apply();

  }

  /**
   * Reads and clears the flags, giving priority to retargeted: it returns 2 when that flag is set,
   * else 1 when the regular flag is set, else 0. The regular flag is only cleared when retargeted
   * was unset, so with both set the calls return 2, then 1, then 0.
   */
  public static int checkNotifTriggered(){
    Log.i("DTC2","check coming here logs 1234");
    boolean retargetedNotifTriggered = getRetargetedNotifTriggered("Retargeted", context);
    setRetargetedNotifTriggered("Retargeted", false, context);
    if(retargetedNotifTriggered){
      return 2;
    }
    boolean otherNotifTriggered = getOtherNotifTriggered("Regular", context);
    setOtherNotifTriggered("Regular",false,context);
    if(otherNotifTriggered){
      return 1;
    }
    return 0;
  }

  /**
   * Reads and resets the stored click value: a stored 3 returns 3 once and then 0. A zero or
   * negative stored value returns 0 but is still reset.
   */
  public static int checkLocalNotifClicked(){
    Log.i("DTC2","local notif click check ");
    int localNotif = getLocalNotifClicked("localNotif", context);
    Log.i("DTC2","local notif click check1 "+localNotif+" val "+getLocalNotifClicked("localNotif", context));
    setLocalNotifClicked("localNotif", 0, context);
    Log.i("DTC2","local notif click check2 "+localNotif);
    if(localNotif > 0){
      return localNotif;
    }
    return 0;
  }

  /**
   * Reads and clears the Any_Notif flag, so each trigger is reported once: 1 for set, 0 otherwise.
   */
  public static int checkAnyNotifTriggered(){
    boolean anyNotifTriggered = getNotifTriggered("Any_Notif", context);
    setNotifTriggered("Any_Notif", false, context);
    if(anyNotifTriggered){
      return 1;
    }
    return 0;
  }

  public static boolean getNotifTriggered(String prefName, Context context){
    SharedPreferences notif_sent = context.getSharedPreferences(prefName, 0);
    return notif_sent.getBoolean("Any_Notif",false);
  }

  public static boolean getOtherNotifTriggered(String prefName, Context context){
    SharedPreferences notif_sent = context.getSharedPreferences(prefName, 0);
    return notif_sent.getBoolean("Regular",false);
  }

  public static String getNotifLastTrigger(String prefName, Context context){
    SharedPreferences notif_sent = context.getSharedPreferences(prefName, 0);
    return notif_sent.getString("NotifLastTrigger","");
  }

  public static int getNotifCount(String prefName, Context context){
    SharedPreferences notif_sent = context.getSharedPreferences(prefName, 0);
    return notif_sent.getInt("notif",0);
  }

  public static int getTotalNotifCount(String prefName, Context context){
    SharedPreferences notif_sent = context.getSharedPreferences(prefName, 0);
    return notif_sent.getInt("totalNotif",0);
  }

  public static int getNumberOfLocalRetargetOne(String prefName, Context context){
    SharedPreferences notif_sent = context.getSharedPreferences(prefName, 0);
    return notif_sent.getInt("localRetarget1",0);
  }

  /**
   * The consecutive counters are stored as long under their own keys, separate from the int
   * counters; SharedPreferences throws ClassCastException if a key is read with a different type
   * than it was written with.
   */
  public static long getNumberOfConsecutiveLocalRetargetOne(String prefName, Context context){
    SharedPreferences notif_sent = context.getSharedPreferences(prefName, 0);
    return notif_sent.getLong("consecutiveLocalRetarget1",0);
  }

  public static void setNumberOfConsecutiveLocalRetargetOne(String prefName, long val, Context context){
    SharedPreferences notif_sent = context.getSharedPreferences(prefName, 0);
    SharedPreferences.Editor editor = notif_sent.edit();
    editor.putLong("consecutiveLocalRetarget1", val);
    editor.apply();
  }

  public static long getNumberOfConsecutiveLocalRetargetTwo(String prefName, Context context){
    SharedPreferences notif_sent = context.getSharedPreferences(prefName, 0);
    return notif_sent.getLong("consecutiveLocalRetarget2",0);
  }

  public static void setNumberOfConsecutiveLocalRetargetTwo(String prefName, long val, Context context){
    SharedPreferences notif_sent = context.getSharedPreferences(prefName, 0);
    SharedPreferences.Editor editor = notif_sent.edit();
    editor.putLong("consecutiveLocalRetarget2", val);
    editor.apply();
  }

  public static long getNumberOfConsectiveLocalRetragetNotif(String prefName, Context context){
    SharedPreferences notif_sent = context.getSharedPreferences(prefName, 0);
    return notif_sent.getLong("consecutivelocalRetargetNotif",0);
  }

  public static void setNumberOfConsectiveLocalRetragetNotif(String prefName, long val, Context context){
    SharedPreferences notif_sent = context.getSharedPreferences(prefName, 0);
    SharedPreferences.Editor editor = notif_sent.edit();
    editor.putLong("consecutivelocalRetargetNotif", val);
    editor.apply();
  }

  public static long getNumberOfConsecutiveLocalDailyOne(String prefName, Context context){
    SharedPreferences notif_sent = context.getSharedPreferences(prefName, 0);
    return notif_sent.getLong("consecutiveLocalDailyMini1",0);
  }

  public static void setNumberOfConsecutiveLocalDailyOne(String prefName, long val, Context context){
    SharedPreferences notif_sent = context.getSharedPreferences(prefName, 0);
    SharedPreferences.Editor editor = notif_sent.edit();
    editor.putLong("consecutiveLocalDailyMini1", val);
    editor.apply();
  }

  public static long getNumberOfConsecutiveLocalDailyTwo(String prefName, Context context){
    SharedPreferences notif_sent = context.getSharedPreferences(prefName, 0);
    return notif_sent.getLong("consecutiveLocalDailyMini2",0);
  }

  public static void setNumberOfConsecutiveLocalDailyTwo(String prefName, long val, Context context){
    SharedPreferences notif_sent = context.getSharedPreferences(prefName, 0);
    SharedPreferences.Editor editor = notif_sent.edit();
    editor.putLong("consecutiveLocalDailyMini2", val);
    editor.apply();
  }

  public static long getNumberOfConsecutiveLocalDailyThree(String prefName, Context context){
    SharedPreferences notif_sent = context.getSharedPreferences(prefName, 0);
    return notif_sent.getLong("consecutiveLocalDailyMini3",0);
  }

  public static void setNumberOfConsecutiveLocalDailyThree(String prefName, long val, Context context){
    SharedPreferences notif_sent = context.getSharedPreferences(prefName, 0);
    SharedPreferences.Editor editor = notif_sent.edit();
    editor.putLong("consecutiveLocalDailyMini3", val);
    editor.apply();
  }

  public static long getNumberOfConsecutiveLocalDailyFour(String prefName, Context context){
    SharedPreferences notif_sent = context.getSharedPreferences(prefName, 0);
    return notif_sent.getLong("consecutiveLocalDailyMini4",0);
  }

  public static void setNumberOfConsecutiveLocalDailyFour(String prefName, long val, Context context){
    SharedPreferences notif_sent = context.getSharedPreferences(prefName, 0);
    SharedPreferences.Editor editor = notif_sent.edit();
    editor.putLong("consecutiveLocalDailyMini4", val);
    editor.apply();
  }

  public static long getNumberOfConsectiveLocalQcFb(String prefName, Context context){
    SharedPreferences notif_sent = context.getSharedPreferences(prefName, 0);
    return notif_sent.getLong("consecutiveQuestCenterFb",0);
  }

  public static void setNumberOfConsecutiveLocalQcFb(String prefName, long val, Context context){
    SharedPreferences notif_sent = context.getSharedPreferences(prefName, 0);
    SharedPreferences.Editor editor = notif_sent.edit();
    editor.putLong("consecutiveQuestCenterFb", val);
    editor.apply();
  }

  public static int getNumberOfLocalRetargetTwo(String prefName, Context context){
    SharedPreferences notif_sent = context.getSharedPreferences(prefName, 0);
    return notif_sent.getInt("localRetarget2",0);
  }

  public static int getNumberOfLocalDailyOne(String prefName, Context context){
    SharedPreferences notif_sent = context.getSharedPreferences(prefName, 0);
    return notif_sent.getInt("localDailyMini1",0);
  }

  public static int getNumberOfLocalDailyTwo(String prefName, Context context){
    SharedPreferences notif_sent = context.getSharedPreferences(prefName, 0);
    return notif_sent.getInt("localDailyMini2",0);
  }

  public static int getNumberOfLocalDailyThree(String prefName, Context context){
    SharedPreferences notif_sent = context.getSharedPreferences(prefName, 0);
    return notif_sent.getInt("localDailyMini3",0);
  }

  public static int getNumberOfLocalDailyFour(String prefName, Context context){
    SharedPreferences notif_sent = context.getSharedPreferences(prefName, 0);
    return notif_sent.getInt("localDailyMini4",0);
  }

  public static int getNumberOfCountryStartNotif(String prefName, Context context){
    SharedPreferences notif_sent = context.getSharedPreferences(prefName, 0);
    return notif_sent.getInt("localCountryStart",0);
  }

  public static int getNumberOfQcFbNotif(String prefName, Context context){
    SharedPreferences notif_sent = context.getSharedPreferences(prefName, 0);
    return notif_sent.getInt("questCenterFb",0);
  }

  public static int getNumberOfRetragetNotif(String prefName, Context context){
    SharedPreferences notif_sent = context.getSharedPreferences(prefName, 0);
    return notif_sent.getInt("localRetargetNotif",0);
  }

  /**
   * Both the file and the key inside it are named by prefName, and the value defaults to 0.
   */
  public static long getRespectiveNotifVals(String prefName, Context context){
    SharedPreferences notif_sent = context.getSharedPreferences(prefName, 0);
    return notif_sent.getLong(prefName,0);
  }

  public static void setRespectiveNotifVals(String prefName, long val, Context context){
    SharedPreferences notif_sent = context.getSharedPreferences(prefName, 0);
    SharedPreferences.Editor editor = notif_sent.edit();
    editor.putLong(prefName, val);
    editor.apply();
  }

  /**
   * The time unit is whatever the caller stores; nothing here converts or checks it.
   */
  public static void setRetargetNotifSendTimeStamp(String prefName, long val, Context context){
    SharedPreferences notif_sent = context.getSharedPreferences(prefName, 0);
    SharedPreferences.Editor editor = notif_sent.edit();
    editor.putLong("RetargetNotifSendTimeStamp", val);
    editor.apply();
  }

  public static void setRetargetNotifSendTimeStamp1(String prefName, long val, Context context){
    SharedPreferences notif_sent = context.getSharedPreferences(prefName, 0);
    SharedPreferences.Editor editor = notif_sent.edit();
    editor.putLong("RetargetNotifSendTimeStamp1", val);
    editor.apply();
  }

  public static void setRegularNotifSendTimeStamp(String prefName, long val, Context context){
    SharedPreferences notif_sent = context.getSharedPreferences(prefName, 0);
    SharedPreferences.Editor editor = notif_sent.edit();
    editor.putLong("RegularNotifSendTimeStamp", val);
    editor.apply();
  }

  public static long getRetargetNotifSendTimeStamp(String prefName, Context context){
    SharedPreferences notif_sent = context.getSharedPreferences(prefName, 0);
    return notif_sent.getLong("RetargetNotifSendTimeStamp",0);
  }

  public static long getRetargetNotifSendTimeStamp1(String prefName, Context context){
    SharedPreferences notif_sent = context.getSharedPreferences(prefName, 0);
    return notif_sent.getLong("RetargetNotifSendTimeStamp1",0);
  }

  public static long getRegularNotifSendTimeStamp(String prefName, Context context){
    SharedPreferences notif_sent = context.getSharedPreferences(prefName, 0);
    return notif_sent.getLong("RegularNotifSendTimeStamp",0);
  }

  public static int getRegularNotifTriggered(String prefName, Context context){
    SharedPreferences notif_sent = context.getSharedPreferences(prefName, 0);
    return notif_sent.getInt("Regular_Notif",0);
  }

  public static int getLocalNotifClicked(String prefName, Context context){
    SharedPreferences notif_sent = context.getSharedPreferences(prefName, 0);
    return notif_sent.getInt("localNotif",0);
  }

  /**
   * Persists a one-time flag; getQuestUnlockedOnce reads false until this stores true.
   */
  public static void setQuestUnlockedOnce(String prefName, boolean val, Context context){
    SharedPreferences quest_unlocked = context.getSharedPreferences(prefName, 0);
    SharedPreferences.Editor editor = quest_unlocked.edit();
    editor.putBoolean("questUnlocked",val);
    editor.apply();
  }

  public static boolean getQuestUnlockedOnce(String prefName, Context context){
    SharedPreferences quest_unlocked = context.getSharedPreferences(prefName, 0);
    return quest_unlocked.getBoolean("questUnlocked",false);
  }

  public static int getRandomIntInRange(int min, int max){
    // min is inclusive and max exclusive: (0, 60) yields 0 to 59, and equal bounds always return
    // min.
    return (int)(min + (Math.random() * (max-min)));
  }

  /**
   * Shares the image produced by createBitmap together with msg to one fixed package. Missing
   * handlers show a not-installed toast and record a tw fail counter; any exception shows the
   * generic error toast and returns false.
   */
  public static boolean shareTwtr(String msg){
    if (activity==null){
      Log.i("DTC2", "Activity not set in shareOnTwtr");
      return false;
    }

    Track.setContext(activity);
    try {

      Uri imageUri = createBitmap();
      Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
      shareIntent.setPackage("com.twitter.android");
      Log.i("DTC2", "Activity not set in shareTextAnywhere5");
      shareIntent.setType("*/*");
      shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
      shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, msg);
      if (isCallable(shareIntent, activity)) {
        activity.startActivity(shareIntent);
        return true;
      } else {
        Util.showMessage(activity.getResources().getString(R.string.not_installed_twitter));
        Track.trackCounter("dialog", "", "", "fail", "tw", "", "", "0", "");
        return false;
      }
    } catch (Exception e) {
      Util.showMessage(activity.getResources().getString(R.string.error_generic));
      e.printStackTrace();
      return false;
    }
  }

  /**
   * Decodes share_photo111.png from the private files directory, re-encodes it as PNG into the
   * external cache as game_screenshot.png, and returns a file: URI to that copy. A failure while
   * writing is only printed; the URI is returned either way.
   */
  public static Uri createBitmap(){
    Bitmap icon = BitmapFactory.decodeFile(getFilesDirPath() + "/share_photo111.png");

    Log.i("DTC2","Activity not set in shareTextAnywhere1");

    // Assuming it's png
    String img_path =  activity.getExternalCacheDir() + "/game_screenshot.png";
    Log.i("DTC2","Activity not set in shareTextAnywhere2");
    File screenshot = new File(img_path);
    try {
      FileOutputStream out = new FileOutputStream(screenshot);
      Log.i("DTC2","Activity not set in shareTextAnywhere3");
      icon.compress(Bitmap.CompressFormat.PNG, 100, out);
      out.flush();
      out.close();
    } catch (Exception e) {
      e.printStackTrace();
    }
    Log.i("DTC2","Activity not set in shareTextAnywhere4");
    return Uri.parse("file://"+screenshot.getPath());
  }

  public static void logFreeMemory(){
    try{
      Runtime.getRuntime().freeMemory();
    }
    catch (Exception e) {
      Analytics.logException(e);
    }
  }

  /**
   * Maps codes 0 to 3 to their names; any other code gives an empty string.
   */
  public static String getAdmobBannerError(int errorCode){
    String errorDes = "";
    switch (errorCode) {
      case 0:
        errorDes="INTERNAL_ERROR";
        break;
      case 1:
        errorDes="INVALID_REQUEST";
        break;
      case 2:
        errorDes="NETWORK_ERROR";
        break;
      case 3:
        errorDes="NO_FILL";
        break;
      default:
        errorDes="";
    }
    return errorDes;
  }

  public static void openUrl(String url){
    // Opens the URL with whatever app handles ACTION_VIEW; a parse failure, a missing handler or a
    // missing activity is only printed.
    try {
      Uri page = Uri.parse(url);
      Intent gotoWebsite = new Intent(Intent.ACTION_VIEW, page);
      activity.startActivity(gotoWebsite);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static boolean sendJSCallBack(String cbName, String arg ){
    // Example: cbName utilObj.forceSync with arg Force sync button clicked becomes
    // utilObj.forceSync("Force sync button clicked") before it is queued.
    String evalString = Util.getEvalString(cbName, arg);
    Log.d("DTC2","callback: " + cbName + " - "+ arg);
    return Util.sendJSCallBack(evalString);
  }

  /**
   * Copies until the end of the input, then always closes both streams, so callers must not use
   * them afterwards. A read or write error stops the copy, can leave a partial output file and
   * returns false.
   */
  public static boolean	writeToStream(InputStream inputStream, OutputStream outputStream){
    // The 30000-byte buffer is reused for every read; the input is copied until read returns -1.
    byte[] buf = new byte[30000];
    try{
      try{
        int len;
        while((len = inputStream.read(buf)) != -1)
          outputStream.write(buf, 0, len);
      }
      catch (Exception e){
        Analytics.logException(e);
        return false;
      }
    }
    finally{
      if (inputStream != null) {
        try {
          inputStream.close();
        } catch (IOException e) {
          Analytics.logException(e);
        }
      }
      if (outputStream != null) {
        try {
          outputStream.close();
        } catch (IOException e) {
          Analytics.logException(e);
        }
      }
    }
    return true;
  }


  public static String getIpAddress() {
    try {
      WifiManager wifyMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
      // WifiManager packs the IPv4 address low byte first, so the value 0x04030201 is printed as
      // 1.2.3.4. A value of 0 means no Wi-Fi address, and then the network interfaces are
      // searched.
      int ip = wifyMgr.getConnectionInfo().getIpAddress();
      if (ip == 0)
        return getLocalIpAddress();

      return String.format("%d.%d.%d.%d", (ip & 0xff), (ip >> 8 & 0xff), (ip >> 16 & 0xff), (ip >> 24 & 0xff));

    } catch (Exception e){
      Analytics.logException(e);
    }
    return "";
  }

  /**
   * Returns the first non-loopback 4-byte (IPv4) address in interface enumeration order, or an
   * empty string when there is none or the lookup fails.
   */
  public static String getLocalIpAddress()  {
    try {
      for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
        NetworkInterface intf = en.nextElement();
        for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();){
          InetAddress inetAddress = enumIpAddr.nextElement();
          if (!inetAddress.isLoopbackAddress()){
            byte[] addr = inetAddress.getAddress();
            if( addr.length==4) {
              return inetAddress.getHostAddress();
            }
          }
        }
      }
    } catch (SocketException e){
      Analytics.logException(e);
    }
    return "";
  }

  public static void saveFileAs(String fileName, byte[] data){
    // MODE_PRIVATE replaces any existing file with the same name. If the stream cannot be opened,
    // the write throws and lands in the catch below.
    try {
      FileOutputStream fop = getOutputStream(fileName);

      fop.write(data);
      fop.close();
      // The index gains the name only after the write and close succeed; updateFileListFile may
      // postpone mirroring it.
      if(filesStored!=null){
        filesStored.put(fileName, true);
        Util.updateFileListFile();
      }
    }
    catch (Exception e)
    {
      Analytics.logException(e);
      Log.e("DTC2", "Failed to save fileName:" + fileName);
    }
  }

  /**
   * Returns null on failure, so callers must handle a null stream.
   */
  private static FileOutputStream getOutputStream(String fileName){
    try{
      return context.openFileOutput(fileName, Context.MODE_PRIVATE);
    }
    catch(Exception e){
      Analytics.logException(e);
    }
    return null;
  }

  /**
   * Once the index exists, the answer comes only from it without touching disk: a name that is not
   * listed gives false.
   */
  public static boolean fileExists(String fileName) throws JSONException {
    if(filesStored!=null){
      if(filesStored.has(fileName)){
        Boolean res = (Boolean) filesStored.get(fileName);
        if(res!=null)
          return res;
      }
      return false;
    }

    InputStream fIn = null;
    try{
      // Without an index, opening the file and closing it again is the existence test; any failure
      // counts as absent.
      fIn=context.openFileInput(fileName);
      fIn.close();
    }
    catch (Exception e){
      fIn=null;
    }
    if(fIn==null)
      return false;
    else
      return true;
  }

  public static boolean deleteFile(String fileName){
    // The index drops the name and is mirrored right away, bypassing the five-second throttle,
    // before the file itself is deleted.
    if(filesStored!=null){
      filesStored.remove(fileName);
      Cocos2dxLocalStorage.setItem("dtc2_file_list.json",filesStored.toString());
    }
    // The return value reports only the deletion from disk, not the index update.
    return context.deleteFile(fileName);
  }

  public static String getBaseDirPath(){
    // The parent of the cache directory is the app's private data directory.
    return context.getCacheDir().getParent();
  }

  public static String getCacheDirPath(){
    return context.getCacheDir().getAbsolutePath();
  }

  public static String getExternalBaseDirPath(){
    // Returns null when external storage is unavailable, since the null external cache directory
    // makes getParent throw.
    String path = null;
    try {
      path = context.getExternalCacheDir().getParent();
    }
    catch (Exception e){
      path = null;
    }
    return path;
  }

  public static String getFilesDirPath(){
    return context.getFilesDir().getAbsolutePath();
  }

  public static String getBuildVersion(){
    // Returns versionName, or "0" when no activity is set or the package lookup fails.
    String ret = "0";
    if(activity==null){
      Log.i("DTC2","Activity not set in contactUs");
      return ret;
    }
    try {
      PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
      ret = pInfo.versionName;
    }
    catch (Exception e) {

    }
    return ret;
  }

  /**
   * Builds a JSON request for the helpCenter route and hands it to the Flutter module. If Game or
   * User cannot be read the tracking id is left empty, and a failure while filling params still
   * sends whatever keys were already added.
   */
  public static void contactUs(String reason, String issue, String orderId, String txnId){
    Log.d("DTC2","contactUs call coming");
    String trackingRefId = "";
    User user = null;
    try{
      Game game = Game.get();
      user = User.get();
      trackingRefId = user.getTrackingRefId();
    }
    catch (Exception e){
      trackingRefId = "";
    }

    JSONObject params = new JSONObject();
    try {
      params.put("route","helpCenter");
      params.put("theme","darkBlue");
      params.put("r",reason);
      params.put("tr",trackingRefId);
      params.put("g",PSPNGameSpecific.GAME_ID+"");
      params.put("c","0");
      params.put("v",Util.getVersionCode()+"");
      params.put("o",Util.getOsVersion()+"");
      params.put("a","");
      params.put("cc",Util.getCountry());
      params.put("pnp","0");
      params.put("m",Util.getDeviceModel());
      params.put("cn","");
      params.put("ce","");
      params.put("issue",issue);
      String trackLog = Track.getLastNJsTracking();
      params.put("t",trackLog);
      params.put("pi",user.getPsId());
    } catch (Exception e) {

    }

    FlutterBridge.sendDataToFlutterModule(params.toString(), true);
  }

  /**
   * Same payload as contactUs but with the helpCenterSuggestion route and without the pi entry.
   */
  public static void contactUsSuggestion(String reason, String issue, String orderId, String txnId){
    Log.d("DTC2","contactUs suggestion call coming");
    String trackingRefId = "";
    User user = null;
    try{
      Game game = Game.get();
      user = User.get();
      trackingRefId = user.getTrackingRefId();
    }
    catch (Exception e){
      trackingRefId = "";
    }

    JSONObject params = new JSONObject();
    try {
      params.put("route","helpCenterSuggestion");
      params.put("theme","darkBlue");
      params.put("r",reason);
      params.put("tr",trackingRefId);
      params.put("g",PSPNGameSpecific.GAME_ID+"");
      params.put("c","0");
      params.put("v",Util.getVersionCode()+"");
      params.put("o",Util.getOsVersion()+"");
      params.put("a","");
      params.put("cc",Util.getCountry());
      params.put("pnp","0");
      params.put("m",Util.getDeviceModel());
      params.put("cn","");
      params.put("ce","");
      params.put("issue",issue);
      String trackLog = Track.getLastNJsTracking();
      params.put("t",trackLog);
    } catch (Exception e) {

    }

    FlutterBridge.sendDataToFlutterModule(params.toString(), true);
  }

  /**
   * Opens a chooser for email apps with a subject and a prefilled body that starts with diagnostic
   * fields. The Game lookup is optional, and the payer field is added only when it succeeds.
   */
  public static boolean shareOnMail(String userId, String issue, String body, String subject){
    if(activity==null){
      Log.i("DTC2","Activity not set in contactUs");
      return false;
    }
    String version = getBuildVersion();
    Game game = null;
    try{
      game = Game.get();
    }
    catch (Exception e){
    }
    Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
    // A mailto: URI with ACTION_SENDTO limits the chooser to apps that handle email.
    emailIntent.setData(Uri.parse("mailto:"));
    emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);

    String mailText = "";
    mailText += "UserId: " + userId + ", Version: " + version + ", GameId: " + PSPNGameSpecific.GAME_ID + "\n";
      mailText += "DeviceId: " + Util.getDeviceId() + ",AdvID: " + Util.getAdvertiserId()+",OS:" + Build.VERSION.RELEASE + ",ClientId: " + "0" + ", Country:"+Util.getCountry();

    TelephonyManager telephonyManager = ((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE));
    mailText += ", Internet: " + Util.isOnline();
    if(game!=null)
      mailText += ", PNP: " + game.getIsPayer();
    mailText += ", Issue: " + issue + "\n";
    mailText += "-------------------------------------\nPlease don't delete the information above\n-------------------------------------\n";
    mailText += body;
    emailIntent.putExtra(Intent.EXTRA_TEXT, mailText);
    emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@game.example"});
    Intent chooser = Intent.createChooser(emailIntent, null);
    activity.startActivity(chooser);

    return true;
  }

  /**
   * Same flow as shareTwtr but aimed at the package set below, and its failure counter uses wa.
   */
  public static boolean shareOnWhatsapp(String msg){
    if (activity==null){
      Log.i("DTC2", "Activity not set in shareOnWhatsapp");
      return false;
    }

    Track.setContext(activity);
    User.setContext(activity);
    User user;
    try{
      user = User.get();
    } catch(Exception e){
      e.printStackTrace();
      return false;
    }
    try {
      Uri imageUri = createBitmap();
      Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
      shareIntent.setPackage("com.whatsapp");
      shareIntent.setType("*/*");
      shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
      shareIntent.putExtra(Intent.EXTRA_TEXT, msg);
      if (Util.isCallable(shareIntent, activity)) {
        activity.startActivity(shareIntent);
        return true;
      } else {
        Util.showMessage(activity.getResources().getString(R.string.not_installed_whatsapp));
        Track.trackCounter("dialog", "", "", "fail", "wa", "", "", "0", "");
        return false;
      }
    } catch (Exception e) {
      Util.showMessage(activity.getResources().getString(R.string.error_generic));
      e.printStackTrace();
      return false;
    }
  }

  /**
   * Offers plain text through the system chooser with no package filter; only an exception from
   * starting it shows the generic error toast.
   */
  public static void shareTextAnywhere(String msg){
    if (activity==null){
      Log.i("DTC2", "Activity not set in shareTextAnywhere");
      return;
    }
    Track.setContext(activity);
    User.setContext(activity);
    User user;
    try{
      user = User.get();
    } catch(Exception e){
      e.printStackTrace();
      return;
    }

    try {
      Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
      shareIntent.setType("text/plain");
      shareIntent.putExtra(Intent.EXTRA_TEXT, msg);
      activity.startActivity(Intent.createChooser(shareIntent, "Share with"));
    } catch (Exception e) {
      Util.showMessage(activity.getResources().getString(R.string.error_generic));
    }
  }

  public static void sharePhotoAndUrlAnywhere(String msg){
    if (activity==null){
      Log.i("DTC2", "Activity not set in shareTextAnywhere");
      return;
    }

    Track.setContext(activity);
    User.setContext(activity);
    User user;
    try{
      user = User.get();
    } catch(Exception e){
      e.printStackTrace();
      return;
    }

    try {
      Uri imageUri = createBitmap();
      Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
      shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
      shareIntent.putExtra(Intent.EXTRA_TEXT, msg);
      shareIntent.putExtra(Intent.EXTRA_SUBJECT,"XP!");
      shareIntent.setType("*/*");
      activity.startActivity(Intent.createChooser(shareIntent, "Share with"));
    } catch (Exception e) {
      Util.showMessage(activity.getResources().getString(R.string.error_generic));
    }
  }

  /**
   * Same pattern as shareTweet for another package, but a missing handler is only shown as a toast
   * and no counter is recorded.
   */
  public static boolean shareOnGooglePlus(String msg){
    if (activity==null){
      Log.i("DTC2", "Activity not set in shareOnTumblr");
      return false;
    }

    Track.setContext(activity);
    User.setContext(activity);
    User user;
    try{
      user = User.get();
    } catch(Exception e){
      e.printStackTrace();
      return false;
    }

    Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
    shareIntent.setType("text/plain");
    shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, msg);
    shareIntent.setPackage("com.google.android.apps.plus");
    if (Util.isCallable(shareIntent, activity)){
      activity.startActivity(shareIntent);
      return true;
    }
    else{
      Util.showMessage(activity.getResources().getString(R.string.not_installed_googleplus));
      return false;
    }
  }

  public static boolean shareOnSms(String msg){
    if (activity==null){
      Log.i("DTC2", "Activity not set in shareTextAnywhere");
      return false;
    }
    Track.setContext(activity);

    try {
      // A VIEW intent on an sms: URI opens the messaging app; the text goes in both EXTRA_TEXT and
      // sms_body so apps that read either key get it.
      Intent sendIntent = new Intent("android.intent.action.VIEW");
      sendIntent.setData(Uri.parse("sms:"));
      sendIntent.putExtra(Intent.EXTRA_TEXT, msg);
      sendIntent.putExtra("sms_body", msg);
      activity.startActivity(sendIntent);
      return true;
    } catch (Exception e) {
      Util.showMessage(activity.getResources().getString(R.string.error_generic));
    }
    return false;
  }

  /**
   * Needs no User lookup, unlike the other package-targeted shares; a missing handler records a
   * msg fail counter.
   */
  public static boolean shareOnMessenger(String msg){
    if (activity==null){
      Log.i("DTC2", "Activity not set in shareOnMessenger");
      return false;
    }

    Track.setContext(activity);
    Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
    shareIntent.setType("text/plain");
    shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, msg);
    shareIntent.setPackage("com.facebook.orca");
    if (Util.isCallable(shareIntent, activity)){
      activity.startActivity(shareIntent);
      return true;
    }
    else{
      Util.showMessage(activity.getResources().getString(R.string.not_installed_messenger));
      Track.trackCounter("dialog", "", "", "fail", "msg", "", "", "0", "");
      return false;
    }
  }

  public static boolean shareAnywhere(String msg){
    if (activity==null){
      Log.i("DTC2", "Activity not set in shareAnywhere");
      return false;
    }

    Track.setContext(activity);
    User.setContext(activity);
    User user;
    try{
      user = User.get();
    } catch(Exception e){
      e.printStackTrace();
      return false;
    }

    try {
      // The counter is recorded before the chooser opens, so it counts attempts, not completed
      // shares.
      Track.trackCounter("free_cash", "invite", "others", "", "", "", "", "1", "");
      Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
      shareIntent.setType("text/plain");
      shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, msg);
      activity.startActivity(Intent.createChooser(shareIntent, "Share with"));
      return true;
    } catch (Exception e) {
      Util.showMessage(activity.getResources().getString(R.string.error_generic));
      return false;
    }
  }

  /**
   * text is URL-encoded as UTF-8, so spaces become plus signs, while phoneNumber is inserted as
   * given. The intent starts only when the package resolves it, and the new-task flag lets it
   * start from a non-activity context.
   */
  private static void subscribeOnWhatsApp(final String text, final String phoneNumber){
    PackageManager pm = context.getPackageManager();
    Intent waIntent = new Intent(Intent.ACTION_VIEW);

    try {
      String url = "https://api.whatsapp.com/send?phone="+ phoneNumber +"&text=" + URLEncoder.encode(text, "UTF-8");
      waIntent.setPackage("com.whatsapp");
      waIntent.setData(Uri.parse(url));
      waIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

      if (waIntent.resolveActivity(pm) != null)
        context.startActivity(waIntent);

    } catch (Exception e){
      e.printStackTrace();
      Analytics.logException(e);
    }
  }

  /**
   * Same result as hasNetworkConnectivity, including its five-second cache.
   */
  public static boolean isOnline(){
    if(!hasNetworkConnectivity())
      return false;
    return true;
  }
  /**
   * Returns true in every case, so the check at the top of downloadImages never returns early.
   */
  public static boolean isPingWorking(){
    return true;
  }

  public static boolean hasNetworkConnectivity() {
    // Checks more than 5 seconds apart query the system again; otherwise the cached value comes
    // back. Example: a check at second 100 is reused at 104 and refreshed at 105.
    long curTime = getCurrentTimestamp();
    if(curTime-lastNetworkCheck<5){
      return userIsNetworkConnected;
    }
    if (context==null){
      Log.i("DTC2", "Context not set in hasNetworkConnectivity");
      // Returns false without updating the cache or its timestamp, so the next call with a context
      // checks again.
      return false;
    }
    lastNetworkCheck = curTime;
    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    // An active network only shows that a connection exists, not that the internet can be reached.
    if(cm.getActiveNetworkInfo()==null) userIsNetworkConnected = false;
    else userIsNetworkConnected = true;
    return userIsNetworkConnected;
  }

  public static String getCountry(){
    String ret="";
    if(activity==null){
      Log.i("DTC2","Activity not set in getCountry");
      return ret;
    }
    try {
      TelephonyManager telephonyMngr = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
      // Returns the SIM's ISO country code as reported by TelephonyManager, or an empty string
      // when no activity is set; a failure is logged and also yields an empty string.
      ret = telephonyMngr.getSimCountryIso();
    } catch (Exception e) {
      Analytics.logException(e);
    }
    return ret;
  }

  /**
   * name is a Cocos local storage key whose value lists entries separated by semicolons, each
   * written as url,fileName. Example: "u1,a.png;u2,b.png" with a.png already present queues only
   * b.png and sets lastDownloadCount to 1.
   */
  public static void downloadImages(String name){
    if(!Util.isPingWorking())
      return;
    String images = Cocos2dxLocalStorage.getItem(name);

    if(downloadImageInProgress){
      log("Download already in progress");
      return;
    }

    long now = getCurrentTimestampMs();

    // Refuses a run within 90 seconds of the previous one only when that run queued more than 2
    // files.
    if((now - lastDownloadTime) < 90*1000 && lastDownloadCount > 2){
      log("Last download was less than 90 seconds ago");
      return;
    }

    // Set before any work, so a run that queues nothing still restarts the 90-second window.
    lastDownloadTime = now;

    Log.d("DTC2", "download image started " + images );

    String[] imageList = images.split(";");
    int count = 0;
    lastDownloadCount = 0;
    // Only files not found by fileExists add to count, so up to 21 downloads are queued even when
    // many listed files already exist.
    for(int i = 0; i < imageList.length && count < maxAtOneTime; i++){
      // An entry without a comma has no index 1; the resulting exception is caught and only that
      // entry is skipped.
      String[] imageData = imageList[i].split(",");
      try{
        if(!Util.fileExists(imageData[1])){
          count++;
          Util.downloadFile(imageData[1], imageData[0], "", "", "");
          Log.d("DTC2", "Downloading " + i + "th image :: " + imageData[1]);
          lastDownloadCount++;
        }
      }
      catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * postProcessing is appended to the URL and, when it is exactly .gz, also selects decompression.
   * The callback is sent after the write attempt whether or not it succeeded; network errors are
   * only printed and send no callback.
   */
  public static void downloadFile(String fileName, String requestUrl, String postProcessing
          , String callback, String callbackMsg){
    VolleyFileRequest request = new VolleyFileRequest(
            requestUrl+postProcessing,
            new Response.Listener<byte[]>() {
              @Override
              public void onResponse(byte[] response) {
                Log.i("DTC2", "Response success for byte resp:" + fileName + "in " + getFilesDirPath());
                // Only the exact string ".gz" turns on decompression. The file index is updated
                // only when unpacking and writing succeed.
                if(postProcessing.equals(".gz")){
                  try {
                    GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(response));
                    OutputStream out = getOutputStream(fileName);
                    if(writeToStream(in, out) && filesStored!=null){
                      filesStored.put(fileName, true);
                      Util.updateFileListFile();
                    }
                  } catch (Exception e) {
                    Analytics.logException(e);
                  }
                }
                else{
                  Util.saveFileAs(fileName, response);
                }
                // An empty callback name means the caller wants no script notification.
                if(!callback.equals("")){
                  Util.sendJSCallBack(callback, callbackMsg);
                }
              }
            }, new Response.ErrorListener() {
              @Override
              public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
              }
            }, null);
    Log.i("DTC2","Volley request: " + fileName);
    // The request goes on the shared queue of Controller; this needs activity to be set.
    Controller.getRequestQueue(activity.getApplicationContext()).add(request);
  }

  /**
   * Reads until end of input into memory; on an error it returns the bytes read so far. The input
   * stream is left open.
   */
  private static byte[] getByteArrayFromInputStream(InputStream inputStream){
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buf = new byte[30000];
    try{
      int len;
      while((len = inputStream.read(buf, 0, buf.length)) != -1)
        out.write(buf, 0, len);
      out.flush();
    }
    catch (Exception e){
      Analytics.logException(e);
    }
    return out.toByteArray();
  }


  /**
   * Rebuilds the index from what is on disk and mirrors it immediately without the throttle; after
   * this, fileExists answers from the index only.
   */
  public static String[] getFileList() throws JSONException {
    String[] fileList = context.fileList();
    filesStored = new JSONObject();
    for(int i=0; i<fileList.length;i++){
      String fileName = fileList[i];
      filesStored.put(fileName, true);
    }
    Cocos2dxLocalStorage.setItem("dtc2_file_list.json", filesStored.toString());
    return fileList;
  }

  /**
   * Returns false in every case.
   */
  public static boolean didCrashOnLastLoad(){

    return false;
  }

  /**
   * Writes the mirror at most once per 5 seconds, and a skipped write is not retried by itself.
   * Example: writes due at 0 ms and 3000 ms store only the first; a later call after 5000 ms
   * stores both entries.
   */
  public static void updateFileListFile(){
    long lastTs = fileListUpdateTime;
    long now = getCurrentTimestampMs();
    if(filesStored!=null && (now-lastTs)>5000){
      Cocos2dxLocalStorage.setItem("dtc2_file_list.json",filesStored.toString());
      fileListUpdateTime = getCurrentTimestampMs();
    }

  }
}
