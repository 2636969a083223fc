package com.google.firebase.auth;

/**
 * Stand-in for Firebase Auth's PlayGamesAuthProvider (name as obfuscated in the app).
 */
public class p {

    /** getCredential(serverAuthCode) */
    public static AuthCredential a(String serverAuthCode) {
        return new AuthCredential(serverAuthCode);
    }
}
