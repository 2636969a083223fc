package in.mellavo;

import android.content.Context;

/**
 * Notification flags: skeleton, filled in by the notifications work.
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

    public boolean save(String reason) {
        return true;
    }
}
