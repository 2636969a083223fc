package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

/**
 * Stand-in for the Facebook SDK's ShareDialog. It can show every kind of content. Showing it
 * starts the share screen for REQUEST_CODE; when that activity result reaches the CallbackManager
 * the share ends as cancelled, unless a test set the outcome first (setNextResult / setNextError).
 */
public class ShareDialog {

    public static final int REQUEST_CODE = 0xFB03;
    private static Sharer.Result nextResult;
    private static FacebookException nextError;
    private final Activity activity;
    private CallbackManager callbackManager;
    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * Test hook: the next share is posted as postId.
     */
    public static void setNextResult(String postId) {
        nextResult = new Sharer.Result(postId);
        nextError = null;
    }

    /**
     * Test hook: the next share fails with message.
     */
    public static void setNextError(String message) {
        nextResult = null;
        nextError = new FacebookException(message);
    }

    public static boolean canShow(Class<? extends ShareContent> contentType) {
        return true;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callbackManager = callbackManager;
        this.callback = callback;
    }

    public void show(ShareContent content) {
        final Sharer.Result result = nextResult;
        final FacebookException error = nextError;
        final FacebookCallback<Sharer.Result> cb = callback;
        nextResult = null;
        nextError = null;
        // content is never read or checked; the SDK validates it and reports an error for content
        // it cannot share.
        callbackManager.startForResult(activity, REQUEST_CODE, () -> CallbackManager.deliver(cb, result, error));
    }
}
