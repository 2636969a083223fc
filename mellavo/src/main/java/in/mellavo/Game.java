/*
 * Keeps one shared object holding player progress, experiment flags and notification settings,
 * read from a JSON string that Cocos2d-x local storage keeps under "dtc2.json". setContext must
 * run before get(), which throws otherwise; get() creates the instance once and then reloads every
 * stored field on each call. Most methods return a loaded field as it is. A few derive values:
 * getPriorityArr picks a colon-separated id list by days played, getReqValForNotif splits an
 * underscore pair, getProbabilityIndex buckets time since install, and getcluefordate matches a
 * key list against a parallel clue list. Nothing here writes the stored JSON back.
 */
package in.mellavo;

import android.content.Context;
import android.util.Log;

import in.mellavo.common.Track;

import java.util.Arrays;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxLocalStorage;
import org.json.JSONObject;

public class Game {

   /**
    * Single shared instance, created lazily by get() and never replaced afterwards.
    */
   private static Game game = null;
    /**
     * Only compared with null, as the gate for get() and isContextSet(); no method here reads
     * anything from it.
     */
    private static Context context = null;
    private static boolean isGameActive = false;
    /**
     * Set to true by load() when no stored data exists, and cleared by onPause(), so it marks the
     * first run until the app is first paused.
     */
    public static boolean isFirstLaunch = false;
    /**
     * Static even though load() assigns it through an instance, so the static getter sees the
     * value from the most recent successful load.
     */
    private static String lastNotifTimestamp = "";
    /**
     * Also static and refreshed by load(), so getBugsnagExp() returns 0 until a load has got as
     * far as that key.
     */
    private static int bugsnagExp = 0;

    private int cash = 0;
    private int lastLogin = 0;
    private int consecutiveLogins = 0;
    private int lifeAt = 0;
    private int lives = 6;
    private int lifeTimerStart = 0;
    private int lifeRefillInterval = 30;
    private int maxLives = 6;
    private int maxPuzViewed = 0;
    /**
     * Read with getInt from the stored key "nextNotifTime", and replaced in memory by
     * setNotifTime.
     */
    private long notifTime = 0;
    private boolean showAds = false;
    private boolean isPayer = false;

    private int localLastSync = 0;
    private int appOpenVersion = 0;
    private int mopubNativeAds = 0;
    private int bannerAds = 0;
    private long lastPlayedTimeStamp = 0;
    private int lastUnlockedPuzzle = 0;
    private boolean lastUnlockedPuzzleCompleted = false;
    /**
     * Loaded from the key "UserSegment" (capital U and S); "newUsers" remains only while nothing
     * has been loaded.
     */
    private String usersegment = "newUsers";
    private long retargetNotifSendTimeStamp=0;
    private String wordAnswer = "";
    private String answerClueNumber = "";
    private int totalNumberOfNotif=0;
    private int numberOfNotif=0;
    private long cooldownTimeStamp=0;
    private String strKey = "";
    private String strClue = "";
    /**
     * Rebuilt from strKey and strClue on each getcluefordate call; they are parallel lists, so
     * index i of one matches index i of the other.
     */
    private List<String> keyList = null;
    private List<String> clueList = null;
    private long userCreatedForNotif=0;
    private int d0Archive = 0;
    private boolean notifTriggered = false;
    private long idForTodaysPuzzle=0;
    private int regularNotifTriggered=0;
    private int showDebugOptions=0;
    private int newPurchaseFLow=0;

    private long checkForThemedQuestStartTime=0;
    private long checkForThemedQuestEndTime=0;
    private boolean themedQuestEligibility = false;

    private int dailyMiniIdForCurrentDay=0;
    private boolean dailyMiniCompletedForCurrentDay=false;
    private int streakAchievementProximity=0;
    private int streakAchievementType=0;
    private int streakPuzzleAchievementProximity=0;
    private int streakPuzzleAchievementType=0;
    private int streakWeekAchievementProximity=0;
    private int streakWeekAchievementType = 0;

    private String mysteryRewardProbability = "";
    /**
     * Rebuilt from mysteryRewardProbability on each getProbabilityForMysteryReward call.
     */
    private List<String> mysteryRewardProbabilityVariant = null;
    private long lastRewardedVideoTimestamp = 0;
    private long lastRewardedOfferwallTimestamp = 0;
    private long getMysteryW2eCooldown = 0;
    private long installTimeStamp = 0;

    /**
     * load() does not read this field and no setter changes it, so it keeps this initial value.
     */
    private int mysteryRewardExp = 0;
    private int notifRevampExp = 0;
    private String themedQuestName = "";
    /**
     * load() reads none of these weekly and themed quest fields, so their getters return these
     * initial values.
     */
    private boolean isWeeklyQuestLocked = true;
    private long weeklyQuestStartTime = 0;
    private boolean weeklyQuestCompleted = false;
    private int weeklyQuestExp = 0;
    private boolean isThemedQuestLocked =true;
    private boolean themedQuestCompleted = false;
    private int themedQuestExp = 0;

    /**
     * load() reads neither ad setting, so getAdUnitData returns the empty string and
     * getMopubBannerRefresh returns 20.
     */
    private String mopubAdUnitsStr= "";
    private int  mopubBannerRefresh=20;
    private String currCountryName="";
    private int currPuzzlesIncountry = 0;
    private int currPuzzleIndex=0;
    /**
     * Text state rather than a boolean, loaded from the key "isDailyPuzzleUnlockedStr".
     */
    private String isDailyPuzzleUnlocked ="locked";
    private  boolean activeNodePuzzleStarted = false;
    private int puzCompleted =0 ;
    /**
     * Loaded from the key "totalPuzzles"; 995 stays only until a load reaches that key.
     */
    private int totalPuzzlesXP =995;
    private int nextDbcDay = 1;
    private int dbcExp = 0;
    private int notifOptimisationExp = 0;
    private int daysReqForStreakQuest = 0;
    private int puzzlesReqForQuest = 0;
    private boolean toShowQcFbNotif=false;
    private int qcExperiment = 0;
    private int numberOfQuestInClaimState=0;
    private int dayStreakMilestone=0;
    private int dbcSwitch=1;
    private int qcClaimSwitch=1;
    private int qcDaystreakSwitch=1;
    private int qcPuzzleSwitch=1;
    private int qcFbSwitch=1;
    private int lapserClueSwitch=1;
    private int ret1Switch = 1;
    private int ret2Switch = 1;
    private int countryStartSwitch =1;
    private int countryCompSwitch=1;
    private int dailyPuzzleSwitch=1;
    private int dgGoalsInClaimedState = 0;
    private boolean showDgMegaStreakNotif=false;
    private String clueStrForNode="";
    private boolean isFbLoggedIn = false;
    private int curCash=0;
    private int totalPuzzleCompleted=0;
    private boolean isDpCompletedForToday=false;
    private boolean dailyGoalsFtueShown = false;
    /**
     * Three colon-separated counts, one for each goal index 0 to 2, as read by
     * getStepsLeftToCompleteGoal; stepsLeftToCompleteGoals below uses the same format.
     */
    private String dgNotifRuntimes = "0:0:0";
    private String stepsLeftToCompleteGoals ="0:0:0";
    private long userCreatedTimeStamp=0;

    /**
     * Colon-separated lists of notification ids, one for each days-played bucket chosen in
     * getPriorityArr; an empty one falls back to defaultPriorityArr.
     */
    private String priorStr1="";
    private String priorStr2="";
    private String priorStr3="";
    private String priorStr4="";
    private String priorStr5="";
    private String priorStr6="";
    private String priorStr7="";
    private String priorStr8="";

    // default notification priority order, used when no priority string is stored
    private int[] defaultPriorityArr = {8, 7, 27, 30, 28, 6, 5, 4, 29, 19, 26, 14, 17, 13, 25, 21, 3, 24, 22, 2, 20, 23, 12,
            11, 10, 18, 1, 16, 31, 9, 15};
    /**
     * Each of these strings has the form "first_second", two integers split by getReqValForNotif;
     * which one is used depends on the notification id.
     */
    private String dbcD1v2Val="";
    private String dbcD2v2Val="";
    private String dbcD3v2Val="";
    private String dbcD4v2Val="";
    private String dbcD5v2Val="";
    private String dbcD6v2Val="";
    private String dbcD7v2Val="";
    private String dbcD7Pv2Val="";
    private String dbcE3v2Val="";
    private String dbcE4v2Val="";
    private String dbcE5v2Val="";
    private String dbcE6v2Val="";
    private String dbcE7v2Val="";
    private String dbcE7Pv2Val="";
    private String fbCoinsVal="";
    private String fbProgressVal="";
    private String qcClaimVal="";
    private String qcStreakVal="";
    private String qcPuzzleStreakVal="";
    private String qcFbVal="";
    private String retargetType1Val="";
    private String retargetType2Val="";
    private String dpUnlock1Val="";
    private String dpUnlock2Val="";
    private String countryCompleteVal="";
    private String countryStartVal="";
    private String dgClaimVal="";
    private String dgStreakVal="";
    private String dgNearGoalVal = "";
    private String lb1v2Val="";
    private String lb2v2Val="";
    private String lb3v2Val="";
    private String lb4v2Val="";
    private String lb5v2Val="";
    private String lb6v2Val="";
    private String nodeStrVal="";

    private Game() {
    }

    /**
     * Needs setContext to have run. The instance is created once, but load() runs on every call,
     * so fields that load() reads are refreshed from storage each time.
     */
    public static Game get() throws Exception {
        if (Game.context == null) {
            throw new Exception("Game context must be initialized before asking for game object.");
        }
        if (Game.game == null) {
            Game.game = new Game();
        }
        // The boolean result is ignored. If loading stops partway, fields read before the failing
        // key hold new values and the rest keep what they had before.
        Game.game.load();
        return Game.game;
    }

    public static int getBugsnagExp() {
        return bugsnagExp;
    }
    public static boolean getIsGameActive() {
        return isGameActive;
    }
    public static String getLastNotifTimestamp(){return lastNotifTimestamp;}
    /**
     * Sends the first_launch counter only when isFirstLaunch is true. That flag is set by load(),
     * so this reports something only after get() has found no stored data.
     */
    public static void init() {
        if (isFirstLaunch) {
            Track.trackCounterImmediate("first_launch","start","", "", "" + Util.getCurrentTimestamp(), Util.getOsVersion(), "", "", "");
        }
    }

    public static boolean isContextSet() {
        return Game.context != null;
    }

    /**
     * Returns false in two cases: no stored string, which also sets isFirstLaunch, or any read
     * that throws. JSONObject getters throw when a key is missing or cannot be converted, so every
     * key listed below must be present for a full load.
     */
    private boolean load() {
        try {
            final String val = Cocos2dxLocalStorage.getItem("dtc2.json");
            if (val == null) {
                isFirstLaunch = true;
                return false;
            }

            final JSONObject jsonObject = new JSONObject(val);
            this.cash = jsonObject.getInt("cash");
            this.lastLogin = jsonObject.getInt("lastLogin");
            this.lastPlayedTimeStamp = jsonObject.getLong("lastPlayedTimeStamp");
            this.lastUnlockedPuzzle = jsonObject.getInt("lastUnlockedPuzzle");
            this.lastUnlockedPuzzleCompleted = jsonObject.getBoolean("lastUnlockedPuzzleCompleted");
            this.consecutiveLogins = jsonObject.getInt("consecutiveLogins");
            this.showAds = jsonObject.getBoolean("showAds");
            this.usersegment = jsonObject.getString("UserSegment");
            this.notifTime = jsonObject.getInt("nextNotifTime");
            this.mopubNativeAds = jsonObject.getInt("mopubadexperiment");
            this.bannerAds = jsonObject.getInt("bannerAdsExp");
            this.wordAnswer = jsonObject.getString("wordAnswer");
            this.answerClueNumber = jsonObject.getString("answerClueNumber");
            this.strKey=jsonObject.getString("strKey");
            this.strClue=jsonObject.getString("strClue");
            this.d0Archive=jsonObject.getInt("d0_Archive");
            this.idForTodaysPuzzle=jsonObject.getLong("idForTodaysPuzzle");
            this.regularNotifTriggered=jsonObject.getInt("regularNotifTriggered");
            // Writes the static lastNotifTimestamp, so the value is shared through the class
            // rather than tied to this object.
            this.lastNotifTimestamp=jsonObject.getString("lastNotifTimestamp");
            this.showDebugOptions=jsonObject.getInt("showDebugOptions");
            this.newPurchaseFLow = jsonObject.getInt("newPurchaseFLow");
            this.checkForThemedQuestStartTime = jsonObject.getLong("checkForThemedQuestStartTime");
            this.checkForThemedQuestEndTime = jsonObject.getLong("checkForThemedQuestEndTime");
            this.themedQuestEligibility = jsonObject.getBoolean("themedQuestEligibility");
            this.dailyMiniIdForCurrentDay = jsonObject.getInt("dailyMiniIdForCurrentDay");
            this.dailyMiniCompletedForCurrentDay = jsonObject.getBoolean("dailyMiniCompletedForCurrentDay");
            this.streakAchievementProximity = jsonObject.getInt("streakAchievementProximity");
            this.streakAchievementType = jsonObject.getInt("streakAchievementType");
            this.streakPuzzleAchievementProximity = jsonObject.getInt("streakPuzzleAchievementProximity");
            this.streakPuzzleAchievementType = jsonObject.getInt("streakPuzzleAchievementType");
            this.streakWeekAchievementProximity = jsonObject.getInt("streakWeekAchievementProximity");
            this.streakWeekAchievementType = jsonObject.getInt("streakWeekAchievementType");
            this.isPayer = jsonObject.getBoolean("isPayer");
            lastRewardedVideoTimestamp = jsonObject.getLong("lastRewardedVideoTimestamp");
            lastRewardedOfferwallTimestamp = jsonObject.getLong("lastRewardedOfferwallTimestamp");
            getMysteryW2eCooldown = jsonObject.getLong("getMysteryW2eCooldown");
            installTimeStamp = jsonObject.getLong("installTimeStamp");

            notifRevampExp = jsonObject.getInt("notifRevampExp");
            this.currCountryName = jsonObject.getString("currCountryName");
            this.currPuzzlesIncountry = jsonObject.getInt("currPuzzlesIncountry");
            this.currPuzzleIndex=jsonObject.getInt("currPuzzleIndex");
            this.puzCompleted=jsonObject.getInt("puzCompleted");
            // The stored key "totalPuzzles" fills totalPuzzlesXP; the two names differ.
            this.totalPuzzlesXP=jsonObject.getInt("totalPuzzles");
            this.isDailyPuzzleUnlocked=jsonObject.getString("isDailyPuzzleUnlockedStr");
            this.activeNodePuzzleStarted=jsonObject.getBoolean("activeNodePuzzleStarted");
            this.nextDbcDay = jsonObject.getInt("nextDbcDay");
            this.dbcExp = jsonObject.getInt("dbcExp");
            this.notifOptimisationExp = jsonObject.getInt("notifOptimisationExp");
            this.daysReqForStreakQuest = jsonObject.getInt("daysReqForStreakQuest");
            this.puzzlesReqForQuest = jsonObject.getInt("puzzlesReqForQuest");
            toShowQcFbNotif = jsonObject.getBoolean("toShowQcFbNotif");
            qcExperiment = jsonObject.getInt("qcExperiment");
            numberOfQuestInClaimState = jsonObject.getInt("numberOfQuestInClaimState");
            dayStreakMilestone = jsonObject.getInt("dayStreakMilestone");
            this.dbcSwitch = jsonObject.getInt("dbcSwitch");
            this.qcClaimSwitch = jsonObject.getInt("qcClaimSwitch");
            this.qcDaystreakSwitch = jsonObject.getInt("qcDaystreakSwitch");
            this.qcPuzzleSwitch = jsonObject.getInt("qcPuzzleSwitch");
            this.qcFbSwitch = jsonObject.getInt("qcFbSwitch");
            this.lapserClueSwitch = jsonObject.getInt("lapserClueSwitch");
            this.ret1Switch = jsonObject.getInt("ret1Switch");
            this.ret2Switch = jsonObject.getInt("ret2Switch");
            this.countryStartSwitch = jsonObject.getInt("countryStartSwitch");
            this.countryCompSwitch = jsonObject.getInt("countryCompSwitch");
            this.dailyPuzzleSwitch = jsonObject.getInt("dailyPuzzleSwitch");
            this.dgGoalsInClaimedState = jsonObject.getInt("dgGoalsInClaimedState");
            this.showDgMegaStreakNotif = jsonObject.getBoolean("showDgMegaStreakNotif");
            this.curCash = jsonObject.getInt("curCash");
            this.totalPuzzleCompleted = jsonObject.getInt("totalPuzzleCompleted");
            this.isFbLoggedIn = jsonObject.getBoolean("isFbLoggedIn");
            this.isDpCompletedForToday = jsonObject.getBoolean("isDpCompletedForToday");
            this.clueStrForNode = jsonObject.getString("clueStrForNode");
            this.dailyGoalsFtueShown = jsonObject.getBoolean("dailyGoalsFtueShown");


            this.dgNotifRuntimes = jsonObject.getString("dgNotifRuntimes");
            this.stepsLeftToCompleteGoals = jsonObject.getString("stepsLeftToCompleteGoals");

            this.userCreatedTimeStamp = jsonObject.getLong("userCreatedTimeStamp");

            this.priorStr1 = jsonObject.getString("priorStr1");
            this.priorStr2 = jsonObject.getString("priorStr2");
            this.priorStr3 = jsonObject.getString("priorStr3");
            this.priorStr4 = jsonObject.getString("priorStr4");
            this.priorStr5 = jsonObject.getString("priorStr5");
            this.priorStr6 = jsonObject.getString("priorStr6");
            this.priorStr7 = jsonObject.getString("priorStr7");
            this.priorStr8 = jsonObject.getString("priorStr8");

            dbcD1v2Val = jsonObject.getString("dbcD1v2Val");
            dbcD2v2Val = jsonObject.getString("dbcD2v2Val");
            dbcD3v2Val = jsonObject.getString("dbcD3v2Val");
            dbcD4v2Val = jsonObject.getString("dbcD4v2Val");
            dbcD5v2Val = jsonObject.getString("dbcD5v2Val");
            dbcD6v2Val = jsonObject.getString("dbcD6v2Val");
            dbcD7v2Val = jsonObject.getString("dbcD7v2Val");
            dbcD7Pv2Val = jsonObject.getString("dbcD7Pv2Val");
            dbcE3v2Val = jsonObject.getString("dbcE3v2Val");
            dbcE4v2Val = jsonObject.getString("dbcE4v2Val");
            dbcE5v2Val = jsonObject.getString("dbcE5v2Val");
            dbcE6v2Val = jsonObject.getString("dbcE6v2Val");
            dbcE7v2Val = jsonObject.getString("dbcE7v2Val");
            dbcE7Pv2Val = jsonObject.getString("dbcE7Pv2Val");
            fbCoinsVal = jsonObject.getString("fbCoinsVal");
            fbProgressVal  = jsonObject.getString("fbProgressVal");
            qcClaimVal = jsonObject.getString("qcClaimVal");
            qcStreakVal = jsonObject.getString("qcStreakVal");
            qcPuzzleStreakVal = jsonObject.getString("qcPuzzleStreakVal");
            qcFbVal = jsonObject.getString("qcFbVal");
            retargetType1Val = jsonObject.getString("retargetType1Val");
            retargetType2Val = jsonObject.getString("retargetType2Val");
            dpUnlock1Val = jsonObject.getString("dpUnlock1Val");
            dpUnlock2Val = jsonObject.getString("dpUnlock2Val");
            countryCompleteVal = jsonObject.getString("countryCompleteVal");
            countryStartVal = jsonObject.getString("countryStartVal");
            dgClaimVal = jsonObject.getString("dgClaimVal");
            dgStreakVal = jsonObject.getString("dgStreakVal");
            dgNearGoalVal= jsonObject.getString("dgNearGoalVal");

            lb1v2Val = jsonObject.getString("lb1v2Val");
            lb2v2Val = jsonObject.getString("lb2v2Val");
            lb3v2Val = jsonObject.getString("lb3v2Val");
            lb4v2Val = jsonObject.getString("lb4v2Val");
            lb5v2Val = jsonObject.getString("lb5v2Val");
            lb6v2Val = jsonObject.getString("lb6v2Val");

            nodeStrVal = jsonObject.getString("nodeStrVal");
            // Assigns the static bugsnagExp through this, in the same way as lastNotifTimestamp.
            this.bugsnagExp = jsonObject.getInt("bugsnagExp");

            android.util.Log.i("DTC2","check for the notif data "+ currCountryName + currPuzzlesIncountry+ currPuzzleIndex+ isDailyPuzzleUnlocked + activeNodePuzzleStarted
            + puzCompleted + totalPuzzlesXP);
            return true;
        } catch (Exception e) {
            // Any failure here, whether malformed JSON or a missing or mistyped key, is reported
            // through Track with the exception text and then logged.
            Track.trackCounterNative("local","crash",e.toString(),"","","","","","");

            android.util.Log.i("DTC2","No data for game yet."+e.toString());

        }

        return false;
    }

    /**
     * Sends the minimize counter only during the first-launch session, then clears the flag so
     * that later pauses and init() calls report nothing.
     */
    public static void onPause() {
        if (isFirstLaunch) {
            Track.trackCounterImmediate("minimize","start","", "", "" + Util.getCurrentTimestamp(), Util.getOsVersion(), "", "", "");
        }
        isFirstLaunch = false;
    }

    public static void setContext(Context context) {
        Game.context = context;
    }
    public static void setIsGameActive(boolean val) {isGameActive = val;}

    public boolean getActiveNodePuzzleStarted(){return this.activeNodePuzzleStarted;}

    public String getAdUnitData() {return  this.mopubAdUnitsStr;}

    public String getAnswerClueNumber(){
        return this.answerClueNumber;
    }

    public int  getCash() {
        return this.cash;
    }

    public String getClueStrForNode(){return  this.clueStrForNode;}


    public int getConsecutiveLogins() {
        return this.consecutiveLogins;
    }

    public long getCooldownTimeStamp(){return this.cooldownTimeStamp;}
    public int getCountryCompleteSwitch(){ return this.countryCompSwitch;}

    public int getCountryStartSwitch(){return this.countryStartSwitch;}

    public int getCurCash(){return  this.curCash;}

    public String getCurrCountryName() {return this.currCountryName;}
    public int getCurrPuzzleIndex() { return this.currPuzzleIndex;}

    public int getCurrPuzzlesIncountry(){
        return this.currPuzzlesIncountry;
    }
    public int getD0Archive(){
        return this.d0Archive;
    }
    public boolean getDailyGoalsFtueShown(){
        return dailyGoalsFtueShown;
    }

    public boolean getDailyMiniCompletedForCurrentDay(){
        return dailyMiniCompletedForCurrentDay;
    }
    public int getDailyMiniIdForCurrentDay(){
        return dailyMiniIdForCurrentDay;
    }
    public int getDailyPuzzleSwitch(){ return this.dailyPuzzleSwitch;}

    public int getDayStreakMilestone(){return dayStreakMilestone;}
    public int getDaysReqForStreakQuest(){ return daysReqForStreakQuest;}
    public int getDbcExp(){
        return this.dbcExp;
    }
    public int getDbcSwitchState(){
        return this.dbcSwitch;
    }

    public int getDgGoalsInClaimedState(){return  this.dgGoalsInClaimedState;}
    public long getIdForTodaysPuzzle(){
        return this.idForTodaysPuzzle;
    }
    public String getIsDailyPuzzleUnlocked(){
        return this.isDailyPuzzleUnlocked;
    }
    public boolean getIsDpCompletedForToday(){
        return this.isDpCompletedForToday;
    }
    public boolean getIsFbLoggedIn(){return this.isFbLoggedIn;}
    /**
     * Reads the static flag through the instance, so it shows what the most recent load() or
     * onPause() left there.
     */
    public boolean getIsFirstLaunch(){
        return this.isFirstLaunch;
    }
    public boolean getIsPayer(){
        return this.isPayer;
    }
    public boolean getIsThemedQuestLocked() {return this.isThemedQuestLocked;}
    public boolean getIsWeeklyQuestLocked(){return this.isWeeklyQuestLocked;}
    public int getLapserSwitch(){ return this.lapserClueSwitch;}
    public int getLastLogin() {
        return this.lastLogin;
    }
    public long getLastPlayedTimeStamp(){ return this.lastPlayedTimeStamp;}
    public int getLastUnlockedPuzzle(){return this.lastUnlockedPuzzle;}
    public boolean getLastUnlockedPuzzleCompleted(){return  this.lastUnlockedPuzzleCompleted;}

    public int getMopubBannerRefresh(){ return  this.mopubBannerRefresh;}
    public int getMysteryRewardExp(){return mysteryRewardExp;}

    public int getNextDbcDay(){
        return this.nextDbcDay;
    }
    public int getNotifOptimisationExp(){
        return this.notifOptimisationExp;
    }
    public long getNotifTime()
    {
        return this.notifTime;
    }
    public boolean getNotifTrigerred(){return this.notifTriggered;}
    public int getNumberOfNotif(){
        return this.numberOfNotif;
    }

    /**
     * Picks a priority string by days played: exactly 1 uses priorStr2, 2–7 priorStr3, 8–14
     * priorStr4, 15–30 priorStr5, 31–60 priorStr6, 61–120 priorStr7, over 120 priorStr8, and 0 or
     * a negative value keeps priorStr1. For example, daysPlayed 10 selects priorStr4, and "8:7:27"
     * becomes {8, 7, 27}.
     */
    public int[] getPriorityArr(long daysPlayed){
        String priorStr = priorStr1;

        if(daysPlayed ==1){
            priorStr=priorStr2;
        }else if(daysPlayed>=2 && daysPlayed<=7){
            priorStr=priorStr3;
        }
        else if(daysPlayed>=8 && daysPlayed<=14){
            priorStr=priorStr4;
        }
        else if(daysPlayed>=15 && daysPlayed<=30){
            priorStr=priorStr5;
        }
        else if(daysPlayed>=31 && daysPlayed<=60){
            priorStr=priorStr6;
        }else if(daysPlayed>=61 && daysPlayed<=120){
            priorStr=priorStr7;
        }
        else if(daysPlayed>120){
            priorStr=priorStr8;
        }
        // Returns the defaultPriorityArr array itself rather than a copy, so a caller that writes
        // into the result changes the default for later calls.
        if(priorStr.isEmpty()){
            return defaultPriorityArr;
        }
        // Every segment must parse as an int; an empty or non-numeric segment makes
        // Integer.parseInt throw NumberFormatException.
        List<String> priorityArrStr=Arrays.asList(priorStr.split(":"));
        int[] priorityArr = new int[priorityArrStr.size()];
        for(int i=0;i<priorityArrStr.size();i++){
            priorityArr[i] =Integer.parseInt(priorityArrStr.get(i));
        }
        return priorityArr;
    }
    /**
     * Splits mysteryRewardProbability on ':' and returns the segment at position val. A val of -1,
     * which getProbabilityIndex returns for ineligible cases, or any val past the last segment
     * throws IndexOutOfBoundsException.
     */
    public String getProbabilityForMysteryReward(int val) {
        mysteryRewardProbabilityVariant = Arrays.asList(mysteryRewardProbability.split(":"));
        android.util.Log.i("DTC2", "local notif - val " + val + " mysteryRewardProbabilityVariant " + mysteryRewardProbabilityVariant);
        return mysteryRewardProbabilityVariant.get(val);
    }


    /**
     * The checks run in order and the first match wins: experiment off or install under 86400
     * units ago gives -1; a payer gives 0; a recent rewarded video and a recent offerwall together
     * give -1; a recent video alone gives 1; a recent offerwall alone gives 2; otherwise the
     * result depends on time since install.
     */
    public int getProbabilityIndex() {
        long timeStamp = Util.getCurrentTimestamp();
        // The variable name treats 86400 as 24 hours, so these timestamps are in seconds. That
        // makes 345600 four days, 432000 five days, 864000 ten days and 1728000 twenty days.
        boolean isInstalledInLast24hrs = ((timeStamp - installTimeStamp) < 86400) ? true: false;

        if(mysteryRewardExp == 0 || isInstalledInLast24hrs)
            return -1;

        if(isPayer)
            return 0;
        // The video window length comes from the stored getMysteryW2eCooldown, while the offerwall
        // window is fixed at 345600 seconds.
        if((timeStamp - lastRewardedVideoTimestamp) <=  getMysteryW2eCooldown && (timeStamp - lastRewardedOfferwallTimestamp)  <= 345600)
            return -1;
        if((timeStamp - lastRewardedVideoTimestamp) <=  getMysteryW2eCooldown)
            return  1;
        if((timeStamp - lastRewardedOfferwallTimestamp) <= 345600)
            return 2;
        // Install-age buckets: up to five days gives 3, over five up to ten gives 4, over ten up
        // to twenty gives 5, and over twenty gives 6. For example, a non-payer installed 604800
        // seconds (seven days) ago with no recent rewards gets 4.
        if( (timeStamp - installTimeStamp)  <= 432000)
            return 3;
        if(((timeStamp - installTimeStamp)  > 432000)  &&  ((timeStamp - installTimeStamp)  <= 864000))
            return 4;
        if(((timeStamp - installTimeStamp)  > 864000)  &&  ((timeStamp - installTimeStamp)  <= 1728000))
            return 5;
        if(((timeStamp - installTimeStamp)  > 1728000))
            return 6;

        return -1;
    }

    public int getPuzCompleted(){return this.puzCompleted;}
    public int getPuzzleCompleted(){
        return this.totalPuzzleCompleted;
    }
    public int getPuzzlesReqForStreakQuest(){ return puzzlesReqForQuest;}

    public int getQcClaimSwitch(){ return this.qcClaimSwitch;}
    public int getQcDayStreakSwitch(){ return this.qcDaystreakSwitch;}
    public int getQcExperiment() {
        return qcExperiment;
    }
    public int getQcFbSwitch(){ return this.qcFbSwitch;}
    public int getQcPuzzleSwitch(){ return this.qcPuzzleSwitch;}
    public int getQuestInClaimState() { return numberOfQuestInClaimState;}
    public int getRegularNotifTriggered(){
        return this.regularNotifTriggered;
    }
    /**
     * Unlisted ids, such as 27, 39, 41, 56 or any other, fall through to dbcD1v2Val. The chosen
     * string is split on '_'; type 1 returns the second number and any other type returns the
     * first. For example, "3_10" gives 10 for type 1 and 3 for type 0.
     */
    public int getReqValForNotif(int notifId, int type){
        String reqVal= dbcD1v2Val;
        switch (notifId) {
            case 20:
                reqVal = dbcD2v2Val;
                break;
            case 21:
                reqVal = dbcD3v2Val;
                break;
            case 22:
                reqVal = dbcD4v2Val;
                break;
            case 23:
                reqVal = dbcD5v2Val;
                break;
            case 24:
                reqVal = dbcD6v2Val;
                break;
            case 25:
                reqVal = dbcD7v2Val;
                break;
            case 26:
                reqVal = dbcD7Pv2Val;
                break;
            case 28:
                reqVal = dbcE3v2Val;
                break;
            case 29:
                reqVal = dbcE4v2Val;
                break;
            case 30:
                reqVal = dbcE5v2Val;
                break;
            case 31:
                reqVal = dbcE6v2Val;
                break;
            case 32:
                reqVal = dbcE7v2Val;
                break;
            case 33:
                reqVal = dbcE7Pv2Val;
                break;
            case 34:
                reqVal = fbCoinsVal;
                break;
            case 35:
                reqVal = fbProgressVal;
                break;
            case 36:
                reqVal = qcClaimVal;
                break;
            case 37:
                reqVal = qcStreakVal;
                break;
            case 38:
                reqVal = qcPuzzleStreakVal;
                break;
            case 40:
                reqVal = qcFbVal;
                break;
            case 42:
                reqVal = retargetType1Val;
                break;
            case 43:
                reqVal = retargetType2Val;
                break;
            case 44:
                reqVal = countryStartVal;
                break;
            case 45:
                reqVal = countryCompleteVal;
                break;
            case 46:
                reqVal = dpUnlock1Val;
                break;
            case 47:
                reqVal = dpUnlock2Val;
                break;
            case 48:
                reqVal = dgClaimVal;
                break;
            case 49:
                reqVal = dgStreakVal;
                break;
            case 50:
                reqVal = lb1v2Val;
                break;
            case 51:
                reqVal = lb2v2Val;
                break;
            case 52:
                reqVal = lb3v2Val;
                break;
            case 53:
                reqVal = lb4v2Val;
                break;
            case 54:
                reqVal = lb5v2Val;
                break;
            case 55:
                reqVal = lb6v2Val;
                break;
            case 57:
                reqVal = nodeStrVal;
                break;
            case 58:{
                reqVal = dgNearGoalVal;
                break;
            }
            default:
                break;
        }
        // An empty string splits to a single empty element, so parseInt throws
        // NumberFormatException. A string with no underscore has no element 1, so type 1 throws
        // ArrayIndexOutOfBoundsException.
        String []reqSplit = reqVal.split("_");
        if(type == 1){
            return Integer.parseInt(reqSplit[1]);
        }
        else{
            return Integer.parseInt(reqSplit[0]);
        }
    }
    public int getRet1Switch(){ return  ret1Switch;}
    public int getRet2Switch(){ return  ret2Switch;}
    public boolean getShowAds() {
        return this.showAds;
    }
    public int getShowDebugOptions() {return this.showDebugOptions;}
    public boolean getShowDgMegaStreakNotif(){ return  this.showDgMegaStreakNotif;}
    /**
     * Chooses dgNotifRuntimes when ifInRunTime is true, otherwise stepsLeftToCompleteGoals, and
     * returns the count for goal 0, 1 or 2. For example, "2:0:5" with goal 2 gives 5. Any other
     * goal keeps the initial "0" and returns 0.
     */
    public int getStepsLeftToCompleteGoal(int goal, boolean ifInRunTime){
        String StepsLeftToComplete = (ifInRunTime) ? dgNotifRuntimes: stepsLeftToCompleteGoals;
        // String.split drops trailing empty segments, so "3::" yields only ["3"] and asking for
        // goal 1 or 2 throws IndexOutOfBoundsException. Only empty segments in the middle, as in
        // "3::4", reach the length check below.
        List<String> stepsOfGoals = Arrays.asList(StepsLeftToComplete.split(":"));
        String stepsLeft="0";

        switch(goal){
            case 0: {
                stepsLeft= stepsOfGoals.get(0);
                break;
            }
            case 1: {
                stepsLeft= stepsOfGoals.get(1);
                break;
            }
            case 2: {
                stepsLeft= stepsOfGoals.get(2);
                break;
            }
            default:{

            }
        }
        // An empty segment counts as zero steps instead of being passed to parseInt.
        if(stepsLeft.length() <1){
            return 0;
        }
        return Integer.parseInt(stepsLeft);

    }
    public int getStreakAchievementProximity(){return  streakAchievementProximity;}
    public int getStreakAchievementType(){return streakAchievementType;}
    public int getStreakPuzzleAchievementProximity(){return  streakPuzzleAchievementProximity;}
    public int getStreakPuzzleAchievementType(){return streakPuzzleAchievementType;}
    public int getStreakWeekAchievementProximity(){return  streakWeekAchievementProximity;}
    public int getStreakWeekAchievementType(){return streakWeekAchievementType;}
    public boolean getThemedQuestCompleted() { return themedQuestCompleted;}
    public boolean getThemedQuestEligilble(){return this.themedQuestEligibility;}

    public long getThemedQuestEndTime(){
        return   this.checkForThemedQuestEndTime;
    }
    public int getThemedQuestExp() {return themedQuestExp;}
    public  String getThemedQuestName() { return  themedQuestName;}
    public long getThemedQuestStartTime(){
        return   this.checkForThemedQuestStartTime;
    }
    public boolean getToShowQcFbNotif(){ return toShowQcFbNotif;}
    public int getTotalNumberOfNotif(){
        return this.totalNumberOfNotif;
    }
    public int getTotalPuzzlesXP(){return this.totalPuzzlesXP;}
    public long getUserCreatedForNotif() {return this.userCreatedForNotif;}
    public long getUserCreatedTimeStamp(){
        return this.userCreatedTimeStamp;
    }



    public String getUserSegment() {
        return this.usersegment;
    }
    public boolean getWeeklyQuestCompleted(){return weeklyQuestCompleted;}
    public int getWeeklyQuestExp(){return weeklyQuestExp;}
    public long getWeeklyQuestStartTime(){return weeklyQuestStartTime;}
    public String getWordAnswer(){
        return this.wordAnswer;
    }
    public int getbannerAdsExp(){
        return this.bannerAds;
    }
    /**
     * Searches the colon-separated keys in strKey for ts and returns the clue at the same position
     * in strClue, or the empty string when no key matches. For example, strKey "a:b" with strClue
     * "x:y" and ts "b" returns "y".
     */
    public String getcluefordate(String ts) {
        keyList = Arrays.asList(strKey.split(":"));
        clueList=Arrays.asList(strClue.split(":"));

        int i=0;
        for(;i<keyList.size();i++){
            if(keyList.get(i).equals(ts.toString())){
                break;
            }
        }
        // After a full search with no match, i equals the list size. A match at a position that
        // strClue does not have makes clueList.get throw.
        if(i==keyList.size())
            return "";
        else
            return  clueList.get(i);
    }

    public int getmopubAdexp() {
        return this.mopubNativeAds;
    }

    public int isNewPurchaseFlowEnabled(){return this.newPurchaseFLow;}

    public void setCooldownTimeStamp(long ts){
        this.cooldownTimeStamp=ts;
    }
    public void setLastPlayedTimeStamp(long ts){
        this.lastPlayedTimeStamp=ts;
    }
    public void setNotifTime(long nextNotifTime) {
        this.notifTime = nextNotifTime;
    }
    public void setNotifTriggered(boolean val){
        notifTriggered = val;
    }
    public void setRegularNotifTriggered(int val){
        regularNotifTriggered = val;
    }

    /**
     * Returns a constant 1 whatever value load() stored in notifRevampExp.
     */
    public int getNotifRevampExp() {
        return 1;
    }
}
