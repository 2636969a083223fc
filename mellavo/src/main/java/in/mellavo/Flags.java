/*
 * Holds notification flags in one shared instance that get() refills from local storage on every
 * call. A caller therefore always starts from the saved values and must call save() for its setter
 * changes to last. setContext has to run first, or get() throws. load() reads the keys with strict
 * getters, so if a key is missing, the fields before it are updated and the rest keep their
 * in-memory values.
 */
package in.mellavo;

import android.content.Context;
import android.util.Log;

import in.mellavo.common.Analytics;

import org.cocos2dx.lib.Cocos2dxLocalStorage;
import org.json.JSONObject;

/**
 * Notification flags kept under the local storage key "dtc2_flags.json": when the last daily and
 * the last sender notification went out (seconds) and the show-screen marker. Every get() rereads
 * them.
 */
public class Flags {

    private static Flags flags = null;
    private static Context context = null;
    private long lastDailyNotif = 0;
    private long lastSenderNotif = 0;
    private int showScreen = 0;

    public static void setContext(Context c) {
        context = c;
    }

    public static Flags get() throws Exception {
        if (context == null)
            throw new Exception("Flags context must be initialized before asking for Flags object.");
        if (flags == null) {
            flags = new Flags();
        }
        // Reloading here discards any unsaved changes made through an earlier get().
        flags.load();
        return flags;
    }

    public long getLastDailyNotif() {
        return lastDailyNotif;
    }

    public void setLastDailyNotif(long ts) {
        lastDailyNotif = ts;
    }

    public long getLastSenderNotif() {
        return lastSenderNotif;
    }

    public void setShowScreen(int val) {
        showScreen = val;
    }

    private boolean load() {
        try {
            String val = Cocos2dxLocalStorage.getItem("dtc2_flags.json");
            // With nothing stored, the fields stay as they were: 0 on a fresh instance.
            if (val == null) {
                return false;
            }
            JSONObject obj = new JSONObject(val);
            lastDailyNotif = obj.getLong("lastDailyNotif");
            lastSenderNotif = obj.getLong("lastSenderNotif");
            showScreen = obj.getInt("showScreen");
            return true;
        } catch (Exception e) {
            Log.i("DTC2", "No data for flags yet." + e.toString());
            return false;
        }
    }

    /**
     * reason appears only in the log line. All three fields are written every time, replacing the
     * whole stored JSON.
     */
    public boolean save(String reason) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("lastDailyNotif", lastDailyNotif);
            obj.put("lastSenderNotif", lastSenderNotif);
            obj.put("showScreen", showScreen);
            Cocos2dxLocalStorage.setItem("dtc2_flags.json", obj.toString());
            Log.i("DTC2", "Flags saved:" + reason);
            return true;
        } catch (Exception e) {
            Analytics.logException(e);
            return false;
        }
    }
}
