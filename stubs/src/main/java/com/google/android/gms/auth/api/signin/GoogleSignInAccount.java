/*
 * The Play services class also offers getPhotoUrl, getGivenName, getFamilyName and
 * getGrantedScopes, which this stub lacks.
 */
package com.google.android.gms.auth.api.signin;

/**
 * Stand-in for Play services' GoogleSignInAccount: the account a sign-in gave. Only a test makes
 * one (see GoogleSignIn.setSignedInAccount).
 */
public class GoogleSignInAccount {

    private final String id;
    private final String displayName;
    private final String email;
    private final String idToken;
    private final String serverAuthCode;

    public GoogleSignInAccount(String id, String displayName, String email, String idToken, String serverAuthCode) {
        this.id = id;
        this.displayName = displayName;
        this.email = email;
        this.idToken = idToken;
        this.serverAuthCode = serverAuthCode;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getServerAuthCode() {
        return serverAuthCode;
    }
}
