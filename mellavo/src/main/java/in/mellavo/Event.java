/*
 * Keeps the player's current event as a static JSONObject read from local storage, with the rank
 * cached in two fields. load() must run first to fill them. Until then the readers see the opt
 * defaults: false, 0 and an empty event id. refreshLeaderboard only sends the request.
 * respHandlerLeagues, which gets the reply, shifts the ranks and writes the updated JSON back to
 * storage.
 */
package in.mellavo;

import android.util.Log;

import in.mellavo.common.Analytics;
import in.mellavo.common.Controller;
import in.mellavo.common.PSConstants;
import in.mellavo.common.User;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * The live event (league) the player is in, as the game stores it under "dtc2_event.json":
 * "eventId", "userPutInLeaderboard", "eventEndTimestamp" (seconds), "eventRewardClaimed" and
 * "userRank". refreshLeaderboard asks the game server (controller "leagues") for the player's
 * rank; the reply's "rank" becomes the new rank, and the one before stays as getUserRank().
 */
public class Event {

    private static final String STORAGE_KEY = "dtc2_event.json";

    private static JSONObject event = new JSONObject();
    private static int userRank = 0;
    private static int userNewRank = 0;

    public static boolean load() {
        try {
            String val = GameSpecific.loadFromLocalStorage(STORAGE_KEY);
            if (val == null) {
                return false;
            }
            event = new JSONObject(val);
            userRank = event.optInt("userRank", 0);
            // Both ranks start equal after a load, so the first reply shows the change from the
            // stored rank.
            userNewRank = userRank;
            return true;
        } catch (Exception e) {
            Log.i("DTC2", "No data for event yet." + e.toString());
            return false;
        }
    }

    public static boolean isUserPutInLeaderboard() {
        return event.optBoolean("userPutInLeaderboard", false);
    }

    public static long getEventEndTimestamp() {
        return event.optLong("eventEndTimestamp", 0);
    }

    public static boolean isEventRewardClaimed() {
        return event.optBoolean("eventRewardClaimed", false);
    }

    public static int getUserRank() {
        return userRank;
    }

    public static int getUserNewRank() {
        return userNewRank;
    }

    /** Asynchronous: the ranks change when the reply reaches respHandlerLeagues. */
    public static void refreshLeaderboard() {
        HashMap<String, String> params = User.getBaseMap();
        // With no stored eventId, the server gets an empty string.
        params.put("eventId", event.optString("eventId", ""));
        new Controller(System.getProperty("mellavo.login.server", PSConstants.LOGIN_SERVER)).sendHttpRequest("leagues", "refresh", params);
    }

    /** A failed reply, or one without a rank, changes nothing. */
    public static void respHandlerLeagues(String action, JSONObject data, boolean success) {
        if (!success) {
            return;
        }
        try {
            // getInt throws when "rank" is missing or not a number, so the catch leaves the ranks
            // and the stored JSON unchanged.
            int rank = data.getInt("rank");
            event.put("userRank", rank);
            // The order matters: the last new rank becomes the old one before the reply's rank
            // replaces it. For example, ranks 12/12 and a reply of 7 give 12/7, and a further
            // reply of 5 gives 7/5.
            userRank = userNewRank;
            userNewRank = rank;
            GameSpecific.saveToLocalStorage(STORAGE_KEY, event.toString());
        } catch (Exception e) {
            Analytics.logException(e);
        }
    }
}
