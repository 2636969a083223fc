/*
 * Keeps one lazily created cache of social friend lists (invitable, playing, and the game server's
 * own friend list) together with their fetch timestamps, and stores all of it as JSON in local
 * storage under dtc2_friends.json. attemptUpdate and attemptPsFriendsUpdate start a refetch only
 * once the matching timestamp is older than FRIENDS_FETCH_INTERVAL. The update methods reload from
 * storage, replace one list, stamp the time and save. respHandler replaces the server list and
 * saves. get() must have run before methods that dereference the static instance directly, such as
 * reset and downloadTopKInvitableFriends. The pickers return positions in the invitable list or
 * negative PSConstants codes.
 */
package in.mellavo.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import in.mellavo.GameSpecific;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Friends {
    /**
     * Each cached list is replaced whole, never merged, by the update methods, respHandler, load
     * and reset.
     */
    private JSONArray invitableFriends = new JSONArray();
    private JSONArray playingFriends = new JSONArray();
    private JSONArray psFriends = new JSONArray();
    /**
     * Both hold PSUtil.getCurrentTimestamp values, one for the invitable/playing fetch and one for
     * the server friend sync; 0 means never fetched, so the next attempt fetches.
     */
    private long lastUpdate = 0;
    private long lastPsUpdate = 0;
    /**
     * Within this class these three are only written by load and reset and stored by save.
     */
    private int lastReqTo = 0;
    private int lastInviteTo = 0;
    private JSONObject sentAtMap = new JSONObject();

    public static Controller friendsController;
    /**
     * The one shared instance, assigned in get() and in the update paths; it stays null until
     * first needed.
     */
    private static Friends friends = null;
    private static Context context;

    private Friends() {

    }

    /**
     * Handles only the "sync" reply. psfriends arrives as a JSON string that is parsed a second
     * time to reach its Friends array. When not connected, or on any parse error, the cached list
     * and lastPsUpdate stay as they were; on success the whole state is saved.
     */
    public static void respHandler(String desc, JSONObject data, boolean connected) {
        if (desc.equals("sync")) {
            if (!connected) {
                return;
            }
            try {
                String psFriendsJson = data.getString("psfriends");
                JSONObject psFriendsData = new JSONObject(psFriendsJson);
                friends.psFriends = psFriendsData.getJSONArray("Friends");
                friends.lastPsUpdate = PSUtil.getCurrentTimestamp();
                friends.save();
            } catch (Exception e) {
                Analytics.logException(e);
            }
        }
    }

    /**
     * The field is assigned before load() because load and its fallback save() read
     * Friends.friends rather than this. The Controller is built once and then reused.
     */
    public static Friends get() {
        if (friends == null) {
            friends = new Friends();
            friends.load();
        }

        if (Friends.friendsController == null) {
            Friends.friendsController = new Controller(System.getProperty("mellavo.login.server", PSConstants.LOGIN_SERVER));
        }

        return friends;
    }

    public static void attemptUpdate() {
        if (friends == null) {
            try {
                friends = Friends.get();
            } catch (Exception e) {
                Analytics.logException(e);
                return;
            }
        }

        Log.i("DTC2", "DEBUG:: Friends.java attemptUpdate Attempting friend list update");
        // Refetches only when more than FRIENDS_FETCH_INTERVAL has passed since lastUpdate. For
        // example, after reset lastUpdate is 0, so any current timestamp above 86400 qualifies.
        if ((PSUtil.getCurrentTimestamp() - friends.lastUpdate) > PSConstants.FRIENDS_FETCH_INTERVAL) {
            FacebookWrapper.getPlayingFriends();
        } else {
            Log.i("DTC2", "DEBUG:: Unable to fetch friends right now " + friends.lastUpdate);
        }
        // Runs whether or not the social fetch started, since the server list keeps its own
        // timestamp.
        Friends.attemptPsFriendsUpdate();
    }

    public static void attemptPsFriendsUpdate() {
        if (friends == null) {
            try {
                friends = Friends.get();
            } catch (Exception e) {
                Analytics.logException(e);
                return;
            }
        }

        Log.i("DTC2", "DEBUG:: Friends.java attemptPsFriendsUpdate Attempting PS friends update");
        // Same interval rule as attemptUpdate, but against lastPsUpdate, which only respHandler
        // moves forward after a successful sync.
        if ((PSUtil.getCurrentTimestamp() - friends.lastPsUpdate) > PSConstants.FRIENDS_FETCH_INTERVAL) {
            Friends.syncPsFriends();
        } else {
            Log.i("DTC2", "DEBUG:: Unable to fetch friends right now ");
        }
    }

    /**
     * Serialises every field of the shared instance, not of this, into one JSON object and
     * overwrites the stored copy. Returns false and logs when building or writing fails.
     */
    public boolean save() {
        try {
            JSONObject data = new JSONObject();
            data.put("playingFriends", Friends.friends.playingFriends);
            data.put("invitableFriends", Friends.friends.invitableFriends);
            data.put("psFriends", Friends.friends.psFriends);
            data.put("lastUpdate", Friends.friends.lastUpdate);
            data.put("lastPsUpdate", Friends.friends.lastPsUpdate);
            data.put("lastReqTo", Friends.friends.lastReqTo);
            data.put("lastInviteTo", Friends.friends.lastInviteTo);
            data.put("sentAtMap", Friends.friends.sentAtMap);
            GameSpecific.saveToLocalStorage("dtc2_friends.json", data.toString());
            return true;
        } catch (Exception e) {
            Analytics.logException(e);
            return false;
        }
    }

    /**
     * Fields are restored in the listed order. If a key is missing or the stored text does not
     * parse, fields read before the failure keep their new values and the rest keep their old
     * ones. save() then rewrites storage from memory; on a first run this writes empty lists and
     * zero times.
     */
    private boolean load() {
        try {
            String jsonStr = GameSpecific.loadFromLocalStorage("dtc2_friends.json");
            JSONObject data = new JSONObject(jsonStr);
            Friends.friends.playingFriends = data.getJSONArray("playingFriends");
            Friends.friends.invitableFriends = data.getJSONArray("invitableFriends");
            Friends.friends.lastUpdate = data.getLong("lastUpdate");
            Friends.friends.lastReqTo = data.getInt("lastReqTo");
            Friends.friends.lastInviteTo = data.getInt("lastInviteTo");
            Friends.friends.sentAtMap = data.getJSONObject("sentAtMap");
            Friends.friends.psFriends = data.getJSONArray("psFriends");
            Friends.friends.lastPsUpdate = data.getLong("lastPsUpdate");
            return true;
        } catch (Exception e) {
            Friends.friends.save();
            Log.i("DTC2", "Exception when reading friends data.");
            return false;
        }
    }

    /**
     * Builds a 200x200 profile picture URL on the Graph API with the current access token
     * appended. fbid is inserted as given, without encoding.
     */
    public String getFbPicUrl(String fbid) {
        return PSConstants.GRAPH_API_BASE + "/" + fbid + "/picture?type=normal&width=200&height=200&access_token="
                + FacebookWrapper.getAccessToken();
    }

    /**
     * Clears memory only and does not call save(), so the stored copy keeps the old lists until
     * the next save. The instance must already exist.
     */
    public static void reset() {
        Log.d("DTC2", "DEBUG:: reset friends called");
        Friends.friends.invitableFriends = new JSONArray();
        Friends.friends.playingFriends = new JSONArray();
        Friends.friends.psFriends = new JSONArray();
        Friends.friends.lastUpdate = 0;
        Friends.friends.lastPsUpdate = 0;
        Friends.friends.lastReqTo = 0;
        Friends.friends.lastInviteTo = 0;
        Friends.friends.sentAtMap = new JSONObject();
    }

    public static void setContext(Context c) {
        context = c;
    }

    /**
     * Sends the "friends"/"sync" request, whose reply description matches the one respHandler
     * handles. It sends only when the access token, refId and fbid in the base map are all
     * non-empty; otherwise it just logs.
     */
    public static void syncPsFriends() {
        Log.i("DTC2", "Attempting to sync ps friends");
        try {
            // A failure here is logged, and the method still goes on to read the base map.
            User.get();
        } catch (Exception e) {
            Analytics.logException(e);
        }
        HashMap<String, String> baseMap = User.getBaseMap();
        if (baseMap.get("fbAccessToken").equals("") || baseMap.get("refId").equals("") || baseMap.get("fbid").equals("")) {
            Log.i("DTC2", "Not yet ready to fetch ps friends");
        } else {
            Friends.friendsController.sendHttpRequest("friends", "sync", baseMap);
        }
    }

    /**
     * Returns a negative PSConstants code when there is no instance or the list is empty.
     * Otherwise draws from 0..10 and falls back to 0 when the draw is past the end of the list,
     * e.g. 4 friends and a draw of 4 or 7 give 0.
     */
    public static int getRandomInvitableIndex() {
        if (Friends.friends == null) {
            return PSConstants.NO_FB_CONNECT;
        }

        int numInvitable = Friends.friends.invitableFriends.length();
        if (numInvitable == 0) {
            return PSConstants.NO_INVITABLE_FRIENDS;
        }

        int invitePos = PSUtil.getRandomIntInRange(0, 10);
        if (invitePos >= numInvitable) {
            invitePos = 0;
        }
        return invitePos;
    }

    /**
     * Reloads stored state first so the other fields match storage. Then it replaces the invitable
     * list with the response's data array, stamps lastUpdate and saves.
     */
    public static void updateInvitableFriends(JSONObject friendsObject) {
        try {
            if (Friends.friends == null) {
                Friends.friends = Friends.get();
            }

            if (Friends.friends == null) {
                return;
            }
            Friends.friends.load();
            Friends.friends.invitableFriends = friendsObject.getJSONArray("data");
            Log.i("DTC2", "Invitable friends:" + Friends.friends.invitableFriends.length());
            Friends.friends.lastUpdate = PSUtil.getCurrentTimestamp();

            Friends.friends.save();
            Log.i("DTC2", "DEBUG:: Friends fetched:" + Friends.friends.invitableFriends.length() + ";" + Friends.friends.playingFriends.length());
        } catch (Exception e) {
            Analytics.logException(e);
        }

    }

    /**
     * Does the same reload, replace, stamp and save as updateInvitableFriends, but for the playing
     * list, then requests the invitable list so both get refreshed in turn.
     */
    public static void updatePlayingFriends(JSONObject friendsObject) {
        try {
            if (Friends.friends == null) {
                try {
                    Friends.friends = Friends.get();
                } catch (Exception e) {
                    Analytics.logException(e);
                    return;
                }
            }
            Friends.friends.load();
            Friends.friends.playingFriends = friendsObject.getJSONArray("data");
            Friends.friends.lastUpdate = PSUtil.getCurrentTimestamp();
            Friends.friends.save();
            FacebookWrapper.getInvitableFriends();
        } catch (Exception e) {
            Analytics.logException(e);
        }
    }

    /**
     * Fills frdNames and imageBitmaps for numImages slots, starting from a random invitable
     * position, and returns the last position used. It can instead return a negative code passed
     * up from getRandomInvitableIndex or raised here.
     */
    public static int getRandomInvitable(Bitmap[] imageBitmaps, String[] frdNames, int numImages) {
        int invitePos = Friends.getRandomInvitableIndex();
        if (invitePos == PSConstants.NOT_FOUND || invitePos == PSConstants.NO_FB_CONNECT || invitePos == PSConstants.NO_INVITABLE_FRIENDS) {
            return invitePos;
        }

        int numInvitable = Friends.friends.invitableFriends.length();
        for (int i = 0; i < numImages; i++) {
            try {
                // The step grows with i, wraps at 10, and drops to 0 past the list end. Starting
                // at 3 with 8 friends and 3 slots gives positions 3, 4, 6.
                invitePos += i;
                invitePos = invitePos % 10;
                if (invitePos >= numInvitable) {
                    invitePos = 0;
                }
                frdNames[i] = Friends.friends.invitableFriends.getJSONObject(invitePos).getString("name");
                // Expects a picture saved as <name>.jpg in the files directory. decodeFile gives
                // null when the file is absent or unreadable, which stops the fill with
                // NO_INVITE_IMAGE.
                imageBitmaps[i] = BitmapFactory.decodeFile(PSUtil.getFilesDirPath() + '/' + frdNames[i] + ".jpg");
                if (imageBitmaps[i] == null) {
                    return PSConstants.NO_INVITE_IMAGE;
                }
            } catch (Exception e) {
                Analytics.logException(e);
                return PSConstants.NOT_FOUND;
            }
        }
        return invitePos;
    }

    /**
     * Downloads pictures for the first K invitable friends. Each downloadFile call gets the list
     * built so far of "url,name.jpg;" entries, so with K=2 the second call carries both. Throws
     * JSONException when K exceeds the list or an entry lacks picture data.
     */
    public static void downloadTopKInvitableFriends(int K) throws JSONException {
        Log.d("DTC2", "starting download top k friends");
        String downloadData = "";
        for (int i = 0; i < K; i++) {
            JSONObject friendData = Friends.friends.invitableFriends.getJSONObject(i);
            downloadData += friendData.getJSONObject("picture").getJSONObject("data").getString("url") + ",";
            downloadData += friendData.getString("name") + ".jpg;";
            GameSpecific.downloadFile(friendData.getString("name"), downloadData, "", "", "");
        }
        Log.d("DTC2", "downloading invitable friends " + downloadData);
    }
}
