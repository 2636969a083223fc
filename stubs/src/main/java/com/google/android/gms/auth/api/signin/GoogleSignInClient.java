package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for Play services' GoogleSignInClient: makes the intent that starts the sign-in
 * activity. No such activity is rebuilt; its result is read by
 * GoogleSignIn.getSignedInAccountFromIntent.
 */
public class GoogleSignInClient {

    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    private final Activity activity;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Activity activity, GoogleSignInOptions options) {
        this.activity = activity;
        this.options = options;
    }

    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN).setPackage(activity.getPackageName())
                .putExtra("games", options.games)
                .putExtra("email", options.email)
                .putExtra("idTokenClientId", options.idTokenClientId)
                .putExtra("serverAuthCodeClientId", options.serverAuthCodeClientId);
    }
}
