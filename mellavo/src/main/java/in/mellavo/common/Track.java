/*
 * Collects tracking counters in memory and posts them to the tracking server in batches. add()
 * appends each counter to pending and to a text log that keeps the last 20. syncTracking moves
 * pending into sent as it posts them, and a reply whose "s" is true removes that batch from sent
 * and saves. setContext must run before get(). The first get() puts what save() stored ahead of
 * anything added since.
 */
package in.mellavo.common;

import android.content.Context;
import android.util.Log;

import in.mellavo.GameSpecific;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Tracking counters: nine strings each, a kind and then eight values. Counters wait in memory
 * until syncTracking sends them to the tracking server, and sent ones wait until the server's
 * reply says it has them; save() keeps both in local storage under "dtc2_track.json", and the
 * first get() of a process takes them back to send.
 */
public class Track {

    private static final String STORAGE_KEY = "dtc2_track.json";
    /**
     * Only the text log is capped. pending and sent grow until a sync or a reply clears them.
     */
    private static final int LAST_N = 20;

    private static Track track = null;
    private static Context context = null;
    private static JSONArray pending = new JSONArray();
    private static final List<Object> sent = new ArrayList<Object>();
    private static final LinkedList<String> lastN = new LinkedList<String>();

    private Track() {
    }

    public static void setContext(Context c) {
        context = c;
    }

    public static Track get() throws Exception {
        if (context == null)
            throw new Exception("Track context must be initialized before asking for Track object.");
        if (track == null) {
            track = new Track();
            track.load();
        }
        return track;
    }

    /**
     * Only queues the counter; nothing is sent until syncTracking runs.
     */
    public static void trackCounter(String kind, String v1, String v2, String v3, String v4, String v5, String v6, String v7, String v8) {
        add(kind, v1, v2, v3, v4, v5, v6, v7, v8);
    }

    /** Counters of the native side itself, such as local notifications. */
    public static void trackCounterNative(String kind, String v1, String v2, String v3, String v4, String v5, String v6, String v7, String v8) {
        add(kind, v1, v2, v3, v4, v5, v6, v7, v8);
    }

    /** Sends the counter, with any waiting ones, at once. */
    public static void trackCounterImmediate(String kind, String v1, String v2, String v3, String v4, String v5, String v6, String v7, String v8) {
        add(kind, v1, v2, v3, v4, v5, v6, v7, v8);
        // If setContext has not run, get() throws, and the counter stays in pending for a later
        // sync.
        try {
            get().syncTracking();
        } catch (Exception e) {
            Log.i("DTC2", "Track not ready, counter kept:" + kind);
        }
    }

    private static synchronized void add(String... values) {
        JSONArray counter = new JSONArray();
        StringBuilder text = new StringBuilder();
        for (String v : values) {
            // A null value becomes "", so every counter keeps all its positions. For example,
            // "level", "3" and seven nulls are stored as ["level","3","",…] and logged as
            // "level,3,,,,,,,".
            counter.put(v == null ? "" : v);
            text.append(v == null ? "" : v).append(',');
        }
        pending.put(counter);
        // substring drops the trailing comma. This relies on values never being empty, and every
        // caller passes nine strings.
        lastN.addLast(text.substring(0, text.length() - 1));
        if (lastN.size() > LAST_N) {
            lastN.removeFirst();
        }
    }

    /** The latest counters, one per line, oldest first. */
    public static synchronized String getLastNJsTracking() {
        return String.join("\n", lastN);
    }

    private synchronized void load() {
        try {
            String val = GameSpecific.loadFromLocalStorage(STORAGE_KEY);
            if (val == null) {
                return;
            }
            // Storage holds sent counters as well as pending ones. Counters posted but not
            // confirmed before the process ended therefore come back here as pending and are
            // posted again. The saved ones go first, ahead of any added before this first get().
            JSONArray saved = new JSONArray(val);
            JSONArray merged = new JSONArray();
            for (int i = 0; i < saved.length(); i++) {
                merged.put(saved.get(i));
            }
            for (int i = 0; i < pending.length(); i++) {
                merged.put(pending.get(i));
            }
            pending = merged;
        } catch (Exception e) {
            Log.i("DTC2", "No data for tracking yet." + e.toString());
        }
    }

    public synchronized boolean save() {
        try {
            // Sent but unconfirmed counters are written too, so they are not lost if the reply
            // never comes.
            JSONArray all = new JSONArray(sent);
            for (int i = 0; i < pending.length(); i++) {
                all.put(pending.get(i));
            }
            GameSpecific.saveToLocalStorage(STORAGE_KEY, all.toString());
            return true;
        } catch (Exception e) {
            Analytics.logException(e);
            return false;
        }
    }

    /**
     * Posts the waiting counters with the user's base parameters, as controller "track". They are
     * handed to the request and no longer wait, so none is sent twice; they are dropped once the
     * server's reply says it has them ("s" true).
     */
    public synchronized void syncTracking() {
        if (pending.length() == 0) {
            return;
        }
        // batch holds the very objects that go into sent. received's removeAll depends on finding
        // these same JSONArray instances. For example, 5 pending counters make a batch of 5, and
        // all 5 stay in sent until their reply confirms them.
        final List<Object> batch = new ArrayList<Object>();
        for (int i = 0; i < pending.length(); i++) {
            batch.add(pending.opt(i));
        }
        HashMap<String, String> params = User.getBaseMap();
        params.put("counters", pending.toString());
        Controller.setContext(context);
        new Controller(System.getProperty("mellavo.tracking.server", PSConstants.TRACKING_SERVER)) {
            @Override
            public void processResponse(String response) {
                // The base handling runs first. Then only the batch captured for this request is
                // checked, so syncs that overlap each clear just their own counters.
                super.processResponse(response);
                received(batch, response);
            }
        }.sendHttpRequest("track", "counters", params);
        // received is synchronized on the same instance, so a reply handled on another thread
        // cannot run before sent and pending are updated here.
        sent.addAll(batch);
        pending = new JSONArray();
    }

    private synchronized void received(List<Object> batch, String response) {
        try {
            // A reply without "s", or with "s" false, leaves the batch in sent. There save() keeps
            // it, and the next process start posts it again.
            if (new JSONObject(response).getBoolean("s")) {
                sent.removeAll(batch);
                save();
            }
        } catch (Exception e) {
            Log.i("DTC2", "Tracking reply not understood, counters kept:" + e.toString());
        }
    }
}
