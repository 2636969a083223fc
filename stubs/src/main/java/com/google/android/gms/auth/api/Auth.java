/*
 * Play services' Auth also holds other APIs, such as CredentialsApi; this stub keeps only
 * GoogleSignInApi.
 */
package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;

/**
 * Stand-in for Play services' Auth. Its sign-in API reads the same outcome as
 * GoogleSignIn.getSignedInAccountFromIntent.
 */
public class Auth {

    public static final GoogleSignInApi GoogleSignInApi = data -> {
        Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
        if (task.isSuccessful()) {
            return new GoogleSignInResult(new Status(0, null), task.getResult());
        }
        ApiException e = (ApiException) task.getException();
        return new GoogleSignInResult(new Status(e.getStatusCode(), e.getMessage()), null);
    };
}
