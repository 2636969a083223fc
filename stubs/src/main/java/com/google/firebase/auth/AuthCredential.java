package com.google.firebase.auth;

/**
 * Stand-in for Firebase Auth's AuthCredential: here a Play Games server auth code (see PlayGamesAuthProvider).
 */
public class AuthCredential {

    /**
     * Unlike Firebase's abstract AuthCredential, this holds only a server auth code, with no
     * provider or sign-in method.
     */
    final String serverAuthCode;

    AuthCredential(String serverAuthCode) {
        this.serverAuthCode = serverAuthCode;
    }
}
