/*
 * Builds a complete stored-game JSON object for tests, so code that reads the saved game finds
 * every key it expects. The four space-separated name lists give each key a typed default: 0 for
 * numbers, false for flags, "" for strings, and one shared caps string for every cap. state writes
 * all the defaults first and then applies the caller's key/value overrides in order, so any key
 * can be set without listing the rest.
 */
package in.mellavo;

import org.json.JSONObject;

/** The game's stored state as the script writes it under "dtc2.json": every key Game.load reads. */
public class StoredGame {

    /**
     * Names are separated by exactly one space, because state splits each list on a single space;
     * a new key must be added with one space before it.
     */
    static final String NUMS = "cash lastLogin lastUnlockedPuzzle consecutiveLogins nextNotifTime mopubadexperiment bannerAdsExp"
            + " d0_Archive regularNotifTriggered showDebugOptions newPurchaseFLow dailyMiniIdForCurrentDay streakAchievementProximity"
            + " streakAchievementType streakPuzzleAchievementProximity streakPuzzleAchievementType streakWeekAchievementProximity"
            + " streakWeekAchievementType notifRevampExp currPuzzlesIncountry currPuzzleIndex puzCompleted totalPuzzles nextDbcDay dbcExp"
            + " notifOptimisationExp daysReqForStreakQuest puzzlesReqForQuest qcExperiment numberOfQuestInClaimState dayStreakMilestone"
            + " dbcSwitch qcClaimSwitch qcDaystreakSwitch qcPuzzleSwitch qcFbSwitch lapserClueSwitch ret1Switch ret2Switch countryStartSwitch"
            + " countryCompSwitch dailyPuzzleSwitch dgGoalsInClaimedState curCash totalPuzzleCompleted bugsnagExp lastPlayedTimeStamp"
            + " idForTodaysPuzzle checkForThemedQuestStartTime checkForThemedQuestEndTime lastRewardedVideoTimestamp"
            + " lastRewardedOfferwallTimestamp getMysteryW2eCooldown installTimeStamp userCreatedTimeStamp";
    static final String BOOLS = "lastUnlockedPuzzleCompleted showAds themedQuestEligibility dailyMiniCompletedForCurrentDay isPayer"
            + " activeNodePuzzleStarted toShowQcFbNotif showDgMegaStreakNotif isFbLoggedIn isDpCompletedForToday dailyGoalsFtueShown";
    static final String STRS = "UserSegment wordAnswer answerClueNumber strKey strClue lastNotifTimestamp currCountryName"
            + " isDailyPuzzleUnlockedStr clueStrForNode dgNotifRuntimes stepsLeftToCompleteGoals priorStr1 priorStr2 priorStr3 priorStr4"
            + " priorStr5 priorStr6 priorStr7 priorStr8";
    /** Cap and cooldown ("cap_days") of each notification type. */
    static final String CAPS = "dbcD1v2Val dbcD2v2Val dbcD3v2Val dbcD4v2Val dbcD5v2Val dbcD6v2Val dbcD7v2Val dbcD7Pv2Val dbcE3v2Val"
            + " dbcE4v2Val dbcE5v2Val dbcE6v2Val dbcE7v2Val dbcE7Pv2Val fbCoinsVal fbProgressVal qcClaimVal qcStreakVal qcPuzzleStreakVal"
            + " qcFbVal retargetType1Val retargetType2Val dpUnlock1Val dpUnlock2Val countryCompleteVal countryStartVal dgClaimVal dgStreakVal"
            + " dgNearGoalVal lb1v2Val lb2v2Val lb3v2Val lb4v2Val lb5v2Val lb6v2Val nodeStrVal";

    /** Every key at a plain value (0, false, ""), each cap and cooldown at caps; then kv. */
    public static JSONObject state(String caps, Object... kv) throws Exception {
        JSONObject g = new JSONObject();
        for (String k : NUMS.split(" ")) g.put(k, 0);
        for (String k : BOOLS.split(" ")) g.put(k, false);
        for (String k : STRS.split(" ")) g.put(k, "");
        // Every cap key gets the same caps string, so one argument sets the cap and cooldown of
        // all notification types at once.
        for (String k : CAPS.split(" ")) g.put(k, caps);
        // kv is read as alternating key, value pairs, and put replaces the default written above.
        // For example, state("3", "cash", 50) leaves every cap at "3" and cash at 50. An
        // odd-length kv throws ArrayIndexOutOfBoundsException, and a non-String key throws
        // ClassCastException.
        for (int i = 0; i < kv.length; i += 2) g.put((String) kv[i], kv[i + 1]);
        return g;
    }
}
