package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.GameRequestContent;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Facebook SDK's GameRequestDialog. Showing it starts the request screen for
 * REQUEST_CODE; when that activity result reaches the CallbackManager the request ends as
 * cancelled, unless a test set the outcome first (setNextResult / setNextError).
 */
public class GameRequestDialog {

    public static final int REQUEST_CODE = 0xFB02;
    private static Result nextResult;
    private static FacebookException nextError;
    private final Activity activity;
    private CallbackManager callbackManager;
    private FacebookCallback<Result> callback;

    public GameRequestDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * Test hook: the next request is sent as requestId to recipients.
     */
    public static void setNextResult(String requestId, List<String> recipients) {
        nextResult = new Result(requestId, new ArrayList<>(recipients));
        nextError = null;
    }

    /**
     * Test hook: the next request fails with message.
     */
    public static void setNextError(String message) {
        nextResult = null;
        nextError = new FacebookException(message);
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        this.callbackManager = callbackManager;
        this.callback = callback;
    }

    public void show(GameRequestContent content) {
        final Result result = nextResult;
        final FacebookException error = nextError;
        final FacebookCallback<Result> cb = callback;
        nextResult = null;
        nextError = null;
        // content is never read; the SDK validates it and shows it in the request dialog.
        callbackManager.startForResult(activity, REQUEST_CODE, () -> CallbackManager.deliver(cb, result, error));
    }

    public static class Result {
        private final String requestId;
        private final List<String> requestRecipients;

        private Result(String requestId, List<String> requestRecipients) {
            this.requestId = requestId;
            this.requestRecipients = requestRecipients;
        }

        public String getRequestId() {
            return requestId;
        }

        public List<String> getRequestRecipients() {
            return requestRecipients;
        }
    }
}
