/*
 * Posts form-encoded requests to one endpoint URI per instance through a single Volley queue
 * shared by all instances. It hands each successful response body to GameSpecific.processResponse,
 * while errors are only logged. The queue is built lazily from the static context, so setContext
 * has to come before the first send.
 */
package in.mellavo.common;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import in.mellavo.GameSpecific;

import java.util.HashMap;
import java.util.Map;

public class Controller {
    private static Context context = null;
    private static RequestQueue queue = null;
    /**
     * Fixed at construction; every request from this instance posts here.
     */
    private String uri = null;

    public Controller(String in_uri) {
        uri = in_uri;
    }

    /**
     * Static and shared by every Controller. It must be set before sendHttpRequest, which may
     * make the shared request queue from it.
     */
    public static void setContext(Context c) {
        context = c;
    }

    /** The one request queue of the app, made from the given context on first use. */
    public static RequestQueue getRequestQueue(Context c) {
        // Later calls ignore c and return the queue built from the first caller's context.
        if (queue == null)
            queue = Volley.newRequestQueue(c);
        return queue;
    }

    public void processResponse(String response) {
        GameSpecific.processResponse(response);
    }

    /**
     * The caller's params map is changed in place: "c" and "a" are written into it, replacing any
     * earlier values, and the same map object later becomes the request body.
     */
    public void sendHttpRequest(final String controller, final String action, final HashMap<String, String> params) {
        try {
            // The server answers with the controller and action it was asked for ("c", "a").
            params.put("c", controller);
            params.put("a", action);
            StringRequest stringRequest = new StringRequest(
                    Request.Method.POST,
                    uri,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.i("DTC2", "Controller:" + controller + ";Action:" + action + " success response" + response);
                            // Only successful responses reach GameSpecific; a failure stops at the
                            // log in the error listener.
                            processResponse(response);
                        }
                    },
                    new Response.ErrorListener() {
                        public void onErrorResponse(VolleyError error) {
                            Log.i("DTC2", "Controller:" + controller + ";Action:" + action + " error response:" + error.getMessage());
                        }
                    }
            ) {

                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("Content-Type", "application/x-www-form-urlencoded");
                    return headers;
                }

                // Volley form-encodes this map as the POST body.
                protected Map<String, String> getParams() {
                    return params;
                }
            };
            // If setContext was never called, building the queue fails here and the exception goes
            // to Analytics.logException instead of reaching the caller.
            getRequestQueue(context).add(stringRequest);
        } catch (Exception e) {
            Analytics.logException(e);
        }
    }
}
