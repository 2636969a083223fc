package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for Play services' GoogleSignIn. It signs nobody in by itself: the result of a
 * sign-in activity is a failure (status SIGN_IN_CANCELLED) unless a test has set the signed-in
 * account with setSignedInAccount.
 */
public class GoogleSignIn {

    public static final int SIGN_IN_CANCELLED = 12501;

    private static GoogleSignInAccount signedInAccount;

    /** Test hook: the account the next sign-in results give (null: none, they fail). */
    public static synchronized void setSignedInAccount(GoogleSignInAccount account) {
        signedInAccount = account;
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    public static synchronized Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        // data is never read, so any intent, even null, gives the same outcome; the SDK parses the
        // sign-in result from it.
        if (signedInAccount == null) {
            return Tasks.forException(new ApiException(new Status(SIGN_IN_CANCELLED, "Sign-in cancelled")));
        }
        return Tasks.forResult(signedInAccount);
    }
}
