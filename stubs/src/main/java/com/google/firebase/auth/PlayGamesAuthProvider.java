package com.google.firebase.auth;

/**
 * Stand-in for Firebase Auth's PlayGamesAuthProvider.
 */
public class PlayGamesAuthProvider {

    public static AuthCredential getCredential(String serverAuthCode) {
        return new AuthCredential(serverAuthCode);
    }
}
