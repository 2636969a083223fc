package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Status;

/**
 * Stand-in for Play services' GoogleSignInResult: the status of a sign-in and its
 * account, if any.
 */
public class GoogleSignInResult {

    private final Status status;
    private final GoogleSignInAccount account;

    public GoogleSignInResult(Status status, GoogleSignInAccount account) {
        this.status = status;
        this.account = account;
    }

    public Status getStatus() {
        return status;
    }

    public GoogleSignInAccount getSignInAccount() {
        return account;
    }

    /**
     * Success here means only that an account was given, whatever the status says; Play services'
     * GoogleSignInResult answers from the status instead.
     */
    public boolean isSuccess() {
        return account != null;
    }
}
