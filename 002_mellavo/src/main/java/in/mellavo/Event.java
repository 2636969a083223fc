package in.mellavo;

import org.json.JSONObject;

/**
 * The live event (league) the player is in: skeleton, filled in by the tracking work.
 */
public class Event {

    public static boolean load() {
        return false;
    }

    public static boolean isUserPutInLeaderboard() {
        return false;
    }

    public static long getEventEndTimestamp() {
        return 0;
    }

    public static boolean isEventRewardClaimed() {
        return false;
    }

    public static int getUserRank() {
        return 0;
    }

    public static int getUserNewRank() {
        return 0;
    }

    public static void refreshLeaderboard() {
    }

    public static void respHandlerLeagues(String action, JSONObject data, boolean success) {
    }
}
