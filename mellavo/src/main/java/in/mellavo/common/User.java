/*
 * Holds the player's identity as read from local storage. get() returns one shared instance that
 * it reloads on every call and needs setContext first. getBaseMap builds a throwaway instance, so
 * it needs no context and never throws. A failed or empty load leaves the fields as they were,
 * which on a new instance means "" and false.
 */
package in.mellavo.common;

import android.content.Context;
import android.util.Log;

import in.mellavo.GameSpecific;
import in.mellavo.Util;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Process-wide singleton holding the player's identity as the game stores it under
 * "dtc2_user.json": the server's ref id ("" until the server gives one), the tracking ref id, the
 * PS id, the payer flag and the Facebook id and access token. Every get() rereads it.
 */
public class User {

    private static User user = null;
    private static Context context = null;
    private String refId = "";
    private String trackingRefId = "";
    private String psId = "";
    private boolean isPayer = false;
    private String fbid = "";
    private String fbAccessToken = "";

    private User() {
    }

    public static void setContext(Context c) {
        context = c;
    }

    public static User get() throws Exception {
        if (context == null)
            throw new Exception("User context must be initialized before asking for User object.");
        if (user == null) {
            user = new User();
        }
        user.load();
        return user;
    }

    /**
     * The base parameters of every server request, as stored now. Values are "" while unknown,
     * never null.
     */
    public static HashMap<String, String> getBaseMap() {
        HashMap<String, String> map = new HashMap<String, String>();
        // A fresh User instead of get(), so this works before setContext and does not touch the
        // shared instance.
        User u = new User();
        u.load();
        map.put("refId", u.refId);
        map.put("fbid", u.fbid);
        map.put("fbAccessToken", u.fbAccessToken);
        map.put("gid", "17");
        // The version code is sent as a decimal string.
        map.put("v", "" + Util.getVersionCode());
        return map;
    }

    /**
     * The developer payload handed to the billing flow: who buys, how much, and when.
     */
    public static String getPurchaseToken(int qty) {
        String ref = getBaseMap().get("refId");
        // For example, refId "abc" and qty 3 give "abc:3:" followed by the current time in
        // milliseconds. With no stored user, the token starts with ":".
        return ref + ":" + qty + ":" + Util.getCurrentTimestampMs();
    }

    private boolean load() {
        try {
            String val = GameSpecific.loadFromLocalStorage("dtc2_user.json");
            if (val == null) {
                return false;
            }
            JSONObject obj = new JSONObject(val);
            // The opt getters default each missing key instead of throwing, so one absent field
            // does not stop the others from loading.
            refId = obj.optString("refId", "");
            trackingRefId = obj.optString("trackingRefId", "");
            psId = obj.optString("psId", "");
            isPayer = obj.optBoolean("isPayer", false);
            fbid = obj.optString("fbid", "");
            fbAccessToken = obj.optString("fbAccessToken", "");
            return true;
        } catch (Exception e) {
            Log.i("DTC2", "No data for user yet." + e.toString());
            return false;
        }
    }

    public String getRefId() {
        return refId;
    }

    public String getTrackingRefId() {
        return trackingRefId;
    }

    public String getPsId() {
        return psId;
    }

    public boolean getIsPayer() {
        return isPayer;
    }
}
