package in.mellavo.common;

import android.content.Context;
import android.util.Log;

import d.a.b.a.m;
import d.a.b.a.n;
import d.a.b.r;
import d.a.b.w;

import in.mellavo.GameSpecific;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends form-encoded POSTs to the uri given at construction, and hands success bodies to
 * GameSpecific.processResponse.
 */
public class Controller {
    private static Context context = null;
    private String uri = null;

    public Controller(String in_uri) {
        uri = in_uri;
    }

    /**
     * Static and shared by every Controller. It must be set before sendHttpRequest, because the
     * request queue is obtained from it.
     */
    public static void setContext(Context c) {
        context = c;
    }

    public void processResponse(String response) {
        GameSpecific.processResponse(response);
    }

    public void sendHttpRequest(final String controller, final String action, final HashMap<String, String> params) {
        try {
            // method 1 is POST
            m stringRequest = new m(
                    1,
                    uri,
                    new r.b_2<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.i("DTC2", "Controller:" + controller + ";Action:" + action + " success response" + response);
                            processResponse(response);
                        }
                    },
                    new r.a() {
                        public void onErrorResponse(w error) {
                            // Errors are only logged. processResponse is not called, so the game
                            // gets no response for a failed request.
                            Log.i("DTC2", "Controller:" + controller + ";Action:" + action + " error response:" + error.getMessage());
                        }
                    }
            ) {

                public Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<String, String>();
                    // Declares the body as form-encoded, matching the key-value map returned by
                    // getParams.
                    params.put("Content-Type", "application/x-www-form-urlencoded");
                    return params;
                }

                protected Map<String, String> getParams() {
                    return params;
                }
            };
            n.a(context).a(stringRequest);
        } catch (Exception e) {
            // If building or queuing the request throws, the exception is recorded to Crashlytics
            // and no response callback runs.
            Analytics.logException(e);
        }
    }
}
