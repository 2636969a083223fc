/*
 * Turns alarm broadcasts into local notifications for the crossword game. onReceive points the
 * helper classes at the broadcast context, obtains game, flags and track, and parses an integer
 * type from the JSON in the "info" extra. When the notification revamp experiment is non-zero,
 * onReceiveLocalNotif sends type 2 to the evening picker and type 5 to the morning picker. Each
 * picker either runs a fixed cascade of candidates or walks a priority list through the check
 * methods, which pass their text back through static fields. sendNotif posts the winner, and
 * exitApp then schedules a process exit.
 */
package in.mellavo;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import in.daily_puzzle.crossword.R;
import in.mellavo.common.Analytics;
import in.mellavo.common.Controller;
import in.mellavo.common.Experiment;
import in.mellavo.common.PSUtil;
import in.mellavo.common.Track;
import in.mellavo.common.User;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxLocalStorage;
import org.json.JSONObject;

public class AlarmReceiver extends BroadcastReceiver {


    /**
     * Extras of the most recent notification posted by sendNotif, which replaces it on every send.
     * Being static, it is shared by all instances and lasts as long as the process. It stays null
     * until the first send in that process.
     */
    public static Bundle lastNotifBundle = null;



    /**
     * Hand-off from the check eligibility methods. setNotifTxt fills this name and the two texts
     * below, and handlePriorityNotif copies them out as soon as a check returns true. A check that
     * returns false leaves the previous values untouched, so the three are meaningful only right
     * after a true result.
     */
    public static String priorNotifName = "";
    public static String priorHeading = "";
    public static String priorSubHeading = "";
    //Game variables
    private Game game = null;
    /**
     * game, flags and track are assigned in onReceive from Game.get(), Flags.get() and
     * Track.get(). Every handler reads them without null checks, so handlers must run only after
     * that initialisation.
     */
    private Flags flags = null;
    private Track track = null;
    /**
     * Alarm type parsed from the JSON in the intent's info extra. onReceiveLocalNotif switches on
     * it and passes it to the picker as alarmNo, which seeds the id until a candidate replaces it.
     */
    private int type = 0;
    /**
     * Context of the current broadcast, stored by onReceive. It is used for resources, shared
     * preferences, the notification service and the pending intent.
     */
    private Context context = null;
    /**
     * Set from outside through setAppLive. exitApp reads it when called and again when its timer
     * fires, so the process ends only if the app is still not live after the delay.
     */
    private static boolean appLive = false;
    private static boolean appPaused = false;
    /**
     * 60 * 1000 = 60000 milliseconds, the wait between a call to exitApp and its exit check.
     */
    private static final int APP_STOP_INTERVAL = 60*1000;

    /**
     * Builds the notification that is actually posted for text messages. It uses a compat builder
     * on Constants.NOTIFICATION_CHANNEL with the title, body text, tap intent and large icon, plus
     * a fixed small icon. Auto-cancel makes a tap dismiss it, and the shade shows the current
     * time. sendNotif creates the channel before the result is posted, so the channel id resolves
     * on Android O and later.
     */
    private Notification commonNotif(PendingIntent pi, String heading, String subText, Bitmap icon) {

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, Constants.NOTIFICATION_CHANNEL);
        builder.setContentTitle(heading);
        builder.setContentText(subText);
        builder.setContentIntent(pi);
        builder.setLargeIcon(icon);
        builder.setSmallIcon(R.mipmap.icon_notif);
        builder.setAutoCancel(true);
        builder.setWhen(System.currentTimeMillis());
        builder.setShowWhen(true);

        // The builder constructor already took the channel id; here it is set again from API 26
        // (O) on, and older versions ignore channels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(Constants.NOTIFICATION_CHANNEL);
        }

        return builder.build();

    }
    /**
     * Schedules System.exit(0) after APP_STOP_INTERVAL, but only when the app is not live at call
     * time. The task checks appLive again before exiting. onReceive calls this on its bundle and
     * type error paths, and onReceiveLocalNotif calls it at its end.
     */
    private void exitApp()
    {
        Log.i("DTC2", "notifs: exit application :: appLive: "+ appLive );
        if(!appLive)
            new Timer().schedule(new TimerTask() {
                // java.util.Timer runs this task on its own thread after the delay, so the caller
                // returns at once instead of waiting a minute.
                @Override
                public void run()
                {
                    try
                    {
                        // appLive may have become true during the wait; in that case the process
                        // is left running.
                        if(!appLive)
                            System.exit(0);
                    }
                    catch (Exception ex)
                    {
                        // A failure in the exit check is only logged, and the Timer thread then
                        // has no further work.
                        Analytics.logException(ex);
                    }
                }
            },APP_STOP_INTERVAL);
    }

    /**
     * Builds an image notification whose collapsed and expanded views are two layouts, each
     * holding a picture chosen by today's weekday. Both views go to imageNotif, which titles the
     * notification with subText. This method posts nothing, so the caller must post the result.
     */
    private Notification getDailyImageNotif(PendingIntent pi, String heading, String subText, Bitmap icon)
    {
        // largeContent becomes the expanded view and smallContent the collapsed one inside
        // imageNotif.
        RemoteViews largeContent = new RemoteViews(context.getPackageName(),R.layout.daily_notif_large);
        RemoteViews smallContent = new RemoteViews(context.getPackageName(),R.layout.daily_notif_small);

        // images depend on the day of the week
        int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        Log.i("DTC2", "notifs: day of the week" + day);
        // Calendar.DAY_OF_WEEK yields 1 (Sunday) to 7 (Saturday), so these seven cases cover every
        // value. Each case sets a matching pair of drawables, one per layout.
        switch(day)
        {
            case 1:
                smallContent.setImageViewResource(R.id.daily_notifimg_small, R.drawable.daily_notif_small_sunday);
                largeContent.setImageViewResource(R.id.daily_notifimg, R.drawable.daily_notif_sunday);
                break;
            case 2:
                smallContent.setImageViewResource(R.id.daily_notifimg_small, R.drawable.daily_notif_small_monday);
                largeContent.setImageViewResource(R.id.daily_notifimg, R.drawable.daily_notif_monday);
                break;
            case 3:
                smallContent.setImageViewResource(R.id.daily_notifimg_small, R.drawable.daily_notif_small_tuesday);
                largeContent.setImageViewResource(R.id.daily_notifimg, R.drawable.daily_notif_tuesday);
                break;
            case 4:
                smallContent.setImageViewResource(R.id.daily_notifimg_small, R.drawable.daily_notif_small_wednesday);
                largeContent.setImageViewResource(R.id.daily_notifimg, R.drawable.daily_notif_wednesday);
                break;
            case 5:
                smallContent.setImageViewResource(R.id.daily_notifimg_small, R.drawable.daily_notif_small_thursday);
                largeContent.setImageViewResource(R.id.daily_notifimg, R.drawable.daily_notif_thursday);
                break;
            case 6:
                smallContent.setImageViewResource(R.id.daily_notifimg_small, R.drawable.daily_notif_small_friday);
                largeContent.setImageViewResource(R.id.daily_notifimg, R.drawable.daily_notif_friday);
                break;
            case 7:
                smallContent.setImageViewResource(R.id.daily_notifimg_small, R.drawable.daily_notif_small_saturday);
                largeContent.setImageViewResource(R.id.daily_notifimg, R.drawable.daily_notif_saturday);
                break;
        }

        // subText fills both the subText and the largeText parameters of imageNotif.
        return imageNotif(pi, heading, subText, subText, icon, largeContent, smallContent);
    }

    /**
     * The posted notification carries title, smallText and icon. smallIcon falls back to icon when
     * null.
     */
    private Notification getNotif(PendingIntent pi, String title, String smallText, String largeText, Bitmap icon, Bitmap smallIcon, String actionStr, int alarmNo) {

        RemoteViews notifLarge = new RemoteViews(context.getPackageName(), R.layout.notif_large);
        notifLarge.setTextViewText(R.id.notif_msg, largeText);
        notifLarge.setTextViewText(R.id.notif_action, actionStr);
        // The action view in each layout fires the same PendingIntent as tapping the notification
        // body, so both lead to AppActivity with the same extras.
        notifLarge.setOnClickPendingIntent(R.id.notif_action, pi);
        notifLarge.setImageViewBitmap(R.id.notif_icon, icon);

        if (smallIcon == null) {
            smallIcon = icon;
        }

        // The collapsed layout carries smallText and smallIcon; the expanded layout above carries
        // largeText and icon.
        RemoteViews notifSmall = new RemoteViews(context.getPackageName(), R.layout.notif_small);
        notifSmall.setTextViewText(R.id.notif_msg, smallText);
        notifSmall.setTextViewText(R.id.notif_action, actionStr);
        notifSmall.setOnClickPendingIntent(R.id.notif_action, pi);
        notifSmall.setImageViewBitmap(R.id.notif_icon, smallIcon);

        return commonNotif(pi, title, smallText, icon);
    }


    /**
     * Builds and posts the daily crossword message for a weekday theme, replaced by a coin message
     * on lapse days 3, 8, 20 and 40. It first advances the day counter in the CrossPrefs
     * preferences and stops with a not_sent event if that fails. It then writes the send
     * bookkeeping and calls sendNotif under the streak or lapse label.
     */
    private void handleDailyCrosswordUnlockNotif(int alarmNo, int lapseDays){

        String gameName = context.getResources().getString(R.string.game_name);
        String textForNotif ="";
        String notifName = "";
        int lastLogin = game.getLastLogin();
        int consecutiveLogins = game.getConsecutiveLogins();
        int curDay = Util.getDayOfYear();
        boolean streak = false;
        // A streak means no recorded login (0), a login today or a login yesterday, compared as
        // day-of-year numbers. For example, today 120 with last login 119 is a streak and gives C
        // plus consecutive logins, while last login 117 gives L plus the lapseDays argument.
        if(lastLogin == 0 || lastLogin == curDay || lastLogin == curDay - 1) streak = true;
        if(streak){
            notifName = "C" + consecutiveLogins;
        }else{
            notifName = "L" + lapseDays;
        }

        int day;

        try {
            //Dealing with shared pref for date of next clue
            SharedPreferences prefs = context.getSharedPreferences("CrossPrefs", Context.MODE_PRIVATE);

            // Stored cycle counter. A positive value advances by (day % 7) + 1, so 7 wraps to 1
            // and 3 becomes 4. The default -1, or any value of 0 or below, is left as it is.
            day = prefs.getInt("day", -1);

            if(day > 0){
                SharedPreferences.Editor edit = prefs.edit();
                edit.putInt("day", (day%7)+1);
                // commit() writes synchronously, so the new value is stored before the
                // notification work continues.
                edit.commit();
            }
        } catch (Exception ex) {
            // Any preference error stops the method here. A not_sent event with reason "day of the
            // month fail" is tracked and nothing is posted.
            sendNotifTracking("local", "not_sent", "", "day of the month fail", "", "", "", "1", "");
            ex.printStackTrace();
            return;
        }

        Calendar cal = Calendar.getInstance();
        int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
        Log.i("DTC2", "notifs: day of the week" + dayOfWeek);

        String usp ="";


        Log.i("DTC2", "notifs: Setting up daily crossword notif for day "+ day + "and" + lapseDays);

        // DAY_OF_WEEK 1 (Sunday) to 7 (Saturday) selects the theme word. The default branch tracks
        // "days is null" and posts nothing; Calendar itself only returns 1 to 7.
        switch(dayOfWeek){
            case 1:
                // sunday
                usp = "Sit-back";
                textForNotif = "Your new "+ usp;
                break;
            case 2:
                //monday
                usp = "Music";
                textForNotif = "Your new "+ usp;
                break;
            case 3:
                //tuesday
                usp = "Sports";
                textForNotif = "Your new "+ usp;
                break;
            case 4:
                // wednesday
                usp = "Television";
                textForNotif = "Your new "+ usp;
                break;
            case 5:
                //thursday
                usp = "Movies";
                textForNotif = "Your new "+ usp;
                break;
            case 6:
                //friday
                usp = "Academic";
                textForNotif = "Your new "+ usp;
                break;
            case 7:
                //saturday
                usp = "Retro";
                textForNotif = "Your new "+ usp;
                break;
            default:
                sendNotifTracking("local", "not_sent", "", "days is null", "", "", "", "1", "");
                return;
        }


        // Worked example: on a Tuesday, usp is "Sports" and the text becomes "Your new Sports
        // crossword is ready!".
        textForNotif = textForNotif+" crossword is ready!";

        Log.d("DTC2", "notifs: lapse days is"+lapseDays);
        // On these four lapse counts the whole themed sentence is replaced by the coin message.
        // The test reads lapseDays even when the label is a C streak label, and other counts keep
        // the weekday text.
        if(lapseDays == 3 || lapseDays == 8 || lapseDays == 20 || lapseDays == 40)
        {
            Log.d("DTC2", "notifs: lapse days is123"+lapseDays);
            textForNotif = "You have been granted 10 coins, come and play brand new puzzles";

        }

        String notifShortText = context.getResources().getString(R.string.notif_daily_short);
        String notifFullText = context.getResources().getString(R.string.notif_daily_full);
        Bitmap msgBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
        Bitmap smallImgBitmap = BitmapFactory.decodeResource(context.getResources(),R.drawable.notif_game_icon);
        String actionStr = context.getResources().getString(R.string.notif_daily_action);
        flags.setShowScreen(1);
        // Before posting, the regular send time is stored, the retargeted flag is cleared and the
        // regular flag is set, all in preferences through Util.
        Util.setRegularNotifSendTimeStamp("RegularNotifSendTimeStamp",Util.getCurrentTimestamp(),context);
        Util.setRetargetedNotifTriggered("Retargeted",false,context);
        Util.setOtherNotifTriggered("Regular",true,context);

        // notifName goes into sendNotif's day slot and "other" into its notifName slot. The same
        // sentence is sent as both small and large text, with the launcher image as the large
        // icon.
        sendNotif(notifName, "other", alarmNo,gameName, textForNotif, textForNotif, msgBitmap,smallImgBitmap,actionStr);

    }

    /**
     * Builds a framework Notification titled with subText that opens pi and cancels itself on tap.
     * A non-null smallContent replaces the collapsed content and a non-null largeContent becomes
     * the expanded view. Either may be null, which leaves the standard layout for that state.
     */
    private Notification imageNotif(PendingIntent pi, String heading, String subText, String largeText, Bitmap icon, RemoteViews largeContent, RemoteViews smallContent)
    {
        Notification.Builder builder =new Notification.Builder(context)
                .setContentTitle(subText)
                .setContentIntent(pi)
                .setAutoCancel(true)
                .setLargeIcon(icon)
                .setSmallIcon(R.mipmap.icon_notif);

        // The channel id is set only on API 26 (O) and later, matching commonNotif.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(Constants.NOTIFICATION_CHANNEL);
        }

        if(smallContent !=null) {
            builder.setContent(smallContent);
        }
        Notification n = builder.build();
        // bigContentView is assigned on the built object, so the expanded layout is attached after
        // build() rather than through the builder.
        if(largeContent !=null) {
            n.bigContentView = largeContent;
        }
        return n;
    }

    /**
     * Posts one notification and books it. The steps run in this order: make sure the channel
     * exists, build the tap intent with its extras, build the notification through getNotif,
     * notify under a fixed id, store the send time in flags and save them, then send tracking and
     * analytics with a variant label. The day argument is a tracking label such as C5 or L3, never
     * a calendar day.
     */
    private void sendNotif(String day, String notifName, int alarmNo, String title, String smallText, String largeText, Bitmap msgBitmap, Bitmap smallIconBitmap, String actionStr) {
        NotificationManager nm = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Create notification channel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel is created on every send, with the constant as both id and visible name
            // and with high importance. Creating a channel whose id already exists keeps any
            // settings the user changed on it.
            NotificationChannel channel = new NotificationChannel(Constants.NOTIFICATION_CHANNEL, Constants.NOTIFICATION_CHANNEL, NotificationManager.IMPORTANCE_HIGH);
            nm.createNotificationChannel(channel);
        }

        // Setup notif click
        Intent i = new Intent(context, AppActivity.class);
        // FLAG_ACTIVITY_SINGLE_TOP delivers the tap to an AppActivity already on top through
        // onNewIntent instead of stacking a new instance.
        i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // Adding pass over data
        Bundle extras = new Bundle();

        // These extras are read back when the notification is opened: source "local", the tracking
        // label, the notification name, the alarm number as a string and the content kind "text".
        extras.putString("from", "local");
        Log.i("DTC2", "notifs: Track day:" + day);
        extras.putString("day", day);
        extras.putString("notifName", notifName);
        extras.putString("alarmNo", alarmNo+"");
        extras.putString("textOrImage", "text");
        // Stored before the post, so other code in the process can see what the latest
        // notification carried.
        lastNotifBundle = extras;

        i.putExtras(extras);

        // The request code is the current timestamp in seconds cast to int, so sends in different
        // seconds get distinct PendingIntents. Two sends in the same second share one code, and
        // FLAG_UPDATE_CURRENT would then give the earlier intent the later extras.
        int pendingIntentId = (int)(Util.getCurrentTimestamp());
        PendingIntent pi = PendingIntent.getActivity(context, pendingIntentId, i, PendingIntent.FLAG_UPDATE_CURRENT);

        // Send notification
        Notification notif = getNotif(pi, title, smallText, largeText, msgBitmap,smallIconBitmap,actionStr, alarmNo);

        // Fixed id 10007: each send replaces any earlier notification from this receiver that is
        // still shown, so at most one is visible at a time.
        nm.notify(10007, notif);

        long notifTS = Util.getCurrentTimestamp();
        try {
            // wasSentRecently compares this time with its 12-hour window. A failure to store it is
            // printed and the method goes on.
            flags.setLastDailyNotif(notifTS);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Flags are saved with the tag "alarm" whether or not the previous step threw.
        flags.save("alarm");

        // Variant label from the revamp experiment: 0 gives control_<alarmNo>, 1 gives
        // var1_<alarmNo>, and any other value gives var2_<alarmNo>. For example, experiment 2 with
        // alarm 1 gives var2_1.
        int notifRevampExp = game.getNotifRevampExp();
        String variant = "";
        if(notifRevampExp == 0 )
            variant = "control_" + alarmNo;
        else if(notifRevampExp ==1)
            variant = "var1_" + alarmNo;
        else
            variant = "var2_" + alarmNo;

        // Tracking fields in order: the day label, the notification name, the variant, the content
        // kind "text", and "1" in the sixth slot.
        sendNotifTracking("local", "sent", day, notifName, variant, "text", "", "1", "");

        //send analytics
        Analytics.notifSentEventFor(day, alarmNo + "", notifName, "text");
    }

    /**
     * Logs the first seven values, then passes all nine unchanged and in the same order to
     * Track.trackCounterNative. Callers here use apiType "local" and set apiName to the outcome
     * (alarm_received, sent, not_sent, cap, CD or error). The param slots carry labels, reasons,
     * variants and timestamps.
     */
    private static void sendNotifTracking(String apiType, String apiName, String param1, String param2, String param3, String param4, String param5, String param6, String param7) {
        Log.i("DTC2", "notifs: sending tracking - " + apiType + " - " + apiName + " - " + param1 + " - " + param2 + " - " + param3 + " - " + param4 + " - " + param5);
        Track.trackCounterNative(apiType, apiName, param1, param2, param3, param4, param5, param6, param7);
    }

    /**
     * Called from outside to mark the app live or not. A true value stops a pending exitApp timer
     * from ending the process.
     */
    public static void setAppLive(boolean value)
    {
        appLive = value;
    }
    /**
     * Stores the paused state; exitApp looks only at appLive, not at this flag.
     */
    public static void setAppPaused(boolean value)
    {
        appPaused = value;
    }


    /**
     * Returns true when the last daily send recorded by sendNotif is under 12 hours old, after
     * tracking a sent_recently event with the login count, alarm number and both stored
     * timestamps. Timestamps are in seconds. For example, a last send at 1000 and a current time
     * of 40000 give 39000 < 43200, so the result is true.
     */
    private boolean wasSentRecently(int alarmNo) {
        int consecutiveLogins = game.getConsecutiveLogins();
        long lastTimestamp = flags.getLastDailyNotif();
        long lastTimestampSender = flags.getLastSenderNotif();
        long curTs = Util.getCurrentTimestamp();
        // 12 * 60 * 60 = 43200 seconds; the long literals keep the product in long arithmetic.
        if ((curTs - lastTimestamp) < 12L * 60L * 60L) {
            sendNotifTracking("local", "not_sent", "" + consecutiveLogins, "sent_recently", "" + alarmNo, "" + lastTimestamp, "" + lastTimestampSender, "0", "");

            return true;
        }

        return false;
    }

    /**
     * Reason labels printed in log lines: handleDailyNotif prints L_NO_MATCH and getClueForNotif
     * prints EARLY_OR_LATE.
     */
    public enum ERRORS {SENT_RECENTLY, C_0, C_NO_MATCH, C_SENT_RECENTLY, L_0, L_NO_MATCH, L_SENT_RECENTLY, NO_LIVES, DB_GRANTED, PU_DIFFERENT, EARLY_OR_LATE}

    /**
     * Gates one notification type by a lifetime cap and a cooldown, both read per type from
     * game.getReqValForNotif (slot 0 is the cap, slot 1 the cooldown in days). On success it books
     * the send before returning true: the count stored under notifCap_<type> rises by one and the
     * time under notifCd_<type> becomes now. Call it only when about to post that type. A failure
     * tracks a cap or CD event and stores nothing.
     */
    public boolean checkCapsNCdForNotif(int notifType, String day, String notifName){

        int cap = game.getReqValForNotif(notifType, 0);
        String capStr = "notifCap_" + notifType;
        long sentCount =  Util.getRespectiveNotifVals(capStr,context);
        int cd    = game.getReqValForNotif(notifType, 1);
        String cdStr ="notifCd_" + notifType;
        long cdDate =  Util.getRespectiveNotifVals(cdStr,context);
        // A cap of -1 means unlimited and 0 means never, even when nothing has been sent yet.
        // Otherwise the stored count must be below the cap: cap 3 with 3 sends fails, while 2
        // sends pass and the count becomes 3.
        if(cap != -1 && (cap == 0 || sentCount >= cap)){
            sendNotifTracking("local", "cap", day, notifName, Util.getCurrentTimestamp()+"", "text" , "","","");
            return false;
        }
        // Cooldown in days, measured against the stored time; 0 turns it off. With cd 2 the window
        // is 172800 seconds, so a send at time T blocks through T + 172800 and the first pass
        // comes at T + 172801.
        if(cd != 0 && (Util.getCurrentTimestamp() - cdDate) <= cd * 86400) // cooldown is given in days
        {
            sendNotifTracking("local", "CD", day, notifName, Util.getCurrentTimestamp()+"", "text" , "","","");
            return false;
        }
        // The send is booked before the caller posts, so a post that later fails still uses up the
        // cap slot and starts the cooldown.
        sentCount++;
        Util.setRespectiveNotifVals(capStr,sentCount,context);
        Util.setRespectiveNotifVals(cdStr,Util.getCurrentTimestamp(),context);
        return true;
    }


    // Daily reward V2 eligibility
    public boolean checkDbcV2Eligiblities(int type, long dayDiff)
    {
        // Returns whether daily-reward message <type> fits the player's next reward day, and sets
        // its text through setNotifTxt when it does. dayDiff is the number of whole local days
        // since last play, as computed by handlePriorityNotif.
        int toDbcDay = game.getNextDbcDay();
        int dbcExp = game.getDbcExp();
        boolean rewardOfFresh = false;
        boolean valueToReturn = false;
        // No message when the reward experiment is 0 or when there is no gap since last play
        // (dayDiff 0). A next day below 1 also yields none.
        if (dbcExp == 0 || dayDiff == 0)
            return valueToReturn;
        if (toDbcDay < 1)
            return valueToReturn;

        // A gap of more than one day resets the target to day 1, and a gap of exactly one day sets
        // rewardOfFresh, which types 28 to 33 require. For example, next day 4 with dayDiff 1 lets
        // both 22 and 29 match; with dayDiff 3 the target becomes 1 and only 19 can match.
        if(dayDiff > 1)
        {
            toDbcDay = 1;
        }

        if(dayDiff == 1)
        {
            rewardOfFresh = true;
        }

        // Types 19 to 25 match reward days 1 to 7, and 26 matches any day above 7. Types 28 to 32
        // match days 3 to 7 and 33 matches days above 7, but only after a one-day gap. Every other
        // type returns false.
        switch (type) {

            case 19:
                if (toDbcDay == 1) {
                    setNotifTxt("Free Gift!", "Your Daily Reward is ready! Claim now!", "dbc_d1_v2");
                    valueToReturn = true;
                }
                break;
            case 20:
                if (toDbcDay == 2) {
                    setNotifTxt("Day 2", "Get your Daily Reward streak going! Claim now!", "dbc_d2_v2");
                    valueToReturn = true;
                }
                break;
            case 21:
                if (toDbcDay == 3) {
                    setNotifTxt("Keep it up!", "Continue your Daily Reward streak! Claim now!", "dbc_d3_v2");
                    valueToReturn = true;
                }
                break;
            case 22:
                if (toDbcDay == 4) {
                    setNotifTxt("You're on a 3-day streak!", "Get your Daily Reward and make it 4! Claim now!", "dbc_d4_v2");
                    valueToReturn = true;
                }
                break;
            case 23:
                if (toDbcDay == 5) {
                    setNotifTxt("2X the Daily Reward!", "2 gifts instead of 1,don't miss out! Claim now!", "dbc_d5_v2");
                    valueToReturn = true;
                }
                break;
            case 24:
                if (toDbcDay == 6) {
                    setNotifTxt("You've come so far!", "Keep your Daily Reward streak alive! Claim now!", "dbc_d6_v2");
                    valueToReturn = true;
                }
                break;
            case 25:
                if (toDbcDay == 7) {
                    setNotifTxt("Congratulations!", "You've earned an EPIC reward! Claim now!", "dbc_d7_v2");
                    valueToReturn = true;
                }
                break;
            case 26:
                if (toDbcDay > 7) {
                    setNotifTxt("You've come so far!", "Keep your Daily Reward streak alive! Claim now!", "dbc_d7_plus_v2");
                    valueToReturn = true;
                }

                break;
            case 28:
                if (toDbcDay == 3 && rewardOfFresh) {
                    setNotifTxt("Don't Miss Out!", "Maintain your Daily Reward streak! Claim now!", "dbc_e3_v2");
                    valueToReturn = true;
                }
                break;
            case 29:
                if (toDbcDay == 4 && rewardOfFresh) {
                    setNotifTxt("Don't Stop Now!", "3 days become 4! Your Daily Reward streak awaits!", "dbc_e4_v2");
                    valueToReturn = true;
                }
                break;
            case 30:
                if (toDbcDay == 5 && rewardOfFresh) {
                    setNotifTxt("Double or Nothing!", "2 gifts this time! Claim your Daily Reward streak!", "dbc_e5_v2");
                    valueToReturn = true;
                }
                break;
            case 31:
                if (toDbcDay == 6 && rewardOfFresh) {
                    setNotifTxt("One More Day!", "Continue your Daily Reward streak, you marathoner!", "dbc_e6_v2");
                    valueToReturn = true;
                }
                break;
            case 32:
                if (toDbcDay == 7 && rewardOfFresh) {
                    setNotifTxt("Week's Winnings!", "Seven day streak! Get an EPIC reward!", "dbc_e7_v2");
                    valueToReturn = true;
                }
                break;
            case 33:
                if (toDbcDay > 7 && rewardOfFresh) {
                    setNotifTxt("You marathon runner, you!", "Get your Daily Reward, keep that streak going!", "dbc_e7_plus_v2");
                    valueToReturn = true;
                }
                break;
            default:
                break;
        }
        return valueToReturn;
    }

    public boolean checkQcV2Eligibilities(int type, long dayDiff)
    {
        // Quest-center messages: 36 for quests waiting to be claimed, 37 for a day-streak quest,
        // 38 for a puzzle-count quest and 40 for an fb prompt. All game values are read first,
        // then only quest experiment 1 proceeds; any other value returns false with no text set.
        int claimStateCount = game.getQuestInClaimState();
        int streakMilestoneDays = game.getDayStreakMilestone();
        int dayStreakLeft = game.getDaysReqForStreakQuest(); // days left for the streak reward
        int puzzlesForReward = game.getPuzzlesReqForStreakQuest();
        boolean showFbNotif = game.getToShowQcFbNotif();
        int experimentNumber = game.getQcExperiment();
        if(experimentNumber != 1)
            return false;


        String textForMsg = "";

        boolean valueToReturn = false;
        switch (type)
        {
            case 36:
                if(claimStateCount >=1) {
                    // For example, 2 claimable quests give "2 quest completed - Claim your reward
                    // now!".
                    textForMsg = claimStateCount + " quest completed - Claim your reward now!";
                    setNotifTxt("Claim your Coins!", textForMsg, "Qc_claim_v2");
                    valueToReturn = true;
                }
                break;

            case 37:
                // Day-streak text needs a gap since last play of at most one day.
                if(dayDiff > 1)
                    break;
                // 1 day left gives the ready message, and 2 to 5 days name both numbers; for
                // example, 3 left of a 7-day milestone reads "Solve for 3 days more to win your
                // 7-day streak!". A count of 0 or more than 5 gives nothing.
                if(dayStreakLeft == 1)
                {
                    textForMsg = "Come back to claim your reward";
                    setNotifTxt("Your reward is ready!", textForMsg, "Qc_daystreak_v2");
                    valueToReturn = true;
                } else if(dayStreakLeft >=2 && dayStreakLeft<=5)
                {
                    textForMsg = "Solve for " + dayStreakLeft + " days more to win your " + streakMilestoneDays + "-day streak!";
                    setNotifTxt("You seem to be a pro...", textForMsg, "Qc_daystreak_v2");
                    valueToReturn = true;
                }
                break;

            case 38:
                // Puzzles left use the same 1 versus 2-to-5 split; for example, 4 reads "Solve 4
                // more puzzles for big rewards!", and other counts give nothing.
                if(puzzlesForReward == 1)
                {
                    textForMsg = "Solve a puzzle today and win a grand reward!";
                    setNotifTxt("You're on a roll!", textForMsg, "Qc_puzzleStreak_v2");
                    valueToReturn = true;
                } else if(puzzlesForReward >=2 && puzzlesForReward<=5)
                {
                    textForMsg = "Solve " + puzzlesForReward + " more puzzles for big rewards!";
                    setNotifTxt("You seem to be a pro...", textForMsg, "Qc_puzzleStreak_v2");
                    valueToReturn = true;

                }
                break;

            case 40:
                // Type 40 depends only on the game's flag and ignores dayDiff.
                if(showFbNotif)
                {
                    textForMsg = "Login via facebook now!";
                    setNotifTxt("Free 100 coins!", textForMsg, "Qc_fb_v2");
                    valueToReturn = true;
                }
                break;

            default:
                break;
        }
        return valueToReturn;
    }


    public boolean checkFbV2Eligibilities(int type, long dayDiff)
    {
        // fb login prompts for players who are not logged in. Here dayDiff is the account age in
        // days, supplied by handlePriorityNotif.
        int puzzlesSolved = game.getPuzCompleted();
        int curCash = game.getCurCash();
        int isFbLoggedIn = 0;
        // The boolean is mapped to 1 or 0, and both cases below need 0.
        isFbLoggedIn =game.getIsFbLoggedIn() ? 1:0;
        boolean valueToreturn = false;
        switch(type)
        {
            case 34:
                // Type 34 needs an account at least a day old and 50 or less cash.
                if (dayDiff > 0 && curCash <= 50 && isFbLoggedIn!=1) {
                    setNotifTxt("Free 100 coins!", "Login via facebook, and that's it!", "fb_coins_v2");
                    valueToreturn = true;
                }
                break;

            case 35:
                // Type 35 needs an account at least a day old and puzzlesSolved + 1 > 10, that is,
                // 10 or more puzzles completed. For example, 9 completed gives 10, which is not
                // above 10.
                if (dayDiff > 0 && puzzlesSolved + 1 > 10 && isFbLoggedIn!=1) {
                    setNotifTxt("Save your progress!", "Login via facebook, and never look back!", "fb_progress_v2");
                    valueToreturn = true;
                }
                break;
            default:
                break;
        }
        return valueToreturn;
    }


    public boolean checkOtherNotifEligibilities(int type, long dayDiff)
    {
        // Progress, country-tour and daily-puzzle messages. All values are read up front.
        // countryFlag holds only when the country name is longer than one character and both the
        // country's puzzle count and the current index are non-zero.
        int puzzleCompleted = game.getPuzCompleted();
        int totalPuzzles = game.getTotalPuzzlesXP();
        String countryName = game.getCurrCountryName();
        int puzzlesInCountry =  game.getCurrPuzzlesIncountry();
        int currPuzzleIndex = game.getCurrPuzzleIndex();
        boolean countryFlag = false;
        if(countryName.length()>1 && puzzlesInCountry !=0 && currPuzzleIndex  !=0  )
            countryFlag = true;

        boolean valueToReturn = false;
        switch (type) {

            case 42:
                // Types 42 and 43 cover players who still have puzzles left (completed below
                // total), split by whether the active puzzle was started: not started gives 42,
                // started gives 43.
                if (puzzleCompleted >= totalPuzzles || game.getActiveNodePuzzleStarted())
                    break;
                setNotifTxt("Today's Checklist", "Let's finish this puzzle!", "ret_1_v2");
                valueToReturn = true;
                break;

            case 43:
                if (puzzleCompleted >= totalPuzzles || !game.getActiveNodePuzzleStarted())
                    break;

                // The percentage comes from Util.getRandomIntInRange(70, 90) and the level is the
                // next one. For example, a draw of 82 with 14 completed reads "82% players have
                // cleared level 15!".
                int randInt = Util.getRandomIntInRange(70, 90);
                int puzzleNumber = puzzleCompleted + 1;
                setNotifTxt("Keep going!", randInt + "% players have cleared level " + puzzleNumber + "!", "ret_2_v2");
                valueToReturn = true;

                break;

            case 44:
                // Only the first two puzzles of a country qualify: index 1 gives country_start_v2
                // and index 2 gives country_continue_v2.
                if ((currPuzzleIndex > 2) || !countryFlag)
                    break;

                String notifPrefixMsg = "";
                String trackPrefix ="";
                if (currPuzzleIndex == 1) {
                    trackPrefix ="country_start";
                    notifPrefixMsg = "Start your tour of ";
                } else {
                    trackPrefix ="country_continue";
                    notifPrefixMsg = "Continue your tour of ";
                }
                trackPrefix = trackPrefix + "_v2";
                setNotifTxt("Puzzles are calling!", notifPrefixMsg + countryName + "!", trackPrefix);
                valueToReturn = true;

                break;

            case 45:
                // Near the end of a tour, at most one puzzle remains by index. For example, 10
                // puzzles with index 9 or 10 match, while index 8 does not.
                if (puzzlesInCountry - currPuzzleIndex <= 1 && countryFlag) {
                    setNotifTxt("Milestone approaching!", "Finish your amazing voyage of " + countryName + "!", "country_complete_v2");
                    valueToReturn = true;
                }
                break;
            case 46:
                // Type 46 needs only the daily puzzle to read "unlocked". Type 47 also needs
                // today's puzzle not completed and no gap since last play (dayDiff 0 or less).
                String isUnlocked =game.getIsDailyPuzzleUnlocked();
                if (isUnlocked.equals("unlocked")) {
                    setNotifTxt("Puzzle Time!", "Your daily puzzle has been delivered.", "dp_unlock1_v2");
                    valueToReturn = true;
                }

                break;
            case 47:
                if (game.getIsDailyPuzzleUnlocked().equals("unlocked") && !game.getIsDpCompletedForToday() && dayDiff<=0) {
                    setNotifTxt("Your Daily Puzzle Awaits!", "Solve it before it disappears!", "dp_unlock2_v2");
                    valueToReturn = true;
                }
                break;
            default:
                break;
        }
        return valueToReturn;
    }



    public boolean checkDgV2Eligibilities(int type, long dayDiff)
    {
        // Daily-goal messages apply only to players with no gap since last play (dayDiff 0 or
        // less) for whom getDailyGoalsFtueShown is true; everyone else gets false at once.
        if(dayDiff > 0 || !game.getDailyGoalsFtueShown())
        {
            return false;
        }

        boolean valueToReturn = false;
        switch (type) {

            case 48:
                // Type 48 needs at least one goal in claimed state; type 49 needs only the game's
                // mega-streak flag.
                int numOfDgClaim = game.getDgGoalsInClaimedState();
                if (numOfDgClaim != 0) {
                    setNotifTxt("Goal!", "Now that's a bullseye. Claim your reward!", "dg_claim_v2");
                    valueToReturn = true;
                }

                break;
            case 49:
                if (!game.getShowDgMegaStreakNotif())
                    break;
                setNotifTxt("So close!" ,"Your weekly Goal streak is at the tip of your fingers!", "dg_streak_v2");
                valueToReturn = true;
                break;
            case 58:
                int[] ids = {0, 1, 2};
                String[] notifTexts = {"video", "hint", "word"};

                int index = 0;
                int goalId;
                int runtimeStepsLeft;
                int stepsLeft;
                String textVal = "";

                boolean toShowNotif = false;

                // Goals 0, 1 and 2 are scanned in order, and the first whose stored steps-left is
                // non-zero and equal to its runtime value wins; notifTexts[index] names the
                // message. For example, goal 0 with 0 steps is skipped, and goal 1 with 2 and 2
                // gives "hint". When no goal wins, index ends at 3 but toShowNotif stays false, so
                // notifTexts[3] is never read.
                for (index = 0; index < 3; ++index) {
                    goalId = ids[index];
                    runtimeStepsLeft = game.getStepsLeftToCompleteGoal(goalId, true);
                    stepsLeft = game.getStepsLeftToCompleteGoal(goalId, false);

                    // Skips goals already done (0 steps) and goals whose runtime count differs
                    // from the stored one.
                    if (stepsLeft == 0 || stepsLeft != runtimeStepsLeft) {
                        continue;

                    }
                    toShowNotif = true;
                    break;
                }

                if (toShowNotif) {
                    textVal = "Your free gift is just few " + notifTexts[index] + " away!";
                    setNotifTxt("Almost there!", textVal, "dg_neargoal_v2");
                    valueToReturn = true;
                }


                break;


            default:
                break;

        }

        return valueToReturn;
    }




    /**
     * Returns the clue the game holds for today by building today's date as a yyyyMMdd string and
     * passing it to game.getcluefordate. Callers treat an empty string as no clue and move on to
     * the next candidate.
     */
    public String getClueForNotif() {

        int day = 0;
        Calendar cal = Calendar.getInstance();

        Log.i("DTC2", "notifs: local notif - error " + ERRORS.EARLY_OR_LATE);
        long timestamp = Util.getCurrentTimestamp();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        Date date = new Date();
        cal.setTime(date);
        day = cal.get(Calendar.DAY_OF_WEEK);
        int year = cal.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so 1 is added to get 1 to 12.
        int month = cal.get(Calendar.MONTH) + 1;
        Log.i("DTC2", "notifs: NO-NOTIF" + "1252" + "y" + "3812" + "e" + "4353123" + " :: " + month + " timestamp " + timestamp + " date " + date);
        int dayOfMonth = cal.get(Calendar.DATE);
        String currentDateAsYyyyMmDd="";
        // date as yyyyMMdd
        if(month < 10)
        {
            // The four branches zero-pad month and day independently. For example, month 3 and day
            // 5 give the year followed by 0305, and month 11 and day 20 give the year followed by
            // 1120.
            if(dayOfMonth < 10)
            {
                currentDateAsYyyyMmDd = String.valueOf(year) + "0" + String.valueOf(month)+ "0" + String.valueOf(dayOfMonth);
            }
            else
            {
                currentDateAsYyyyMmDd = String.valueOf(year) +  "0" + String.valueOf(month) + String.valueOf(dayOfMonth);
            }
        }
        else
        {
            if(dayOfMonth < 10)
            {
                currentDateAsYyyyMmDd =  String.valueOf(year) + String.valueOf(month)+ "0" + String.valueOf(dayOfMonth);
            }
            else
            {
                currentDateAsYyyyMmDd =  String.valueOf(year) + String.valueOf(month) + String.valueOf(dayOfMonth);
            }
        }

        Log.i("DTC2", "notifs: local notif - date for it " + currentDateAsYyyyMmDd + "  " + game.getD0Archive());

        Log.i("DTC2", "notifs: local notif - date for it2 " + currentDateAsYyyyMmDd + "  ");
        String clue =game.getcluefordate(currentDateAsYyyyMmDd);
        Log.i("DTC2", "notifs: local notif - date for it1 " + clue + "  ");
        return clue;
    }




    /**
     * Posts the generic daily message from resource strings, deciding only by login streak or
     * lapse length. A streak always posts. A lapse under 30 days posts unless lapsedDays % 16
     * falls on a skipped remainder, and a lapse of 30 days or more posts nothing. Every decision
     * is recorded through analytics or tracking.
     */
    public void handleDailyNotif(int alarmNo) {
        Log.i("DTC2", "notifs: Handling daily notif:" + alarmNo);
        int lastLogin = game.getLastLogin();
        int consecutiveLogins = game.getConsecutiveLogins();
        int curDay = Util.getDayOfYear();
        long lastTimestamp = flags.getLastDailyNotif();
        long lastTimestampSender = flags.getLastSenderNotif();
        long curTs = Util.getCurrentTimestamp();
        // Counts whole days between the last login and today, excluding both; for example, last
        // login 100 and today 103 give 2. A negative value means the login was in the previous
        // year, so 365 is added: today 3 and last login 360 give -358 + 365 = 7.
        int lapsedDays = curDay - lastLogin - 1;
        if (lapsedDays < 0) lapsedDays += 365;
        boolean streak = false;
        // lapsedDays == 0 after the wrap keeps a streak across the year end: curDay 1 and lastLogin 365
        // give -365 + 365 = 0.
        if (lastLogin == 0 || lastLogin == curDay || lastLogin == curDay - 1 || lapsedDays == 0) streak = true;
        String notifName = "";
        if (streak) {
            notifName = "C" + consecutiveLogins;
        } else {
            notifName = "L" + lapsedDays;
        }
        // The alarm is logged with its label before any decision, so skipped and posted runs both
        // appear.
        Analytics.alarmEventFor(notifName, alarmNo + "");

        Calendar cal = Calendar.getInstance();
        int hour = cal.get(Calendar.HOUR_OF_DAY);

        Log.i("DTC2", "notifs: Last notif:" + (curTs - lastTimestamp));
        Log.i("DTC2", "notifs: Last login info:" + lastLogin + ";" + consecutiveLogins);

        String notifShortText = context.getResources().getString(R.string.notif_daily_short);
        String actionStr = context.getResources().getString(R.string.notif_daily_action);
        Bitmap gameIcon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);

        Log.i("DTC2", "notifs: Notif info:" + lastLogin + ";" + curDay);

        String gameName = context.getResources().getString(R.string.game_name);




        if (!streak) {
            if (lapsedDays < 0) {
                lapsedDays += 365;
                notifName = "L" + lapsedDays;
            }
            Log.i("DTC2", "notifs: Lapsed Days:" + lapsedDays);


            if (lapsedDays < 30) {
                // Lapsed days are routed by lapsedDays % 16. Remainders 0, 10, 12 and 14 are skipped,
                // i.e. days 10, 12, 14, 16, 26 and 28 get nothing. Every other day under 30 gets
                // the same text.
                switch (lapsedDays % 16) {
                    case 0:
                    case 10:
                    case 12:
                    case 14:
                        // Skipped remainders are tracked as not_sent with reason "other" and
                        // reported to analytics, and the method returns without posting.
                        sendNotifTracking("local", "not_sent", notifName, "other", "" + alarmNo, "" + lastTimestamp, "" + consecutiveLogins, "1", "");

                        Analytics.notifNotSentEventFor(notifName, alarmNo + "", "other");
                        return;

                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        String usp = "Retro";
                        String textForNotif = "Your new " + usp;
                        sendNotif(notifName, "other", alarmNo, gameName, notifShortText, notifShortText, gameIcon, null, actionStr);

                        break;

                    case 8:
                        String usp2 = "Retro";
                        String textForNotif2 = "Your new " + usp2;
                        sendNotif(notifName, "other", alarmNo, gameName, notifShortText, notifShortText, gameIcon, null, actionStr);

                        break;

                    default:
                        sendNotif(notifName, "other", alarmNo, gameName, notifShortText, notifShortText, gameIcon, null, actionStr);

                        break;
                }
            } else {
                // At 30 days or more, the run is tracked as no_match with "0" in the sixth slot,
                // logged and reported to analytics, and no notification is posted.
                sendNotifTracking("local", "not_sent", notifName, "no_match", "" + alarmNo, "", "", "0", "");
                Log.i("DTC2", "notifs: NO-NOTIF" + " ::" + ERRORS.L_NO_MATCH + " NOTIF-TYPE :: " + notifName);
                Analytics.notifNotSentEventFor(notifName, alarmNo + "", "no_match");
                return;
            }
        } else {
            // Streak players get the resource text every time; this path has no lapse filter.
            sendNotif(notifName, "other", alarmNo, gameName, notifShortText, notifShortText, gameIcon, null, actionStr);
        }
    }

    /**
     * Stores the three values in the static prior fields, so they are shared by every instance and
     * persist until the next call. It is the only writer of those fields in this class, and
     * handlePriorityNotif copies them out right after a check returns true.
     */
    public void setNotifTxt(String heading, String subHeading, String notifName){
        this.priorHeading    = heading;
        this.priorSubHeading = subHeading;
        this.priorNotifName  = notifName;
    }


    //handle local notif
    public void handleEveningNotif(int alarmNo) {

        // Evening picker. Experiment arm 1 hands off to handleEveningNotifVariant and arm 2 to
        // handlePriorityNotif with isEvening true. Otherwise a fixed cascade runs: country start,
        // continue or complete (id 15), retarget ret_1 or ret_2 (ids 11, 12), unlocked daily
        // puzzle (id 6), then the evening default (id 16). The first three are skipped when the
        // same id was recorded as triggered today, and the first match blocks all later ones.
        String notifName ="";

        if(game.getNotifOptimisationExp() ==1)
        {
            handleEveningNotifVariant(alarmNo);
            return;
        }
        else if (game.getNotifOptimisationExp() ==2)
        {
            handlePriorityNotif(alarmNo, true);
            return;
        }

        long curTimestamp = Util.getCurrentTimestamp();
        // Timestamps are in seconds; multiplying by 1000 gives the milliseconds that Timestamp and
        // Date expect.
        Timestamp ts = new Timestamp(curTimestamp * 1000L);
        Date curDate = new Date(ts.getTime());

        long lastPlayedTimestamp = game.getLastPlayedTimeStamp();
        Timestamp tslastPlayed = new Timestamp(lastPlayedTimestamp * 1000L);
        Date lastPlayedDate = new Date(tslastPlayed.getTime());

        int lastLogin = game.getLastLogin();
        int consecutiveLogins = game.getConsecutiveLogins();
        int curDay = Util.getDayOfYear();
        int lapsedDays = curDay - lastLogin - 1;

        boolean streak = false;
        // The streak rule is the same as elsewhere: no login, a login today or a login yesterday.
        // trackDay is C plus consecutive logins for a streak, or L plus lapsedDays otherwise, and
        // it labels tracking only.
        if(lastLogin == 0 || lastLogin == curDay || lastLogin == curDay - 1) streak =true;

        String trackDay = "";
        if (streak) {
            trackDay = "C" + consecutiveLogins;
        } else {
            trackDay = "L" + lapsedDays;
        }

        int dayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        String dayName = "";
        switch(dayOfWeek)
        {
            case 1 : dayName= "Sit-back Sunday"; break;
            case 2 : dayName= "Music Monday"; break;
            case 3 : dayName= "Sports Tuesday"; break;
            case 4 : dayName= "Television Wednesday"; break;
            case 5 : dayName= "Movies Thursday"; break;
            case 6 : dayName= "Academic Friday"; break;
            case 7 : dayName= "Retro Saturday"; break;
        }


        Log.i("DTC2", "notifs: local notif - EVENING" + " lastLogin " + lastLogin + " consLogins " + consecutiveLogins + " curDay " + curDay + " lapsedDays " + lapsedDays);

        // Milli second diff
        Calendar date = Calendar.getInstance();
        date.setTime(curDate);
        int hour = date.get(Calendar.HOUR_OF_DAY);
        int minute = date.get(Calendar.MINUTE);
        int second = date.get(Calendar.SECOND);

        Calendar dateLastPlayed = Calendar.getInstance();
        dateLastPlayed.setTime(lastPlayedDate);
        int hourLP = dateLastPlayed.get(Calendar.HOUR_OF_DAY);
        int minuteLP = dateLastPlayed.get(Calendar.MINUTE);
        int secondLP = dateLastPlayed.get(Calendar.SECOND);

        // Local midnight of each date is found by subtracting the elapsed hours, minutes and
        // seconds; the timestamps are whole seconds, so no milliseconds remain. The difference,
        // truncated to whole days, is daysSinceLastPlayed. For example, a last play yesterday at
        // 23:00 and a current time of 07:00 give 1, while a last play earlier the same day gives
        // 0.
        long dateStartTime = (curDate.getTime()) - ((hour * 60 * 60) + (minute * 60) + second) * 1000;
        long dateLastPlayedStartTime = (lastPlayedDate.getTime()) - ((hourLP * 60 * 60) + (minuteLP * 60) + secondLP) * 1000;

        Log.i("DTC2", "notifs: local notif - "+" curDateStartTime "  + dateStartTime +
                " curDateHour " + hour + " curDateMin " + minute + " curDateSec " + second);
        Log.i("DTC2", "notifs: local notif - "+ " lastPlayedDateStartTime "  + dateLastPlayedStartTime +
                " lastPlayedDateHour " + hourLP + " lastPlayedDateMin " + minuteLP + " lastPlayedDateSec " + secondLP);


        long startTimeDiff = dateStartTime - dateLastPlayedStartTime;
        long daysSinceLastPlayed = TimeUnit.DAYS.convert(startTimeDiff, TimeUnit.MILLISECONDS);
        boolean lapser = false;

        if(daysSinceLastPlayed !=0) lapser = true;

        Log.i("DTC2", "notifs: local notif - " + " curDate.getTime() " + curDate.getTime() + " lastPlayedDate.getTime() " + lastPlayedDate.getTime() + " diff " + startTimeDiff + " dayDiff " + daysSinceLastPlayed);
        Log.i("DTC2", "notifs: local notif - " + " curTimestamp " + curTimestamp + " curDate " + curDate + " lapser " + lapser);
        Log.i("DTC2", "notifs: local notif - " + " lastPlayedTimestamp " + lastPlayedTimestamp + " lastPlayedDate " + lastPlayedDate);



        boolean toShowNotif = false;

        // textForNotif starts as the weekday name, but every candidate, including the default,
        // overwrites it, so the weekday name never reaches the notification.
        String textForNotif = dayName;
        String notifShort= "";


        // NotifLastTrigger holds "<seconds>_<id>" from the last recorded pick. An empty value, or
        // one without an underscore, gives 99, which matches no id, so nothing is skipped.
        String notifLastTriggerString = Util.getNotifLastTrigger("NotifLastTrigger",context);
        Log.d("DTC2", "notifs: shared pref NotifLastTrigger" + " -> " + notifLastTriggerString +" type- > "+ 99);
        int notifLastTriggerType = 99;
        if(notifLastTriggerString != "") {
            String[] notifLastTriggerArr = notifLastTriggerString.split("_");
            Log.d("DTC2", "notifs: shared pref NotifLastTrigger1" + " -> " + notifLastTriggerArr +" type- > "+ 99);
            if(notifLastTriggerArr.length>1) {
                long notifLastTriggerTime = Long.parseLong(notifLastTriggerArr[0]);
                notifLastTriggerType = Integer.parseInt(notifLastTriggerArr[1]);
                Log.d("DTC2", "notifs: shared pref NotifLastTrigger2" + " -> " + notifLastTriggerTime +" type- > "+ notifLastTriggerType);
                // Both times are cut down to a multiple of 86400, the start of their UTC day; for
                // example, 1000000 becomes 950400. The stored id is kept only when the two day
                // starts match; otherwise it becomes 99.
                long notifLastTriggerDt = notifLastTriggerTime - notifLastTriggerTime % 86400;
                long curTimestamp1 = Util.getCurrentTimestamp();
                Log.d("DTC2", "notifs: shared pref NotifLastTrigger2.1" + " -> " + notifLastTriggerDt +" curTimestamp1- > "+ curTimestamp1);
                long curDt = curTimestamp1 - curTimestamp1 % 86400;
                Log.d("DTC2", "notifs: shared pref NotifLastTrigger3" + " -> " + notifLastTriggerDt +" curTimestamp1- > "+ curDt);

                long dateDiff = curDt - notifLastTriggerDt;
                long dateDiffInDays = TimeUnit.DAYS.convert(dateDiff, TimeUnit.SECONDS);
                // a trigger type only counts if it was sent today
                if(dateDiffInDays == 0)
                    Log.d("DTC2", "notifs: shared pref NotifLastTrigger3" + " -> " + notifLastTriggerDt +" type- > "+ notifLastTriggerType);
                else
                    notifLastTriggerType = 99;
            }
            else {
                notifLastTriggerType = 99;
            }
        }
        else{
            notifLastTriggerType = 99;
        }
        Log.d("DTC2", "notifs: shared pref NotifLastTrigger4" +" type- > "+ notifLastTriggerType);
        // id starts as the alarm type and is replaced by whichever candidate wins. It drives the
        // click mapping and the stored trigger.
        int id = alarmNo;

        String countryName = game.getCurrCountryName();
        int puzzlesInCountry =  game.getCurrPuzzlesIncountry();
        int currPuzzleIndex = game.getCurrPuzzleIndex();
        // Skipped when a country notification (id 15) went out today. Index 1 or 2 starts or
        // continues the tour. From index 3 on, at most one puzzle left by index completes it; for
        // example, 12 puzzles with index 11 give country_complete.
        if (notifLastTriggerType != 15 && countryName.length()>1 && puzzlesInCountry !=0 && currPuzzleIndex !=0){  // Country start or complete
            if(currPuzzleIndex<=2)
            {
                String notifPrefixMsg;
                if(currPuzzleIndex == 1) {
                    notifPrefixMsg = "Start your tour of ";
                    notifName = "country_start";
                } else {
                    notifPrefixMsg = "Continue your tour of ";
                    notifName = "country_continue";
                }
                notifShort = notifPrefixMsg + countryName + "!";
                textForNotif = "Puzzles are calling!";
                id = 15;
                toShowNotif = true;
            } else if((puzzlesInCountry - currPuzzleIndex) <= 1)
            {
                notifShort = "Finish your amazing voyage of " + countryName + "!";
                textForNotif = "Milestone approaching!";
                notifName = "country_complete";
                id = 15;
                toShowNotif = true;
            }
        }

        //retarget
        int puzzlesCompleted = game.getPuzCompleted();
        int totalPuzzlesXP = game.getTotalPuzzlesXP();

        // Retarget needs neither id 11 nor id 12 today, no earlier match, and puzzles left
        // (completed below total). This arm has no send count or cooldown.
        if(notifLastTriggerType != 11 && notifLastTriggerType != 12 && !toShowNotif && puzzlesCompleted < totalPuzzlesXP)
        {
            if(!game.getActiveNodePuzzleStarted())
            {
                textForNotif = "Today's Checklist";
                notifShort = "Let's finish this puzzle!";
                notifName = "ret_1";
                toShowNotif=true;
                id = 11;
            }
            else
            {
                int randInt = Util.getRandomIntInRange(70,90);
                int puzzleNumber = puzzlesCompleted + 1;
                notifShort = randInt + "% players have cleared level " + puzzleNumber + "!";
                textForNotif = "Keep going!";
                notifName = "ret_2";
                toShowNotif=true;
                id = 12;
            }
        }


        // Daily puzzle (id 6) is chosen only when it reads "unlocked" and was not triggered today.
        if(notifLastTriggerType != 6 &&!toShowNotif && game.getIsDailyPuzzleUnlocked().equals("unlocked")){
            textForNotif = "Puzzle Time!";
            notifShort = "Your daily puzzle has been delivered.";
            notifName = "puzzleUnlock";
            toShowNotif = true;
            id = 6;
        }


        //Default value for notifs
        if (!toShowNotif) {

            // The default applies whenever nothing matched, so toShowNotif is true from here on.
            id = 16;
            notifName = "evening_default";
            textForNotif = "Feeling snacky?";
            notifShort = "We have baked puzzles for you!";
            toShowNotif = true;

        }
        // Every candidate sets a non-empty notifShort, so this branch is taken after the default
        // as well.
        if (toShowNotif && notifShort.length() >= 1) {
            // Runs only with the revamp experiment on. The pick is recorded as "<now>_<id>" in
            // NotifLastTrigger, which the same-day checks read next time, and id is mapped to a
            // localNotif value stored for click handling.
            if(game.getNotifRevampExp() != 0)
            {
                int notifClickedValue = 0;
                Log.i("DTC2", "notifs: local notif - Tracking notif click:" + id);

                Log.i("DTC2", "notifs: local notif - alarm no:" + id + " int alarm " + id);

                // Mapping: id 1 gives 4 and id 5 gives 1. Ids 2, 3, 4, 6, 9, 10, 11, 12 and 15
                // give 2, and ids 7, 8, 13 and 14 give 3. Anything else, including the default 16,
                // gives 0.
                if ((id == 1) || (id == 5))
                {
                    if (id == 1) {
                        notifClickedValue = 4;
                    } else notifClickedValue = 1;
                } else {
                    switch (id) {
                        case 3:
                        case 4:
                        case 9:
                        case 10:
                        case 2:
                        case 6:
                        case 11:
                        case 12:
                        case 15: notifClickedValue = 2; break;
                        case 7:
                        case 8:
                        case 13:
                        case 14: notifClickedValue = 3; break;
                        default: notifClickedValue = 0; break;
                    }
                }

                Util.setNotifLastTrigger("NotifLastTrigger", curTimestamp +"_"+id,context);
                Log.i("DTC2", "notifs: local notif - localNotif:" + notifClickedValue);
                Util.setLocalNotifClicked("localNotif", notifClickedValue, context);

            }
            String actionStr = context.getResources().getString(R.string.notif_daily_action);
            // Evening sends always use alarm number 2; id affects only the stored trigger and the
            // click value.
            sendNotif(trackDay, notifName, 2, textForNotif, notifShort, " crossword is ready!",
                    BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher),
                    BitmapFactory.decodeResource(context.getResources(), R.drawable.notif_game_icon), actionStr);
            return;
        }


        // Tracking for the path that posts nothing, labelled var1_2 under revamp experiment 1 and
        // var2_2 otherwise.
        sendNotifTracking("local", "not_sent", trackDay, notifName, (game.getNotifRevampExp() == 1 ? "var1" : "var2")+ "_2", "", "", "1", "");
    }









    /**
     * Evening picker for optimisation arm 1. It shares the time, streak and same-day trigger setup
     * of handleEveningNotif but runs a longer cascade in which most candidates also need their
     * game switch set to 1. The order is daily reward (17), quest center (18), clue on set lapse
     * days (2), retarget (11, 12) with a shared count and cooldown, country (15), daily puzzle
     * (6), then the evening default (16). The first match blocks the rest.
     */
    public void handleEveningNotifVariant(int alarmNo) {

        String notifName ="";

        // curTimestamp is a long, so multiplying by the int 1000 is done in long arithmetic.
        long curTimestamp = Util.getCurrentTimestamp();
        Timestamp ts = new Timestamp(curTimestamp * 1000);
        Date curDate = new Date(ts.getTime());

        long lastPlayedTimestamp = game.getLastPlayedTimeStamp();
        Timestamp tslastPlayed = new Timestamp(lastPlayedTimestamp * 1000);
        Date lastPlayedDate = new Date(tslastPlayed.getTime());

        int lastLogin = game.getLastLogin();
        int consecutiveLogins = game.getConsecutiveLogins();
        int curDay = Util.getDayOfYear();
        int lapsedDays = curDay - lastLogin - 1;

        boolean streak = false;
        if(lastLogin == 0 || lastLogin == curDay || lastLogin == curDay - 1) streak =true;

        String trackDay = "";
        if (streak) {
            trackDay = "C" + consecutiveLogins;
        } else {
            trackDay = "L" + lapsedDays;
        }

        int dayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        String dayName = "";
        switch(dayOfWeek)
        {
            case 1 : dayName= "Sit-back Sunday"; break;
            case 2 : dayName= "Music Monday"; break;
            case 3 : dayName= "Sports Tuesday"; break;
            case 4 : dayName= "Television Wednesday"; break;
            case 5 : dayName= "Movies Thursday"; break;
            case 6 : dayName= "Academic Friday"; break;
            case 7 : dayName= "Retro Saturday"; break;
        }


        Log.i("DTC2", "notifs: local notif - EVENING Variant" + " lastLogin " + lastLogin + " consLogins " + consecutiveLogins + " curDay " + curDay + " lapsedDays " + lapsedDays);

        // Milli second diff
        Calendar date = Calendar.getInstance();
        date.setTime(curDate);
        int hour = date.get(Calendar.HOUR_OF_DAY);
        int minute = date.get(Calendar.MINUTE);
        int second = date.get(Calendar.SECOND);

        Calendar dateLastPlayed = Calendar.getInstance();
        dateLastPlayed.setTime(lastPlayedDate);
        int hourLP = dateLastPlayed.get(Calendar.HOUR_OF_DAY);
        int minuteLP = dateLastPlayed.get(Calendar.MINUTE);
        int secondLP = dateLastPlayed.get(Calendar.SECOND);

        long dateStartTime = (curDate.getTime()) - ((hour * 60 * 60) + (minute * 60) + second) * 1000;
        long dateLastPlayedStartTime = (lastPlayedDate.getTime()) - ((hourLP * 60 * 60) + (minuteLP * 60) + secondLP) * 1000;

        Log.i("DTC2", "notifs: local notif - "+" curDateStartTime "  + dateStartTime +
                " curDateHour " + hour + " curDateMin " + minute + " curDateSec " + second);
        Log.i("DTC2", "notifs: local notif - "+ " lastPlayedDateStartTime "  + dateLastPlayedStartTime +
                " lastPlayedDateHour " + hourLP + " lastPlayedDateMin " + minuteLP + " lastPlayedDateSec " + secondLP);


        long startTimeDiff = dateStartTime - dateLastPlayedStartTime;
        long daysSinceLastPlayed = TimeUnit.DAYS.convert(startTimeDiff, TimeUnit.MILLISECONDS);
        boolean lapser = false;

        if(daysSinceLastPlayed !=0) lapser = true;

        Log.i("DTC2", "notifs: local notif - " + " curDate.getTime() " + curDate.getTime() + " lastPlayedDate.getTime() " + lastPlayedDate.getTime() + " diff " + startTimeDiff + " dayDiff " + daysSinceLastPlayed);
        Log.i("DTC2", "notifs: local notif - " + " curTimestamp " + curTimestamp + " curDate " + curDate + " lapser " + lapser);
        Log.i("DTC2", "notifs: local notif - " + " lastPlayedTimestamp " + lastPlayedTimestamp + " lastPlayedDate " + lastPlayedDate);



        boolean toShowNotif = false;

        String textForNotif = dayName;
        String notifShort= "";


        // NotifLastTrigger is parsed as in handleEveningNotif: the stored id counts only if it was
        // recorded on today's UTC day, otherwise it becomes 99.
        String notifLastTriggerString = Util.getNotifLastTrigger("NotifLastTrigger",context);
        Log.d("DTC2", "notifs: shared pref NotifLastTrigger" + " -> " + notifLastTriggerString +" type- > "+ 99);
        int notifLastTriggerType = 99;
        if(notifLastTriggerString != "") {
            String[] notifLastTriggerArr = notifLastTriggerString.split("_");
            Log.d("DTC2", "notifs: shared pref NotifLastTrigger1" + " -> " + notifLastTriggerArr +" type- > "+ 99);
            if(notifLastTriggerArr.length>1) {
                long notifLastTriggerTime = Long.parseLong(notifLastTriggerArr[0]);
                notifLastTriggerType = Integer.parseInt(notifLastTriggerArr[1]);
                Log.d("DTC2", "notifs: shared pref NotifLastTrigger2" + " -> " + notifLastTriggerTime +" type- > "+ notifLastTriggerType);
                long notifLastTriggerDt = notifLastTriggerTime - notifLastTriggerTime % 86400;
                long curTimestamp1 = Util.getCurrentTimestamp();
                Log.d("DTC2", "notifs: shared pref NotifLastTrigger2.1" + " -> " + notifLastTriggerDt +" curTimestamp1- > "+ curTimestamp1);
                long curDt = curTimestamp1 - curTimestamp1 % 86400;
                Log.d("DTC2", "notifs: shared pref NotifLastTrigger3" + " -> " + notifLastTriggerDt +" curTimestamp1- > "+ curDt);

                long dateDiff = curDt - notifLastTriggerDt;
                long dateDiffInDays = TimeUnit.DAYS.convert(dateDiff, TimeUnit.SECONDS);
                // a trigger type only counts if it was sent today
                if(dateDiffInDays == 0)
                    Log.d("DTC2", "notifs: shared pref NotifLastTrigger3" + " -> " + notifLastTriggerDt +" type- > "+ notifLastTriggerType);
                else
                    notifLastTriggerType = 99;
            }
            else {
                notifLastTriggerType = 99;
            }
        }
        else{
            notifLastTriggerType = 99;
        }
        Log.d("DTC2", "notifs: shared pref NotifLastTrigger4" +" type- > "+ notifLastTriggerType);
        // Starts as the alarm type and is replaced by the winning candidate's id.
        int id = alarmNo;
        //DBC

        int nextDbcToday = game.getNextDbcDay();
        int dbcv3Exp = game.getDbcExp();
        // Daily reward needs no reward trigger (id 17) today, reward experiment arm 1 to 4, its
        // switch on, a gap since last play, and a next reward day of at least 1.
        if (notifLastTriggerType != 17 &&
                (dbcv3Exp == 1 || dbcv3Exp == 2 || dbcv3Exp == 3 || dbcv3Exp == 4)
                && game.getDbcSwitchState() == 1 && daysSinceLastPlayed !=0  && nextDbcToday >= 1
                )
        {
            Log.d("DTC2", "notifs: setting notifs for dbc DayDiff - " + daysSinceLastPlayed);

            // A gap of more than one day restarts at day 1. For example, next day 5 with a one-day
            // gap gives dbc_d5, and with a three-day gap gives dbc_d1. Days above 7 take the
            // default, dbc_d7_plus.
            if(daysSinceLastPlayed > 1)
            {
                nextDbcToday=1;
            }
            switch(nextDbcToday)
            {
                case 1: notifShort = "Your Daily Reward is ready! Claim now!";
                    textForNotif = "Free Gift!";
                    notifName = "dbc_d1";
                    break;
                case 2: notifShort = "Get your Daily Reward streak going! Claim now!";
                    textForNotif = "Day 2";
                    notifName = "dbc_d2";
                    break;
                case 3: notifShort = "Continue your Daily Reward streak! Claim now!";
                    textForNotif = "Keep it up!";
                    notifName = "dbc_d3";
                    break;
                case 4: notifShort = "Get your Daily Reward and make it 4! Claim now!";
                    textForNotif = "You're on a 3-day streak!";
                    notifName = "dbc_d4";
                    break;
                case 5: notifShort = "2 gifts instead of 1,don't miss out! Claim now!";
                    textForNotif = "2X the Daily Reward!";
                    notifName = "dbc_d5";
                    break;
                case 6: notifShort = "Keep your Daily Reward streak alive! Claim now!";
                    textForNotif = "You've come so far!";
                    notifName = "dbc_d6";
                    break;
                case 7: notifShort = "You've earned an EPIC reward! Claim now!";
                    textForNotif = "Congratulations!";
                    notifName = "dbc_d7";
                    break;
                default: notifShort = "Keep your Daily Reward streak alive! Claim now!";
                    textForNotif = "You've come so far!";
                    notifName = "dbc_d7_plus";
            }

            Log.i("DTC2", "notifs: DBC local notif - " + " dbcRewarddDay->" + nextDbcToday + " notifName-> " + notifName);
            toShowNotif = true;
            id = 17;
        }


        // Quest Center V2 notifications
        int questClaimState = game.getQuestInClaimState();
        int streakMilestoneDays = game.getDayStreakMilestone();
        int dayStreakLeft = game.getDaysReqForStreakQuest(); // days left for the streak reward
        int puzzlesForReward = game.getPuzzlesReqForStreakQuest();
        boolean showFbNotif = game.getToShowQcFbNotif();
        Log.i("DTC2", "notifs: Quest local notif - questInClaimState" + questClaimState + " streakDaysLeft->" + dayStreakLeft + "totalDaysMilestone " + streakMilestoneDays +
                " puzzlesLeftForReward-> "+ puzzlesForReward+ " fbNotifStatus " + showFbNotif);

        // Quest messages apply only when nothing matched yet, no id 18 went out today, and the
        // quest experiment is 1. Claim, day streak, puzzle streak and fb are tried in that order,
        // each behind its own switch, and all use id 18.
        if(!toShowNotif && notifLastTriggerType != 18 && game.getQcExperiment() == 1) {
            if(!toShowNotif)
            {
                if (game.getQcClaimSwitch() == 1 && questClaimState >=1)
                {
                    notifShort = questClaimState + " quest completed - Claim your reward now!";
                    textForNotif = "Claim your Coins!";
                    notifName = "Qc_claim";
                    id = 18;
                    toShowNotif=true;

                }

            }
            if (!toShowNotif) { // Quest center notif day streak quest
                // Day streak needs a gap of at most one day. Counts of 1, or 2 to 5, post; other
                // counts fall through.
                if(game.getQcDayStreakSwitch() == 1 && daysSinceLastPlayed <=1 )
                {
                    if(dayStreakLeft == 1)
                    {
                        notifShort = "Come back to claim your reward";
                        textForNotif = "Your reward is ready!";
                        notifName = "Qc_daystreak";
                        id = 18;
                        toShowNotif=true;
                    } else if(dayStreakLeft >=2 && dayStreakLeft<=5)
                    {
                        notifShort = "Solve for " + dayStreakLeft + " days more to win your " + streakMilestoneDays + "-day streak!";
                        textForNotif = "You seem to be a pro...";
                        notifName = "Qc_daystreak";
                        id = 18;
                        toShowNotif=true;

                    }

                }
            }

            if (!toShowNotif) { // Quest center notif day puzzle quest
                if(game.getQcPuzzleSwitch() ==1)
                {
                    if(puzzlesForReward == 1)
                    {
                        notifShort = "Solve a puzzle today and win a grand reward!";
                        textForNotif = "You're on a roll!";
                        notifName = "Qc_puzzleStreak";
                        id = 18;
                        toShowNotif=true;
                    } else if(puzzlesForReward >=2 && puzzlesForReward<=5)
                    {
                        notifShort = "Solve " + puzzlesForReward + " more puzzles for big rewards!";
                        textForNotif = "You seem to be a pro...";
                        notifName = "Qc_puzzleStreak";
                        id = 18;
                        toShowNotif=true;

                    }

                }

            }


            if(!toShowNotif)
            {
                if (game.getQcFbSwitch() == 1 && showFbNotif)
                {
                    // The count and last time live in preferences, and both are written before the
                    // post. For example, count 4 with the last send 200000 seconds ago passes,
                    // since 200000 > 172800, and the count becomes 5.
                    int qcFbNotifCount = Util.getNumberOfQcFbNotif("questCenterFb",context);
                    long lastQcFbNotifTime = Util.getNumberOfConsectiveLocalQcFb("consecutiveQuestCenterFb",context);
                    // at most 10 fb notifs, at least two days apart
                    if(qcFbNotifCount < 10 && (curTimestamp - lastQcFbNotifTime > 172800) )
                    {
                        qcFbNotifCount++;
                        Util.setNumberOfQcFbNotif("questCenterFb",qcFbNotifCount,context);
                        Util.setNumberOfConsecutiveLocalQcFb("consecutiveQuestCenterFb", curTimestamp, context);

                        notifShort = "Login via facebook now!";
                        textForNotif = "Free 100 coins!";
                        notifName = "Qc_fb";
                        id = 18;
                        toShowNotif=true;
                    }
                }
            }

        }


        //daily clue
        if (lapsedDays > 0 && !toShowNotif && notifLastTriggerType != 2 && game.getLapserSwitch() ==1 &&
                (lapsedDays == 1 || lapsedDays == 2 ||
                        lapsedDays == 3 || lapsedDays == 6 ||lapsedDays == 7 ||
                        lapsedDays == 20 || lapsedDays == 30)

                ) {

            // A clue needs lapsedDays of 1, 2, 3, 6, 7, 20 or 30, the lapser switch on, and no
            // clue (id 2) today. An empty clue leaves toShowNotif false, so later candidates still
            // run.
            String clue = getClueForNotif();
            if(clue.length() >= 1) {
                textForNotif = "Guess the answer? ";
                notifName = "clue_puzzle";
                id = 2;
                toShowNotif=true;
                notifShort = clue;
            }
        }

        //retarget
        int puzzlesCompleted = game.getPuzCompleted();
        int totalPuzzlesXP = game.getTotalPuzzlesXP();

        if(notifLastTriggerType != 11 && notifLastTriggerType != 12 && !toShowNotif)
        {

            // ret_1 and ret_2 share one counter and one timestamp. The ret1 switch sits in the
            // outer test, so ret_2 needs both switches. Whichever branch posts bumps the counter
            // and stamps the time before sending.
            int retargetNotifCount = Util.getNumberOfRetragetNotif("localRetargetNotif",context);
            long lastRetargetNotifTime = Util.getNumberOfConsectiveLocalRetragetNotif("consecutivelocalRetargetNotif",context);
            // at most 5 retarget notifs, at least three days apart
            if(retargetNotifCount < 5 && (curTimestamp - lastRetargetNotifTime > 86400 * 3) && puzzlesCompleted < totalPuzzlesXP && game.getRet1Switch() ==1)
            {
                if(!game.getActiveNodePuzzleStarted())
                {
                    retargetNotifCount++;
                    lastRetargetNotifTime = curTimestamp;
                    Util.setNumberOfRetragetNotif("localRetargetNotif",retargetNotifCount,context);
                    Util.setNumberOfConsectiveLocalRetragetNotif("consecutivelocalRetargetNotif",lastRetargetNotifTime,context);
                    textForNotif = "Today's Checklist";
                    notifName = "ret_1";
                    id = 11;
                    toShowNotif=true;
                    notifShort = "Let's finish this puzzle!";
                }
                else if(game.getRet2Switch() ==1)
                {
                    int randInt = Util.getRandomIntInRange(70,90);
                    int puzzleNumber = puzzlesCompleted + 1;
                    notifShort = randInt + "% players have cleared level " + puzzleNumber + "!";
                    retargetNotifCount++;
                    lastRetargetNotifTime = curTimestamp;
                    Util.setNumberOfRetragetNotif("localRetargetNotif",retargetNotifCount,context);
                    Util.setNumberOfConsectiveLocalRetragetNotif("consecutivelocalRetargetNotif",lastRetargetNotifTime,context);
                    textForNotif = "Keep going!";
                    notifName = "ret_2";
                    id = 12;
                    toShowNotif=true;

                }
            }
        }


        String countryName = game.getCurrCountryName();
        int puzzlesInCountry =  game.getCurrPuzzlesIncountry();
        int currPuzzleIndex = game.getCurrPuzzleIndex();
        // Country start or continue is capped at 10 sends by the localCountryStart counter, which
        // is bumped before the post; the complete branch has no counter.
        if (notifLastTriggerType != 15 && countryName.length()>1 && puzzlesInCountry !=0 && currPuzzleIndex !=0 && !toShowNotif){  // Country start or complete
            int countryStartNotifCount = Util.getNumberOfCountryStartNotif("localCountryStart",context);
            if(game.getCountryStartSwitch() ==1 && currPuzzleIndex<=2 && countryStartNotifCount < 10)
            {
                String notifPrefixMsg;
                if(currPuzzleIndex == 1) {
                    notifPrefixMsg = "Start your tour of ";
                    notifName = "country_start";
                } else {
                    notifPrefixMsg = "Continue your tour of ";
                    notifName = "country_continue";
                }
                notifShort = notifPrefixMsg + countryName + "!";
                countryStartNotifCount++;
                Util.setNumberOfCountryStartNotif("localCountryStart",countryStartNotifCount,context);
                textForNotif = "Puzzles are calling!";
                id = 15;
                toShowNotif = true;
            } else if(game.getCountryCompleteSwitch() ==1 && (puzzlesInCountry - currPuzzleIndex) <= 1)
            {
                notifShort = "Finish your amazing voyage of " + countryName + "!";
                textForNotif = "Milestone approaching!";
                notifName = "country_complete";
                id = 15;
                toShowNotif = true;
            }
        }


        // The daily puzzle also needs its switch in this variant.
        if(notifLastTriggerType != 6 &&!toShowNotif && game.getDailyPuzzleSwitch() ==1 && game.getIsDailyPuzzleUnlocked().equals("unlocked")){
            textForNotif = "Puzzle Time!";
            notifShort = "Your daily puzzle has been delivered.";
            notifName = "puzzleUnlock";
            toShowNotif = true;
            id = 6;
        }


        //Default value for notifs
        if (!toShowNotif) {

            // Default used when nothing matched; it has no switch or same-day check.
            id = 16;
            notifName = "evening_default";
            textForNotif = "Feeling snacky?";
            notifShort = "We have baked puzzles for you!";
            toShowNotif = true;

        }
        // Uses the same trigger record and click mapping as handleEveningNotif; ids 17 and 18 fall
        // into the default case and map to 0.
        if (toShowNotif && notifShort.length() >= 1) {
            if(game.getNotifRevampExp() != 0)
            {
                int notifClickedValue = 0;
                Log.i("DTC2", "notifs: local notif - Tracking notif click:" + id);

                Log.i("DTC2", "notifs: local notif - alarm no:" + id + " int alarm " + id);

                if ((id == 1) || (id == 5))
                {
                    if (id == 1) {
                        notifClickedValue = 4;
                    } else notifClickedValue = 1;
                } else {
                    switch (id) {
                        case 3:
                        case 4:
                        case 9:
                        case 10:
                        case 2:
                        case 6:
                        case 11:
                        case 12:
                        case 15: notifClickedValue = 2; break;
                        case 7:
                        case 8:
                        case 13:
                        case 14: notifClickedValue = 3; break;
                        default: notifClickedValue = 0; break;
                    }
                }

                Util.setNotifLastTrigger("NotifLastTrigger", curTimestamp +"_"+id,context);
                Log.i("DTC2", "notifs: local notif - localNotif:" + notifClickedValue);
                Util.setLocalNotifClicked("localNotif", notifClickedValue, context);

            }
            String actionStr = context.getResources().getString(R.string.notif_daily_action);
            sendNotif(trackDay, notifName, 2, textForNotif, notifShort, " crossword is ready!",
                    BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher),
                    BitmapFactory.decodeResource(context.getResources(), R.drawable.notif_game_icon), actionStr);
            return;
        }
        // Tracking for an empty text, labelled var1_2 or var2_2.
        sendNotifTracking("local", "not_sent", trackDay, notifName, (game.getNotifRevampExp() == 1 ? "var1" : "var2")+ "_2", "", "", "1", "");
    }





    public void handleMorningNotif(int alarmNo) {

        // Morning picker. Arm 1 hands off to handleMorningNotifVariant and arm 2 to
        // handlePriorityNotif with isEvening false. Otherwise the cascade is a clue on set lapse
        // days (2), country (15), retarget (11, 12), unlocked daily puzzle (6), then the morning
        // default (16). This path has no same-day trigger checks, switches or send counts, and the
        // pick is sent as alarm number 1.
        if(game.getNotifOptimisationExp() ==1)
        {
            handleMorningNotifVariant(alarmNo);
            return;
        }
        else if (game.getNotifOptimisationExp() ==2)
        {
            handlePriorityNotif(alarmNo,false);
            return;
        }

        // The seconds-to-Date conversion, streak label and local-midnight day difference are built
        // as in the evening picker.
        long curTimestamp = Util.getCurrentTimestamp();
        Timestamp ts = new Timestamp(curTimestamp * 1000);
        Date curDate = new Date(ts.getTime());

        long lastPlayedTimestamp = game.getLastPlayedTimeStamp();
        Timestamp tslastPlayed = new Timestamp(lastPlayedTimestamp * 1000);
        Date lastPlayedDate = new Date(tslastPlayed.getTime());

        int lastLogin = game.getLastLogin();
        int consecutiveLogins = game.getConsecutiveLogins();
        int curDay = Util.getDayOfYear();
        int lapsedDays = curDay - lastLogin - 1;

        boolean streak = false;
        if(lastLogin == 0 || lastLogin == curDay || lastLogin == curDay - 1) streak =true;

        String trackDay = "";
        if (streak) {
            trackDay = "C" + consecutiveLogins;
        } else {
            trackDay = "L" + lapsedDays;
        }

        int dayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        String dayName = "";
        switch(dayOfWeek)
        {
            case 1 : dayName= "Sit-back Sunday"; break;
            case 2 : dayName= "Music Monday"; break;
            case 3 : dayName= "Sports Tuesday"; break;
            case 4 : dayName= "Television Wednesday"; break;
            case 5 : dayName= "Movies Thursday"; break;
            case 6 : dayName= "Academic Friday"; break;
            case 7 : dayName= "Retro Saturday"; break;
        }


        Log.i("DTC2", "notifs: local notif - MORNING" + " lastLogin " + lastLogin + " consLogins " + consecutiveLogins + " curDay " + curDay + " lapsedDays " + lapsedDays);

        // Milli second diff
        Calendar date = Calendar.getInstance();
        date.setTime(curDate);
        int hour = date.get(Calendar.HOUR_OF_DAY);
        int minute = date.get(Calendar.MINUTE);
        int second = date.get(Calendar.SECOND);

        Calendar dateLastPlayed = Calendar.getInstance();
        dateLastPlayed.setTime(lastPlayedDate);
        int hourLP = dateLastPlayed.get(Calendar.HOUR_OF_DAY);
        int minuteLP = dateLastPlayed.get(Calendar.MINUTE);
        int secondLP = dateLastPlayed.get(Calendar.SECOND);

        long dateStartTime = (curDate.getTime()) - ((hour * 60 * 60) + (minute * 60) + second) * 1000;
        long dateLastPlayedStartTime = (lastPlayedDate.getTime()) - ((hourLP * 60 * 60) + (minuteLP * 60) + secondLP) * 1000;

        Log.i("DTC2", "notifs: local notif - "+" curDateStartTime "  + dateStartTime +
                " curDateHour " + hour + " curDateMin " + minute + " curDateSec " + second);
        Log.i("DTC2", "notifs: local notif - "+ " lastPlayedDateStartTime "  + dateLastPlayedStartTime +
                " lastPlayedDateHour " + hourLP + " lastPlayedDateMin " + minuteLP + " lastPlayedDateSec " + secondLP);


        long startTimeDiff = dateStartTime - dateLastPlayedStartTime;
        long daysSinceLastPlayed = TimeUnit.DAYS.convert(startTimeDiff, TimeUnit.MILLISECONDS);
        boolean lapser = false;

        if(daysSinceLastPlayed !=0) lapser = true;

        Log.i("DTC2", "notifs: local notif - " + " curDate.getTime() " + curDate.getTime() + " lastPlayedDate.getTime() " + lastPlayedDate.getTime() + " diff " + startTimeDiff + " dayDiff " + daysSinceLastPlayed);
        Log.i("DTC2", "notifs: local notif - " + " curTimestamp " + curTimestamp + " curDate " + curDate + " lapser " + lapser);
        Log.i("DTC2", "notifs: local notif - " + " lastPlayedTimestamp " + lastPlayedTimestamp + " lastPlayedDate " + lastPlayedDate);
        boolean toShowNotif = false;

        String notifName = "";
        String textForNotif = dayName;
        String notifShort= "";

        int id = alarmNo;

        // clue
        if (lapsedDays > 0 && (lapsedDays == 1 || lapsedDays == 2 || lapsedDays == 3 || lapsedDays == 6 || lapsedDays == 7 ||lapsedDays == 20 || lapsedDays == 30)) {

            // A clue is used for lapsedDays of 1, 2, 3, 6, 7, 20 or 30; an empty clue leaves the
            // later candidates open.
            String clue = getClueForNotif();
            if(clue.length() >= 1) {
                textForNotif = "Guess the answer? ";
                notifName = "clue_puzzle";
                id = 2;
                toShowNotif=true;
                notifShort = clue;
            }
        }


        String countryName = game.getCurrCountryName();
        int puzzlesInCountry =  game.getCurrPuzzlesIncountry();
        int currPuzzleIndex = game.getCurrPuzzleIndex();
        Log.d("DTC2", "notifs: value for xp are currentName" + countryName + " currentPuzzlesInCountry " + puzzlesInCountry + " currPuzzleIndex " + currPuzzleIndex);
        // Country needs a name longer than one character and a non-zero puzzle count and index.
        // Index 1 or 2 starts or continues the tour; otherwise at most one puzzle left by index
        // completes it.
        if(!(countryName.length() <= 1) && puzzlesInCountry != 0 && currPuzzleIndex != 0 ) {
            Log.d("DTC2", "notifs: value for xp are currentName1" + countryName + " currentPuzzlesInCountry " + puzzlesInCountry + " currPuzzleIndex " + currPuzzleIndex);
            if(!toShowNotif) {
                Log.d("DTC2", "notifs: value for xp are currentName2" + countryName + " currentPuzzlesInCountry " + puzzlesInCountry + " currPuzzleIndex " + currPuzzleIndex);
                if(currPuzzleIndex <=2) {
                    String notifPrefixMsg;
                    String trackPrefix;
                    if (currPuzzleIndex == 1) {
                        trackPrefix = "country_start";
                        notifPrefixMsg = "Start your tour of ";
                    } else {
                        trackPrefix = "country_continue";
                        notifPrefixMsg = "Continue your tour of ";
                    }
                    notifShort = notifPrefixMsg + countryName + "!";
                    notifName = trackPrefix;

                    textForNotif = "Puzzles are calling!";
                    id = 15;
                    toShowNotif = true;
                } else {
                    if((puzzlesInCountry - currPuzzleIndex) <= 1) {
                        notifName = "country_complete";
                        textForNotif = "Milestone approaching!";
                        notifShort = "Finish your amazing voyage of " + countryName + "!";
                        id = 15;
                        toShowNotif = true;

                    }
                }
            }
        }

        int puzzlesCompleted = game.getPuzCompleted();
        int totalPuzzlesXP = game.getTotalPuzzlesXP();
        Log.d("DTC2", "notifs: value for xp2 are puzzlesCompleted" + puzzlesCompleted + " totalPuzzlesXp " + totalPuzzlesXP);

        // This retarget has no count, cooldown or switch. Any player with puzzles left who matched
        // nothing above gets ret_1 or ret_2, so the daily puzzle and the default below are reached
        // only by players with no puzzles left.
        if(!toShowNotif && puzzlesCompleted < totalPuzzlesXP)
            {
                if(!game.getActiveNodePuzzleStarted())
                {
                    textForNotif = "Today's Checklist";
                    notifShort = "Let's finish this puzzle!";
                    notifName = "ret_1";
                    id = 11;
                }
                else
                {
                    int randInt = Util.getRandomIntInRange(70,90);
                    int puzzleNumber = puzzlesCompleted + 1;
                    notifShort = randInt + "% players have cleared level " + puzzleNumber + "!";
                    textForNotif = "Keep going!";
                    notifName = "ret_2";
                    id = 12;

                }
                toShowNotif=true;
            }



        // Notify about daily puzzle
        Log.d("DTC2", "notifs: value for xp3 are dailypuzzle "+game.getIsDailyPuzzleUnlocked());
        if(!toShowNotif){

            // Only a daily puzzle that reads "unlocked" matches.
            if (game.getIsDailyPuzzleUnlocked().equals("unlocked")) {

                textForNotif = "Puzzle Time!";
                notifName = "puzzleUnlock";
                id = 6;
                toShowNotif = true;
                notifShort = "Your daily puzzle has been delivered.";

            }
        }


        //Default value for notifs
        if (!toShowNotif) {

            // Morning default, used when nothing matched.
            id = 16;
            notifName = "morning_default";
            textForNotif = "Good morning!";
            notifShort = "Enjoy some perfectly brewed crosswords!";
            toShowNotif = true;

        }
        Log.i("DTC2", "notifs: local notif -  toShowNotif " + toShowNotif);
        // Uses the same trigger record and click mapping as the evening picker.
        if (toShowNotif && notifShort.length() >= 1) {
            if(game.getNotifRevampExp() != 0)
            {
                int notifClickedValue = 0;
                Log.i("DTC2", "notifs: local notif - Tracking notif click:" + id);
                Log.i("DTC2", "notifs: local notif - alarm no:" + id + " int alarm " + id);

                if ((id == 1) || (id == 5))
                {
                    if (id == 1) {
                        notifClickedValue = 4;
                    } else notifClickedValue = 1;
                } else {
                    switch (id) {
                        case 3:
                        case 4:
                        case 9:
                        case 10:
                        case 2:
                        case 6:
                        case 11:
                        case 12:
                        case 15: notifClickedValue = 2; break;
                        case 7:
                        case 8:
                        case 13:
                        case 14: notifClickedValue = 3; break;
                        default: notifClickedValue = 0; break;
                    }
                }

                Util.setNotifLastTrigger("NotifLastTrigger", curTimestamp + "_" + id,context);
                Log.i("DTC2", "notifs: local notif - localNotif:" + notifClickedValue);
                Util.setLocalNotifClicked("localNotif", notifClickedValue, context);

            }
            String actionStr = context.getResources().getString(R.string.notif_daily_action);
            // Morning sends use alarm number 1.
            sendNotif(trackDay, notifName, 1, textForNotif, notifShort, " crossword is ready!",
                    BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher),
                    BitmapFactory.decodeResource(context.getResources(), R.drawable.notif_game_icon), actionStr);
            return;
        }
        // Tracking for an empty text, labelled var1_1 or var2_1.
        sendNotifTracking("local", "not_sent", trackDay, notifName, (game.getNotifRevampExp() == 1 ? "var1" : "var2")+ "_1", "", "", "1", "");
    }







    /**
     * Morning picker for optimisation arm 1. It runs the same order as handleEveningNotifVariant
     * (daily reward, quest center, clue, retarget, country, daily puzzle, default) with the same
     * switches and counters. It reads no same-day trigger, so the same id can be picked again
     * today. Sends use alarm number 1.
     */
    public void handleMorningNotifVariant(int alarmNo) {

        long curTimestamp = Util.getCurrentTimestamp();
        Timestamp ts = new Timestamp(curTimestamp * 1000);
        Date curDate = new Date(ts.getTime());

        long lastPlayedTimestamp = game.getLastPlayedTimeStamp();
        Timestamp tslastPlayed = new Timestamp(lastPlayedTimestamp * 1000);
        Date lastPlayedDate = new Date(tslastPlayed.getTime());

        int lastLogin = game.getLastLogin();
        int consecutiveLogins = game.getConsecutiveLogins();
        int curDay = Util.getDayOfYear();
        int lapsedDays = curDay - lastLogin - 1;

        boolean streak = false;
        if(lastLogin == 0 || lastLogin == curDay || lastLogin == curDay - 1) streak =true;

        String trackDay = "";
        if (streak) {
            trackDay = "C" + consecutiveLogins;
        } else {
            trackDay = "L" + lapsedDays;
        }

        int dayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        String dayName = "";
        switch(dayOfWeek)
        {
            case 1 : dayName= "Sit-back Sunday"; break;
            case 2 : dayName= "Music Monday"; break;
            case 3 : dayName= "Sports Tuesday"; break;
            case 4 : dayName= "Television Wednesday"; break;
            case 5 : dayName= "Movies Thursday"; break;
            case 6 : dayName= "Academic Friday"; break;
            case 7 : dayName= "Retro Saturday"; break;
        }


        Log.i("DTC2", "notifs: local notif - MORNING Varaint" + " lastLogin " + lastLogin + " consLogins " + consecutiveLogins + " curDay " + curDay + " lapsedDays " + lapsedDays);

        // Milli second diff
        Calendar date = Calendar.getInstance();
        date.setTime(curDate);
        int hour = date.get(Calendar.HOUR_OF_DAY);
        int minute = date.get(Calendar.MINUTE);
        int second = date.get(Calendar.SECOND);

        Calendar dateLastPlayed = Calendar.getInstance();
        dateLastPlayed.setTime(lastPlayedDate);
        int hourLP = dateLastPlayed.get(Calendar.HOUR_OF_DAY);
        int minuteLP = dateLastPlayed.get(Calendar.MINUTE);
        int secondLP = dateLastPlayed.get(Calendar.SECOND);

        long dateStartTime = (curDate.getTime()) - ((hour * 60 * 60) + (minute * 60) + second) * 1000;
        long dateLastPlayedStartTime = (lastPlayedDate.getTime()) - ((hourLP * 60 * 60) + (minuteLP * 60) + secondLP) * 1000;

        Log.i("DTC2", "notifs: local notif - "+" curDateStartTime "  + dateStartTime +
                " curDateHour " + hour + " curDateMin " + minute + " curDateSec " + second);
        Log.i("DTC2", "notifs: local notif - "+ " lastPlayedDateStartTime "  + dateLastPlayedStartTime +
                " lastPlayedDateHour " + hourLP + " lastPlayedDateMin " + minuteLP + " lastPlayedDateSec " + secondLP);


        long startTimeDiff = dateStartTime - dateLastPlayedStartTime;
        long daysSinceLastPlayed = TimeUnit.DAYS.convert(startTimeDiff, TimeUnit.MILLISECONDS);
        boolean lapser = false;

        if(daysSinceLastPlayed !=0) lapser = true;

        Log.i("DTC2", "notifs: local notif - " + " curDate.getTime() " + curDate.getTime() + " lastPlayedDate.getTime() " + lastPlayedDate.getTime() + " diff " + startTimeDiff + " dayDiff " + daysSinceLastPlayed);
        Log.i("DTC2", "notifs: local notif - " + " curTimestamp " + curTimestamp + " curDate " + curDate + " lapser " + lapser);
        Log.i("DTC2", "notifs: local notif - " + " lastPlayedTimestamp " + lastPlayedTimestamp + " lastPlayedDate " + lastPlayedDate);

        // Logs every switch value that the cascade below reads.
        Log.i("DTC2", "notifs: local notif SWITCHES- " +
                "dbcSwith" + game.getDbcSwitchState() + "qc" + game.getQcClaimSwitch() +
                game.getQcDayStreakSwitch()  + game.getQcPuzzleSwitch() + game.getQcFbSwitch());
        Log.i("DTC2", "notifs: local notif SWITCHES- " +
                "lapser" + game.getLapserSwitch() + "ret" + game.getRet1Switch()+ game.getRet2Switch()
                + "CountyrS" + game.getCountryStartSwitch() + game.getCountryCompleteSwitch());

        boolean toShowNotif = false;

        String notifName = "";
        String textForNotif = dayName;
        String notifShort= "";

        int id = alarmNo;

        //DBC

        int nextDbcToday = game.getNextDbcDay();
        int dbcv3Exp = game.getDbcExp();
        // Daily reward needs arm 1 to 4, its switch on, a gap since last play, and a next day of
        // at least 1; a gap of more than one day restarts at day 1.
        if ((dbcv3Exp == 1 || dbcv3Exp == 2 || dbcv3Exp == 3 || dbcv3Exp == 4)
                && game.getDbcSwitchState() == 1 && daysSinceLastPlayed !=0  && nextDbcToday >= 1
                )
        {
            Log.d("DTC2", "notifs: setting notifs for dbc DayDiff - " + daysSinceLastPlayed);

            if(daysSinceLastPlayed > 1)
            {
                nextDbcToday=1;
            }
            switch(nextDbcToday)
            {
                case 1: notifShort = "Your Daily Reward is ready! Claim now!";
                    textForNotif = "Free Gift!";
                    notifName = "dbc_d1";
                    break;
                case 2: notifShort = "Get your Daily Reward streak going! Claim now!";
                    textForNotif = "Day 2";
                    notifName = "dbc_d2";
                    break;
                case 3: notifShort = "Continue your Daily Reward streak! Claim now!";
                    textForNotif = "Keep it up!";
                    notifName = "dbc_d3";
                    break;
                case 4: notifShort = "Get your Daily Reward and make it 4! Claim now!";
                    textForNotif = "You're on a 3-day streak!";
                    notifName = "dbc_d4";
                    break;
                case 5: notifShort = "2 gifts instead of 1,don't miss out! Claim now!";
                    textForNotif = "2X the Daily Reward!";
                    notifName = "dbc_d5";
                    break;
                case 6: notifShort = "Keep your Daily Reward streak alive! Claim now!";
                    textForNotif = "You've come so far!";
                    notifName = "dbc_d6";
                    break;
                case 7: notifShort = "You've earned an EPIC reward! Claim now!";
                    textForNotif = "Congratulations!";
                    notifName = "dbc_d7";
                    break;
                default: notifShort = "Keep your Daily Reward streak alive! Claim now!";
                    textForNotif = "You've come so far!";
                    notifName = "dbc_d7_plus";
            }

            Log.i("DTC2", "notifs: DBC local notif - " + " dbcRewarddDay->" + nextDbcToday + " notifName-> " + notifName);
            toShowNotif = true;
            id = 17;
        }


        // Quest Center V2 notifications
        int questClaimState = game.getQuestInClaimState();
        int streakMilestoneDays = game.getDayStreakMilestone();
        int dayStreakLeft = game.getDaysReqForStreakQuest(); // days left for the streak reward
        int puzzlesForReward = game.getPuzzlesReqForStreakQuest();
        boolean showFbNotif = game.getToShowQcFbNotif();
        Log.i("DTC2", "notifs: Quest local notif - questInClaimState" + questClaimState + " streakDaysLeft->" + dayStreakLeft + "totalDaysMilestone " + streakMilestoneDays +
                " puzzlesLeftForReward-> "+ puzzlesForReward+ " fbNotifStatus " + showFbNotif);

        // Quest messages apply when nothing matched and the quest experiment is 1, tried in the
        // order claim, day streak, puzzle streak, fb.
        if(!toShowNotif && game.getQcExperiment() == 1) {
            if(!toShowNotif)
            {
                if (game.getQcClaimSwitch() == 1 && questClaimState >=1)
                {
                    notifShort = questClaimState + " quest completed - Claim your reward now!";
                    notifName = "Qc_claim";
                    textForNotif = "Claim your Coins!";
                    id = 18;
                    toShowNotif=true;

                }

            }
            if (!toShowNotif) { // Quest center notif day streak quest
                if(game.getQcDayStreakSwitch() == 1 && daysSinceLastPlayed <=1 )
                {
                    if(dayStreakLeft == 1)
                    {
                        notifShort = "Come back to claim your reward";
                        textForNotif = "Your reward is ready!";
                        notifName = "Qc_daystreak";
                        id = 18;
                        toShowNotif=true;
                    } else if(dayStreakLeft >=2 && dayStreakLeft<=5)
                    {
                        notifShort = "Solve for " + dayStreakLeft + " days more to win your " + streakMilestoneDays + "-day streak!";
                        textForNotif = "You seem to be a pro...";
                        notifName = "Qc_daystreak";
                        id = 18;
                        toShowNotif=true;

                    }

                }
            }

            if (!toShowNotif) { // Quest center notif day puzzle quest
                if(game.getQcPuzzleSwitch() ==1)
                {
                    if(puzzlesForReward == 1)
                    {
                        notifShort = "Solve a puzzle today and win a grand reward!";
                        textForNotif = "You're on a roll!";
                        notifName = "Qc_puzzleStreak";
                        id = 18;
                        toShowNotif=true;
                    } else if(puzzlesForReward >=2 && puzzlesForReward<=5)
                    {
                        notifShort = "Solve " + puzzlesForReward + " more puzzles for big rewards!";
                        textForNotif = "You seem to be a pro...";
                        notifName = "Qc_puzzleStreak";
                        id = 18;
                        toShowNotif=true;

                    }

                }

            }


            if(!toShowNotif)
            {
                if (game.getQcFbSwitch() == 1 && showFbNotif)
                {
                    // Shares the questCenterFb counter and time with the evening variant, so a
                    // send from either counts toward the limit of 10 and the two-day spacing.
                    int qcFbNotifCount = Util.getNumberOfQcFbNotif("questCenterFb",context);
                    long lastQcFbNotifTime = Util.getNumberOfConsectiveLocalQcFb("consecutiveQuestCenterFb",context);
                    // at most 10 fb notifs, at least two days apart
                    if(qcFbNotifCount < 10 && (curTimestamp - lastQcFbNotifTime > 172800) )
                    {
                        qcFbNotifCount++;
                        Util.setNumberOfQcFbNotif("questCenterFb",qcFbNotifCount,context);
                        Util.setNumberOfConsecutiveLocalQcFb("consecutiveQuestCenterFb", curTimestamp, context);

                        notifShort = "Login via facebook now!";
                        textForNotif = "Free 100 coins!";
                        notifName = "Qc_fb";
                        id = 18;
                        toShowNotif=true;
                    }
                }
            }

        }


       // clue
        if (lapsedDays > 0 && !toShowNotif && game.getLapserSwitch() ==1 &&
                (lapsedDays == 1 || lapsedDays == 2 ||
                        lapsedDays == 3 || lapsedDays == 6 ||lapsedDays == 7 ||
                        lapsedDays == 20 || lapsedDays == 30)

        )  {
            // A clue is used only with the lapser switch on; an empty clue leaves later candidates
            // open.
            String clue = getClueForNotif();
            if (clue.length() >= 1) {
                textForNotif = "Guess the answer? ";
                notifName = "clue_puzzle";
                id = 2;
                toShowNotif = true;

                notifShort = clue;
            }
        }


        int puzzlesCompleted = game.getPuzCompleted();
        int totalPuzzlesXP = game.getTotalPuzzlesXP();
        Log.d("DTC2", "notifs: value for xp2 are puzzlesCompleted" + puzzlesCompleted + " totalPuzzlesXp " + totalPuzzlesXP);

        if(!toShowNotif)
        {
            // Uses the same counter and time keys as the evening variant, so both runs draw on one
            // limit of 5 sends spaced more than three days apart.
            int retargetNotifCount = Util.getNumberOfRetragetNotif("localRetargetNotif",context);

            long lastRetargetNotifTime = Util.getNumberOfConsectiveLocalRetragetNotif("consecutivelocalRetargetNotif",context);
            Log.i("DTC2", "notifs: local RETARGET notifcount - " + retargetNotifCount + "consecutiveNotifCount " + lastRetargetNotifTime);
            // at most 5 retarget notifs, at least three days apart
            if(retargetNotifCount < 5 && (curTimestamp - lastRetargetNotifTime > 86400 * 3) && puzzlesCompleted < totalPuzzlesXP)
            {
                // Here the ret1 switch is tested together with the not-started check, unlike the
                // evening variant. With ret1 off, a player who has not started the puzzle can
                // still get ret_2 when the ret2 switch is on.
                if(!game.getActiveNodePuzzleStarted() && game.getRet1Switch() ==1)
                {
                    retargetNotifCount++;
                    lastRetargetNotifTime = curTimestamp;
                    Util.setNumberOfRetragetNotif("localRetargetNotif",retargetNotifCount,context);
                    Util.setNumberOfConsectiveLocalRetragetNotif("consecutivelocalRetargetNotif",lastRetargetNotifTime,context);
                    textForNotif = "Today's Checklist";
                    notifName = "ret_1";
                    id = 11;
                    toShowNotif=true;
                    notifShort = "Let's finish this puzzle!";
                }
                else if(game.getRet2Switch() ==1)
                {
                    int randInt = Util.getRandomIntInRange(70,90);
                    int puzzleNumber = puzzlesCompleted + 1;
                    notifShort = randInt + "% players have cleared level " + puzzleNumber + "!";
                    retargetNotifCount++;
                    lastRetargetNotifTime = curTimestamp;
                    Util.setNumberOfRetragetNotif("localRetargetNotif",retargetNotifCount,context);
                    Util.setNumberOfConsectiveLocalRetragetNotif("consecutivelocalRetargetNotif",lastRetargetNotifTime,context);
                    textForNotif = "Keep going!";
                    notifName = "ret_2";
                    id = 12;
                    toShowNotif=true;

                }
            }
        }

        String countryName = game.getCurrCountryName();
        int puzzlesInCountry =  game.getCurrPuzzlesIncountry();
        int currPuzzleIndex = game.getCurrPuzzleIndex();
        Log.d("DTC2", "notifs: value for xp are currentName" + countryName + " currentPuzzlesInCountry " + puzzlesInCountry + " currPuzzleIndex " + currPuzzleIndex);
        if(!(countryName.length() <= 1) && puzzlesInCountry != 0 && currPuzzleIndex != 0 ) {
            Log.d("DTC2", "notifs: value for xp are currentName1" + countryName + " currentPuzzlesInCountry " + puzzlesInCountry + " currPuzzleIndex " + currPuzzleIndex);
            if(!toShowNotif) {
                Log.d("DTC2", "notifs: value for xp are currentName2" + countryName + " currentPuzzlesInCountry " + puzzlesInCountry + " currPuzzleIndex " + currPuzzleIndex);
                // Shares the localCountryStart counter with the evening variant; the limit of 10
                // covers both.
                int countryStartNotifCount = Util.getNumberOfCountryStartNotif("localCountryStart",context);

                if(game.getCountryStartSwitch() ==1 && currPuzzleIndex <=2 && countryStartNotifCount < 10){
                    id = 15;
                    String notifPrefixMsg;
                    String trackPrefix;
                    if (currPuzzleIndex == 1) {
                        trackPrefix = "country_start";
                        notifPrefixMsg = "Start your tour of ";
                    } else {
                        trackPrefix = "country_continue";
                        notifPrefixMsg = "Continue your tour of ";
                    }
                    notifShort = notifPrefixMsg + countryName + "!";
                    notifName = trackPrefix;

                    countryStartNotifCount++;
                    Util.setNumberOfCountryStartNotif("localCountryStart",countryStartNotifCount,context);
                    textForNotif = "Puzzles are calling!";
                    toShowNotif = true;
                } else if(game.getCountryCompleteSwitch() ==1 && (puzzlesInCountry - currPuzzleIndex) <= 1) {
                        id = 15;
                        notifShort = "Finish your amazing voyage of " + countryName + "!";
                        textForNotif = "Milestone approaching!";
                        notifName = "country_complete";
                        toShowNotif = true;

                }
            }
        }


        // Notify about daily puzzle
        Log.d("DTC2", "notifs: value for xp3 are dailypuzzle "+game.getIsDailyPuzzleUnlocked());
        // The daily puzzle needs its switch and an "unlocked" state.
        if(!toShowNotif && game.getDailyPuzzleSwitch() ==1){

            if (game.getIsDailyPuzzleUnlocked().equals("unlocked")) {

                id = 6;
                textForNotif = "Puzzle Time!";
                notifName = "puzzleUnlock";
                toShowNotif = true;
                notifShort = "Your daily puzzle has been delivered.";

            }
        }


        //Default value for notifs
        if (!toShowNotif) {

            id = 16;
            textForNotif = "Good morning!";
            notifShort = "Enjoy some perfectly brewed crosswords!";
            notifName = "morning_default";
            toShowNotif = true;

        }
        Log.i("DTC2", "notifs: local notif -  toShowNotif " + toShowNotif);
        // Uses the same trigger record and click mapping as the other pickers.
        if (toShowNotif && notifShort.length() >= 1) {
            if(game.getNotifRevampExp() != 0)
            {
                int notifClickedValue = 0;
                Log.i("DTC2", "notifs: local notif - Tracking notif click:" + id);
                Log.i("DTC2", "notifs: local notif - alarm no:" + id + " int alarm " + id);

                if ((id == 1) || (id == 5))
                {
                    if (id == 1) {
                        notifClickedValue = 4;
                    } else notifClickedValue = 1;
                } else {
                    switch (id) {
                        case 3:
                        case 4:
                        case 9:
                        case 10:
                        case 2:
                        case 6:
                        case 11:
                        case 12:
                        case 15: notifClickedValue = 2; break;
                        case 7:
                        case 8:
                        case 13:
                        case 14: notifClickedValue = 3; break;
                        default: notifClickedValue = 0; break;
                    }
                }

                Util.setNotifLastTrigger("NotifLastTrigger", curTimestamp + "_" + id,context);
                Log.i("DTC2", "notifs: local notif - localNotif:" + notifClickedValue);
                Util.setLocalNotifClicked("localNotif", notifClickedValue, context);

            }
            String actionStr = context.getResources().getString(R.string.notif_daily_action);


            sendNotif(trackDay, notifName, 1, textForNotif, notifShort, " crossword is ready!",
                    BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher),
                    BitmapFactory.decodeResource(context.getResources(), R.drawable.notif_game_icon), actionStr);
            return;
        }
        // Tracking for an empty text, labelled var1_1 or var2_1.
        sendNotifTracking("local", "not_sent", trackDay, notifName, (game.getNotifRevampExp() == 1 ? "var1" : "var2")+ "_1", "", "", "1", "");
    }

    /**
     * Notification picker for the optimisation experiment arm 2. It walks the priority list and
     * asks each type's eligibility check in order; the first type that is eligible and passes
     * cap/cooldown supplies the text. Types 28–33 and 47 are evening only. Facebook checks get
     * account age; the others get daysSinceLastPlayed, whole local days since last play.
     */
    public void handlePriorityNotif(int alarmNo, boolean isEvening) {



        // The time, streak label and local-midnight day difference are built exactly as in the
        // other pickers. lapser is true for any non-zero day gap and gates the node clue (type
        // 57).
        long curTimestamp = Util.getCurrentTimestamp();
        Timestamp ts = new Timestamp(curTimestamp * 1000);
        Date curDate = new Date(ts.getTime());

        long lastPlayedTimestamp = game.getLastPlayedTimeStamp();
        Timestamp tslastPlayed = new Timestamp(lastPlayedTimestamp * 1000);
        Date lastPlayedDate = new Date(tslastPlayed.getTime());

        int lastLogin = game.getLastLogin();
        int consecutiveLogins = game.getConsecutiveLogins();
        int curDay = Util.getDayOfYear();
        int lapsedDays = curDay - lastLogin - 1;

        boolean streak = false;
        if(lastLogin == 0 || lastLogin == curDay || lastLogin == curDay - 1) streak =true;

        String trackDay = "";
        if (streak) {
            trackDay = "C" + consecutiveLogins;
        } else {
            trackDay = "L" + lapsedDays;
        }

        int dayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        String dayName = "";
        switch(dayOfWeek)
        {
            case 1 : dayName= "Sit-back Sunday"; break;
            case 2 : dayName= "Music Monday"; break;
            case 3 : dayName= "Sports Tuesday"; break;
            case 4 : dayName= "Television Wednesday"; break;
            case 5 : dayName= "Movies Thursday"; break;
            case 6 : dayName= "Academic Friday"; break;
            case 7 : dayName= "Retro Saturday"; break;
        }


        Log.i("DTC2", "notifs: local notif - MORNING Varaint" + " lastLogin " + lastLogin + " consLogins " + consecutiveLogins + " curDay " + curDay + " lapsedDays " + lapsedDays);

        // Milli second diff
        Calendar date = Calendar.getInstance();
        date.setTime(curDate);
        int hour = date.get(Calendar.HOUR_OF_DAY);
        int minute = date.get(Calendar.MINUTE);
        int second = date.get(Calendar.SECOND);

        Calendar dateLastPlayed = Calendar.getInstance();
        dateLastPlayed.setTime(lastPlayedDate);
        int hourLP = dateLastPlayed.get(Calendar.HOUR_OF_DAY);
        int minuteLP = dateLastPlayed.get(Calendar.MINUTE);
        int secondLP = dateLastPlayed.get(Calendar.SECOND);

        long dateStartTime = (curDate.getTime()) - ((hour * 60 * 60) + (minute * 60) + second) * 1000;
        long dateLastPlayedStartTime = (lastPlayedDate.getTime()) - ((hourLP * 60 * 60) + (minuteLP * 60) + secondLP) * 1000;

        Log.i("DTC2", "notifs: local notif - "+" curDateStartTime "  + dateStartTime +
                " curDateHour " + hour + " curDateMin " + minute + " curDateSec " + second);
        Log.i("DTC2", "notifs: local notif - "+ " lastPlayedDateStartTime "  + dateLastPlayedStartTime +
                " lastPlayedDateHour " + hourLP + " lastPlayedDateMin " + minuteLP + " lastPlayedDateSec " + secondLP);


        long startTimeDiff = dateStartTime - dateLastPlayedStartTime;
        long daysSinceLastPlayed = TimeUnit.DAYS.convert(startTimeDiff, TimeUnit.MILLISECONDS);
        boolean lapser = false;

        if(daysSinceLastPlayed !=0) lapser = true;

        Log.i("DTC2", "notifs: local notif - " + " curDate.getTime() " + curDate.getTime() + " lastPlayedDate.getTime() " + lastPlayedDate.getTime() + " diff " + startTimeDiff + " dayDiff " + daysSinceLastPlayed);
        Log.i("DTC2", "notifs: local notif - " + " curTimestamp " + curTimestamp + " curDate " + curDate + " lapser " + lapser);
        Log.i("DTC2", "notifs: local notif - " + " lastPlayedTimestamp " + lastPlayedTimestamp + " lastPlayedDate " + lastPlayedDate);


        // 99 matches no type, so a morning run skips no type because of an earlier send today;
        // only evening runs read NotifLastTrigger.
        int notifLastTriggerType = 99;
        if(isEvening) {
            String notifLastTriggerString = Util.getNotifLastTrigger("NotifLastTrigger", context);
            Log.d("DTC2", "notifs: shared pref NotifLastTrigger" + " -> " + notifLastTriggerString + " type- > " + 99);
            // Parsed as in handleEveningNotif: "<seconds>_<id>", kept only when recorded on
            // today's UTC day.
            if (notifLastTriggerString != "") {
                String[] notifLastTriggerArr = notifLastTriggerString.split("_");
                Log.d("DTC2", "notifs: shared pref NotifLastTrigger1" + " -> " + notifLastTriggerArr + " type- > " + 99);
                if (notifLastTriggerArr.length > 1) {
                    long notifLastTriggerTime = Long.parseLong(notifLastTriggerArr[0]);
                    notifLastTriggerType = Integer.parseInt(notifLastTriggerArr[1]);
                    Log.d("DTC2", "notifs: shared pref NotifLastTrigger2" + " -> " + notifLastTriggerTime + " type- > " + notifLastTriggerType);
                    long notifLastTriggerDt = notifLastTriggerTime - notifLastTriggerTime % 86400;
                    long curTimestamp1 = Util.getCurrentTimestamp();
                    Log.d("DTC2", "notifs: shared pref NotifLastTrigger2.1" + " -> " + notifLastTriggerDt + " curTimestamp1- > " + curTimestamp1);
                    long curDt = curTimestamp1 - curTimestamp1 % 86400;
                    Log.d("DTC2", "notifs: shared pref NotifLastTrigger3" + " -> " + notifLastTriggerDt + " curTimestamp1- > " + curDt);

                    long dateDiff = curDt - notifLastTriggerDt;
                    long dateDiffInDays = TimeUnit.DAYS.convert(dateDiff, TimeUnit.SECONDS);
                    // a trigger type only counts if it was sent today
                    if (dateDiffInDays == 0)
                        Log.d("DTC2", "notifs: shared pref NotifLastTrigger3" + " -> " + notifLastTriggerDt + " type- > " + notifLastTriggerType);
                    else
                        notifLastTriggerType = 99;
                } else {
                    notifLastTriggerType = 99;
                }
            } else {
                notifLastTriggerType = 99;
            }
        }


        boolean toShowNotif = false;

        String notifName = "";
        String textForNotif = dayName;
        String notifShort= "";

        int id = alarmNo;
        // The type that won; it stays 0 when the default is used, and that decides what is stored
        // as the trigger.
        int winningType = 0;

        // Account age in whole days from the user creation timestamp, taken as an absolute
        // difference, so a creation time ahead of the clock still gives a non-negative age. A
        // creation timestamp of 0 gives age 0. The age selects the priority list from the game.
        long userCreatedTimestamp = game.getUserCreatedTimeStamp();
        Timestamp tsuser = new Timestamp(userCreatedTimestamp * 1000);
        Date userCreationDate = new Date(tsuser.getTime());
        long diff = Math.abs(curDate.getTime() - userCreationDate.getTime());
        long dayDiff = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);
        if(userCreatedTimestamp == 0) dayDiff = 0;
        int[] priority = game.getPriorityArr(dayDiff);
        // The list is walked in order, and the loop breaks at the first type that is both eligible
        // and allowed by caps. If no type qualifies, the loop runs to the end and the default is
        // used.
        for (int i = 0; i < priority.length;i++) {
            if (i > 30) i = 30;
            int idx = priority[i];
            // Priority entries are 1-based positions in Constants.PRIORITY_NOTIF_TYPES. An entry of 0
            // would index -1 and throw ArrayIndexOutOfBoundsException.
            int  notifType = Constants.PRIORITY_NOTIF_TYPES[idx-1];
            // Each case skips its type when that type was triggered today, then asks its check; on
            // success the check has already set the prior text, and the true result sets
            // toShowNotif for the cap step below.
            switch (notifType) {
                // daily reward
                case 19:
                    if (notifLastTriggerType == 19) break;
                    if (checkDbcV2Eligiblities(19, daysSinceLastPlayed)) { toShowNotif = true; }
                    break;
                case 20:
                    if (notifLastTriggerType == 20) break;
                    if (checkDbcV2Eligiblities(20, daysSinceLastPlayed)) { toShowNotif = true; }
                    break;
                case 21:
                    if (notifLastTriggerType == 21) break;
                    if (checkDbcV2Eligiblities(21, daysSinceLastPlayed)) { toShowNotif = true; }
                    break;
                case 22:
                    if (notifLastTriggerType == 22) break;
                    if (checkDbcV2Eligiblities(22, daysSinceLastPlayed)) { toShowNotif = true; }
                    break;
                case 23:
                    if (notifLastTriggerType == 23) break;
                    if (checkDbcV2Eligiblities(23, daysSinceLastPlayed)) { toShowNotif = true; }
                    break;
                case 24:
                    if (notifLastTriggerType == 24) break;
                    if (checkDbcV2Eligiblities(24, daysSinceLastPlayed)) { toShowNotif = true; }
                    break;
                case 25:
                    if (notifLastTriggerType == 25) break;
                    if (checkDbcV2Eligiblities(25, daysSinceLastPlayed)) { toShowNotif = true; }
                    break;
                case 26:
                    if (notifLastTriggerType == 26) break;
                    if (checkDbcV2Eligiblities(26, daysSinceLastPlayed)) { toShowNotif = true; }
                    break;
                // daily reward expiring, evening only
                case 28:
                    if (notifLastTriggerType == 28) break;
                    if (!isEvening) break;
                    if (checkDbcV2Eligiblities(28, daysSinceLastPlayed)) {
                        toShowNotif = true;
                    }
                    break;
                case 29:
                    if (notifLastTriggerType == 29) break;
                    if (!isEvening) break;
                    if (checkDbcV2Eligiblities(29, daysSinceLastPlayed)) {
                        toShowNotif = true;
                    }
                    break;
                case 30:
                    if (notifLastTriggerType == 30) break;
                    if (!isEvening) break;
                    if (checkDbcV2Eligiblities(30, daysSinceLastPlayed)) {
                        toShowNotif = true;
                    }
                    break;
                case 31:
                    if (notifLastTriggerType == 31) break;
                    if (!isEvening) break;
                    if (checkDbcV2Eligiblities(31, daysSinceLastPlayed)) {
                        toShowNotif = true;
                    }
                    break;
                case 32:
                    if (notifLastTriggerType == 32) break;
                    if (!isEvening) break;
                    if (checkDbcV2Eligiblities(32, daysSinceLastPlayed)) {
                        toShowNotif = true;
                    }
                    break;
                case 33:
                    if (notifLastTriggerType == 33) break;
                    if (!isEvening) break;
                    if (checkDbcV2Eligiblities(33, daysSinceLastPlayed)) {
                        toShowNotif = true;
                    }
                    break;

                // facebook
                case 34:
                    if (notifLastTriggerType == 34) break;
                    if (checkFbV2Eligibilities(34, dayDiff)) {
                        // On success the case also records its own type in notifLastTriggerType,
                        // which affects later iterations only if the same type appears again in
                        // the list.
                        notifLastTriggerType = 34;
                        toShowNotif = true;
                    }
                    break;
                case 35:
                    if (notifLastTriggerType == 35) break;
                    if (checkFbV2Eligibilities(35, dayDiff)) {
                        notifLastTriggerType = 35;
                        toShowNotif = true;
                    }
                    break;
                // quest center
                case 36:
                    if (notifLastTriggerType == 36) break;
                    if (checkQcV2Eligibilities(36, daysSinceLastPlayed)) {
                        notifLastTriggerType = 36;
                        toShowNotif = true;
                    }
                    break;
                case 37:
                    if (notifLastTriggerType == 37) break;
                    if (checkQcV2Eligibilities(37, daysSinceLastPlayed)) {
                        notifLastTriggerType = 37;
                        toShowNotif = true;
                    }
                    break;
                case 38:
                    if (notifLastTriggerType == 38) break;
                    if (checkQcV2Eligibilities(38, daysSinceLastPlayed)) {
                        notifLastTriggerType = 38;
                        toShowNotif = true;
                    }

                    break;
                case 40:
                    if (notifLastTriggerType == 40) break;
                    if (checkQcV2Eligibilities(40, daysSinceLastPlayed)) {
                        notifLastTriggerType = 40;
                        toShowNotif = true;
                    }
                    break;

                // other notifications
                case 42:
                    if (notifLastTriggerType == 42) break;
                    if (checkOtherNotifEligibilities(42, daysSinceLastPlayed)) {
                        notifLastTriggerType = 42;
                        toShowNotif = true;
                    }
                    break;
                case 43:
                    if (notifLastTriggerType == 43)
                        break;
                    if (checkOtherNotifEligibilities(43, daysSinceLastPlayed)) {
                        notifLastTriggerType = 43;
                        toShowNotif = true;
                    }
                    break;
                case 44:
                    if (notifLastTriggerType == 44) break;
                    if (checkOtherNotifEligibilities(44, daysSinceLastPlayed)) {
                        notifLastTriggerType = 44;
                        toShowNotif = true;
                    }
                    break;
                case 45:
                    if (notifLastTriggerType == 45) break;
                    if (checkOtherNotifEligibilities(45, daysSinceLastPlayed)) {
                        notifLastTriggerType = 45;
                        toShowNotif = true;
                    }
                    break;
                case 46:
                    if (notifLastTriggerType == 46) break;

                    if (checkOtherNotifEligibilities(46, daysSinceLastPlayed)) {
                        notifLastTriggerType = 46;
                        toShowNotif = true;
                    }
                    break;

                // daily puzzle reminder, evening only
                case 47:
                    if (notifLastTriggerType == 47) break;
                    if (!isEvening) break;
                    if (checkOtherNotifEligibilities(47, daysSinceLastPlayed)) {
                        notifLastTriggerType = 47;
                        toShowNotif = true;
                    }
                    break;

                // daily goals
                case 48:
                    if (notifLastTriggerType == 48) break;
                    if (checkDgV2Eligibilities(48, daysSinceLastPlayed)) {
                        notifLastTriggerType = 48;
                        toShowNotif = true;
                    }

                    break;
                case 49:
                    if (notifLastTriggerType == 49) break;
                    if (checkDgV2Eligibilities(49, daysSinceLastPlayed)) {
                        notifLastTriggerType = 49;
                        toShowNotif = true;
                    }
                    break;

                //events
                case 50:
                    if (notifLastTriggerType == 50) break;
                    // Event messages bypass the cap step and the default. If a loaded event has
                    // the player on its leaderboard and is either running (end time 0 or not yet
                    // passed) or ended with the reward unclaimed, isEligibleForEventNotif takes
                    // over. This method then returns without posting or recording anything itself.
                    if (Event.load() && Event.isUserPutInLeaderboard()){

                        long tournamentEndTimestamp = Event.getEventEndTimestamp();
                        if (tournamentEndTimestamp == 0 || curTimestamp <= tournamentEndTimestamp ) {
                            isEligibleForEventNotif(50, trackDay);
                            return;
                        } else if(!Event.isEventRewardClaimed()) {
                            isEligibleForEventNotif(50, trackDay);
                            return;
                        }
                    }

                    break;

                case 57:
                    if (notifLastTriggerType == 57) break;
                    // The node clue needs a non-zero day gap since last play and a non-empty clue.
                    if (lapser) {
                        String clue = game.getClueStrForNode();
                        if (clue.length() >= 1) {
                            setNotifTxt("Guess the answer? ", clue, "node_clue");
                            notifLastTriggerType = 57;
                            toShowNotif = true;
                        }
                    }
                    break;

                case 58:
                    if (notifLastTriggerType == 58) break;
                    // Near-goal message; checkDgV2Eligibilities decides which goal it names.
                    if (checkDgV2Eligibilities(58, daysSinceLastPlayed)) {
                        notifLastTriggerType = 58;
                        toShowNotif = true;
                    }

                    break;


                default:
                    break;
            }

            // Cap and cooldown are checked with the type and the name just stored, and passing
            // books the send. The prior texts are copied at once because the next check would
            // overwrite them. On failure, toShowNotif is reset and the walk continues.
            if (toShowNotif) {
                if ( checkCapsNCdForNotif(notifType, trackDay, priorNotifName) ) {
                    winningType = notifType;
                    textForNotif = priorHeading;
                    notifShort = priorSubHeading;
                    notifName = priorNotifName;
                    break;
                }
                toShowNotif = false;
            }

        }



        //Default value for notifs
        if (!toShowNotif) {
            // The evening and morning defaults differ only in text and name.
            if(isEvening) {
                notifName = "evening_default";
                textForNotif = "Feeling snacky?";
                notifShort = "We have baked puzzles for you!";
            } else {
                notifName = "morning_default";
                textForNotif = "Good morning!";
                notifShort = "Enjoy some perfectly brewed crosswords!";
            }
            // Only the default gets id 16. A type picked from the priority list keeps id =
            // alarmNo for the click mapping below, and NotifLastTrigger records the type itself.
            id = 16;
            toShowNotif = true;

        }
        Log.i("DTC2", "notifs: local notif -  toShowNotif " + toShowNotif);
        if (toShowNotif && notifShort.length() >= 1) {
            if(game.getNotifRevampExp() != 0)
            {
                int notifClickedValue = 0;
                Log.i("DTC2", "notifs: local notif - Tracking notif click:" + id);
                Log.i("DTC2", "notifs: local notif - alarm no:" + id + " int alarm " + id);

                if ((id == 1) || (id == 5))
                {
                    if (id == 1) {
                        notifClickedValue = 4;
                    } else notifClickedValue = 1;
                } else {
                    switch (id) {
                        case 3:
                        case 4:
                        case 9:
                        case 10:
                        case 2:
                        case 6:
                        case 11:
                        case 12:
                        case 15: notifClickedValue = 2; break;
                        case 7:
                        case 8:
                        case 13:
                        case 14: notifClickedValue = 3; break;
                        default: notifClickedValue = 0; break;
                    }
                }


                // Stores the winning type, or id when the default was used, so the next evening
                // run skips that type today. For example, type 36 winning at time T stores "T_36".
                Util.setNotifLastTrigger("NotifLastTrigger", curTimestamp + "_" + (winningType != 0 ? winningType : id),context);
                Log.i("DTC2", "notifs: local notif - localNotif:" + notifClickedValue);
                Util.setLocalNotifClicked("localNotif", notifClickedValue, context);

            }
            String actionStr = context.getResources().getString(R.string.notif_daily_action);


            // Alarm number 2 in the evening and 1 in the morning, as in the fixed-cascade pickers.
            sendNotif(trackDay, notifName, isEvening ? 2 : 1, textForNotif, notifShort, " crossword is ready!",
                    BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher),
                    BitmapFactory.decodeResource(context.getResources(), R.drawable.notif_game_icon), actionStr);
            return;
        }
        // Tracking for an empty text, with suffix _2 in the evening and _1 in the morning.
        sendNotifTracking("local", "not_sent", trackDay, notifName, (game.getNotifRevampExp() == 1 ? "var1" : "var2")+ (isEvening ? "_2" : "_1"), "", "", "1", "");
    }



    /**
     * Refreshes the event leaderboard, waits five seconds on a Timer thread, then picks one
     * leaderboard message from the old and new ranks and the end time, falling back to lbDefault,
     * and posts it. The end time and current time are captured before the wait, so the tests use
     * the moment of the call. The type argument only sets the stored trigger; each branch passes
     * its own cap type, 50 to 55.
     */
    public void isEligibleForEventNotif(final int type, final String trackDay){

        final long tournamentEndTimestamp = Event.getEventEndTimestamp();
        final long curTimestamp = Util.getCurrentTimestamp();

        Log.i("DTC2", "event notif log: refresh Lb Called");
        // The refresh is started here and not awaited; ranks are read later inside the timer task.
        Event.refreshLeaderboard();
        Timer timer = new Timer();
        // give the leaderboard refresh time before reading ranks
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                int oldRank = Event.getUserRank();
                int newRank = Event.getUserNewRank();
                Log.i("DTC2", "event notif log: userOldRank: " +oldRank+"userNewRank: "+newRank);

                boolean toShowNotif = false;
                String notifName = "lb6";
                String notifText = "";
                String textForNotif = "Bring the Hustle!";

                boolean isEventOver = false;
                // The event counts as over when now is past the end time. An end time of 0
                // therefore counts as over, so every rank branch and lb6 fail and lbDefault is
                // sent.
                if(curTimestamp>tournamentEndTimestamp){
                    isEventOver = true;
                }

                // Branches are tried top to bottom and the first full match wins. Each
                // checkCapsNCdForNotif sits last in its && chain, so a cap slot is consumed only
                // when that branch's rank and event tests already hold. Keep that operand order
                // when editing.
                if((newRank >0) && (newRank <=5) && (isEventOver==false) && checkCapsNCdForNotif(50, trackDay,"lb1") ){
                    notifName = "lb1";
                    textForNotif = "You've made it!";
                    notifText = "You're in top 5!Keep Going!";
                    toShowNotif = true;
                }
                else if(oldRank<=5 && newRank>5 && (isEventOver==false) && checkCapsNCdForNotif(51, trackDay,"lb2")) {
                    // lb2 applies when the rank was at most 5 at the last reading and is now below
                    // the top 5.
                    notifName = "lb2";
                    notifText = "Don't miss out on sweet rewards from the Live Event!";
                    toShowNotif = true;
                } else if (newRank > 10 && (isEventOver==false) && checkCapsNCdForNotif(52, trackDay, "lb3")) {
                    notifName = "lb3";
                    notifText = "The Live Event is on! Continue your race to the top!";
                    toShowNotif = true;
                }  else if (newRank > 5 && newRank <= 10 && (isEventOver==false) && checkCapsNCdForNotif(53, trackDay, "lb4")) {
                    notifName = "lb4";
                    notifText = "3 more puzzles to a winning position in the Live Event!";
                    textForNotif = "Rewards Await!";
                    toShowNotif = true;
                } else if(tournamentEndTimestamp < (curTimestamp + (4 * 3600)) && (isEventOver==false) && checkCapsNCdForNotif(54, trackDay, "lb5")) {
                    notifName = "lb5";
                    notifText = "Tournament ends shortly, don't miss out!";
                    textForNotif = "The Finish Line is close!";
                    toShowNotif = true;
                } else if(!Event.isEventRewardClaimed() && tournamentEndTimestamp !=0 && curTimestamp > tournamentEndTimestamp && (isEventOver == true) && checkCapsNCdForNotif(55, trackDay, "lb6")) {
                    textForNotif = "You've won!";
                    notifText = "Tournament Complete! Tap to claim your prize!";
                    toShowNotif = true;
                } else {
                    notifText = "";
                    notifName = "";
                    textForNotif = "";
                }
                // The default skips caps entirely, so this method always posts.
                if(toShowNotif == false) {
                    notifName = "lbDefault";
                    notifText = "Keep playing and win BIG! ";
                    textForNotif = "Rewards Await!";
                    toShowNotif = true;
                }

                if (toShowNotif && notifText.length() >= 1) {
                    // The stored trigger id is the event type (50), which the same-day skip in
                    // handlePriorityNotif compares against.
                    Util.setNotifLastTrigger("NotifLastTrigger", curTimestamp+"_"+type,context);
                    // Every event post stores click value 0.
                    Util.setLocalNotifClicked("localNotif", 0, context);

                    // Event posts use alarm number 1, even when reached from an evening run.
                    sendNotif(trackDay, notifName, 1, textForNotif, notifText, " crossword is ready!",
                            BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher),
                            BitmapFactory.decodeResource(context.getResources(), R.drawable.notif_game_icon),
                            context.getResources().getString(R.string.notif_daily_action));
                }

            }
        },5000);
    }




    /**
     * Entry point for each alarm broadcast. It sets up local storage and the helper classes with
     * this context, obtains game, flags and track, tracks receipt and parses the type. Only when
     * the revamp experiment is non-zero does it hand off to onReceiveLocalNotif. A missing bundle
     * or unreadable type is tracked and ends in exitApp.
     */
    @Override
    public void onReceive(Context context, Intent intent) {



        // Set the cocos context to receive notifs
        Log.i("DTC2", "notifs: Alarm receiver triggered");
        // Local storage gets the context and opens jsb.sqlite before any helper is initialised;
        // the init result is only logged.
        Cocos2dxLocalStorage.setContext(context);
        Log.i("DTC2", "notifs: Cocos local storage init:" + Cocos2dxLocalStorage.init("jsb.sqlite", "data"));
        // Stored for every method below; it is the broadcast context for this call.
        this.context = context;


        // Every helper gets the context before Game.get(), Flags.get() and Track.get() run. An
        // exception here is logged, reported and tracked as alarm_init, and execution continues.
        try {
            Controller.setContext(context);
            User.setContext(context);
            Game.setContext(context);
            Flags.setContext(context);
            Track.setContext(context);
            Experiment.setContext(context);
            Util.setContext(context);
            PSUtil.setContext(context);
            game = Game.get();
            flags = Flags.get();
            track = Track.get();

            // Analytics is initialised last in the block, after all helpers have the context.
            Analytics.init(context);

        } catch (Exception ex) {
            Analytics.logException(ex);
            Log.i("DTC2", "notifs: Exception when attempting to init in alarm");
            sendNotifTracking("local", "error", "", "alarm_init", "", "", "", "1", "");
        }

        // Sent for every broadcast, before the bundle is checked.
        sendNotifTracking("local", "alarm_received", "", "", "", "", "", "1", "");

        // Read input bundle for parameters
        Bundle extras = intent.getExtras();
        // With no extras, the run is tracked as bundle_missing, reported as an alarm error, and
        // then exitApp is called.
        if (extras == null) {
            Log.i("DTC2", "notifs: Alarm triggered without bundle.");
            sendNotifTracking("local", "not_sent", "", "bundle_missing", "", "", "", "1", "");
            Analytics.alarmErrorEvent("");
            exitApp();
            return;
        }
        // The info extra is a JSON object whose integer "type" picks the handler; any failure to
        // parse it or read the type lands in the catch.
        String info = extras.getString("info");
        try {
            JSONObject json = new JSONObject(info);
            type = json.getInt("type");
        } catch (Exception ex) {
            Analytics.logException(ex);
            Log.i("DTC2", "notifs: Type param missing from bundled info in AlarmReceiver");
            sendNotifTracking("local", "not_sent", "", "missing_type", "", "", "", "1", "");
            // track may be null if initialisation failed. When present, it is saved and synced
            // before exitApp, which can end the process a minute later.
            if (track != null) {
                track.save();
                track.syncTracking();
            }
            Analytics.alarmErrorEvent("");
            exitApp();
            return;
        }
        Calendar cal = Calendar.getInstance();
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int lastLogin = game.getLastLogin();
        int consecutiveLogins = game.getConsecutiveLogins();
        int curDay = Util.getDayOfYear();
        long lastTimestamp = flags.getLastDailyNotif();
        long lastTimestampSender = flags.getLastSenderNotif();
        int lapsedDays = curDay - lastLogin - 1;

        boolean streak = false;
        if (lastLogin == 0 || lastLogin == curDay || lastLogin == curDay - 1) streak = true;
        String notifName = "";
        if (streak) {
            notifName = "C" + consecutiveLogins;
        } else {
            notifName = "L" + lapsedDays;
        }

        // Local notifications run only under a non-zero revamp experiment.
        if (game.getNotifRevampExp() != 0) {
            Log.i("DTC2", "notifs: Alarm receiver triggered for local notif");
            onReceiveLocalNotif();
        }

    }



    /**
     * Logs the alarm type, dispatches it, then saves and syncs tracking and calls exitApp whatever
     * the outcome. The picker receives the type as alarmNo but sends under fixed alarm numbers: 2
     * in the evening and 1 in the morning.
     */
    public void onReceiveLocalNotif() {
        Analytics.alarmEvent("" + type);
        // 2 is the evening alarm and 5 the morning one.
        switch (type) {
            case 2:
                handleEveningNotif(type);
                break;
            // Types 3 and 4 are accepted silently, with no notification and no not_sent event.
            case 3:
            case 4:
                break;
            case 5:
                handleMorningNotif(type);
                break;
            // Any other type is tracked as "no notif type".
            default:
                sendNotifTracking("local", "not_sent", "", "no notif type", "", "", "", "1", "");
                break;
        }

        // Saved and synced before exitApp, so tracking written by the handler is stored before the
        // process may end.
        if (track != null) {
            track.save();
            track.syncTracking();
        }
        exitApp();

    }

}
