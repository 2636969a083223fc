/*
 * Holds runtime settings parsed from wf_runtime.json in local storage and serves them by key.
 * Until load succeeds the object is empty, so every getter returns its fallback.
 */
package in.mellavo.common;

import android.content.Context;
import android.util.Log;

import in.mellavo.GameSpecific;

import org.json.JSONObject;

public class PSRuntime {

    private static Context context;
    private static JSONObject rawRuntime = new JSONObject();
    
    public static void init(Context ctx) {
        setContext(ctx);
        load();
    }

    /**
     * Returns null for a missing key, after logging the exception to Analytics; a non-string value
     * is coerced to text, so 5 comes back as "5".
     */
    public static String getRawRuntimeString(String key){
        String value = null;
        Log.d("DTC2", "calling getRawRuntime PSRuntime" + key);
        try{
           value = rawRuntime.getString(key);
            Log.d("DTC2", "value getRawRuntime PSRuntime" + value);
        }
        catch(Exception e){
            Analytics.logException(e);
        }
        return value;
    }

    /**
     * Returns 0 for a missing or non-numeric key, so a stored 0 and a missing key look the same; a
     * numeric string such as "7" is coerced to 7.
     */
    public static int getRawRuntimeInt(String key){
        int value = 0;
        Log.d("DTC2", "calling getRawRuntime PSRuntime" + key);
        try{
            value = rawRuntime.getInt(key);
            Log.d("DTC2", "value getRawRuntime PSRuntime" + value);
        }
        catch(Exception e){
            Analytics.logException(e);
        }
        return value;
    }

    /**
     * rawRuntime is replaced only after the text parses, so a failed load keeps the previous
     * settings and returns false.
     */
    public static boolean load() {
        boolean loaded = false;
        try {
            String runtimeRawData = GameSpecific.loadFromLocalStorage("wf_runtime.json");
            Log.d("DTC2", runtimeRawData);
            rawRuntime = new JSONObject(runtimeRawData);
            loaded = true;
        }catch (Exception e){
            Log.i("DTC2", "No data for PSRuntime yet.");
        }
        return loaded;


    }

    public static void setContext(Context ctx) {
        context = ctx;
    }
}
