package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Status;

/**
 * Stand-in for Play services' GoogleSignInResult (member names as obfuscated in the app): the
 * status of a sign-in and its account, if any.
 */
public class GoogleSignInResult {

    private final Status status;
    private final GoogleSignInAccount account;

    public GoogleSignInResult(Status status, GoogleSignInAccount account) {
        this.status = status;
        this.account = account;
    }

    /** getStatus() */
    public Status Gc() {
        return status;
    }

    /** getSignInAccount() */
    public GoogleSignInAccount a() {
        return account;
    }

    /** isSuccess() */
    public boolean b() {
        return account != null;
    }
}
