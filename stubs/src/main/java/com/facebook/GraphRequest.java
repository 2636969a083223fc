package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Facebook SDK's GraphRequest. The graph is not reached: a request answers on the
 * main looper with the body a test set for its path (setResponse), or with no body.
 */
public class GraphRequest {

    private static final Map<String, JSONObject> responses = new HashMap<>();
    private final String graphPath;
    private final Callback callback;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod,
                        Callback callback) {
        // accessToken, parameters and httpMethod are dropped; the SDK sends them with the request.
        this.graphPath = graphPath;
        this.callback = callback;
    }

    /**
     * Test hook: the body requests for graphPath answer with (null: none).
     */
    public static void setResponse(String graphPath, JSONObject body) {
        responses.put(graphPath, body);
    }

    public void executeAsync() {
        final JSONObject body = responses.get(graphPath);
        new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(new GraphResponse(body)));
    }

    public interface Callback {
        void onCompleted(GraphResponse response);
    }
}
