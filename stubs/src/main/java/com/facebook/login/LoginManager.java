package com.facebook.login;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.Collection;
import java.util.LinkedHashSet;

/**
 * Stand-in for the Facebook SDK's LoginManager. It signs nobody in by itself: a login starts the
 * login screen for REQUEST_CODE and, when that activity result reaches the CallbackManager, ends
 * as cancelled, unless a test set the outcome first (setNextOutcome / setNextError). A success
 * makes its token the current AccessToken.
 */
public class LoginManager {

    public static final int REQUEST_CODE = 0xFB01;
    private static final LoginManager instance = new LoginManager();
    private static LoginResult nextResult;
    private static FacebookException nextError;
    private CallbackManager callbackManager;
    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return instance;
    }

    /**
     * Test hook: the next login succeeds for userId with token and grantedPermissions.
     */
    public static void setNextOutcome(String userId, String token, Collection<String> grantedPermissions) {
        nextResult = new LoginResult(new AccessToken(token, userId, false), new LinkedHashSet<>(grantedPermissions));
        nextError = null;
    }

    /**
     * Test hook: the next login fails with message.
     */
    public static void setNextError(String message) {
        nextResult = null;
        nextError = new FacebookException(message);
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callbackManager = callbackManager;
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        // permissions is ignored here and in the publish variant; the SDK asks the user for
        // exactly these.
        logIn(activity);
    }

    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        logIn(activity);
    }

    public void logOut() {
        // Only the token is cleared; the SDK's logOut also clears the current Profile.
        AccessToken.setCurrentAccessToken(null);
    }

    private void logIn(Activity activity) {
        final LoginResult result = nextResult;
        final FacebookException error = nextError;
        final FacebookCallback<LoginResult> cb = callback;
        nextResult = null;
        nextError = null;
        callbackManager.startForResult(activity, REQUEST_CODE, () -> {
            if (result != null) {
                AccessToken.setCurrentAccessToken(result.getAccessToken());
            }
            CallbackManager.deliver(cb, result, error);
        });
    }
}
