package com.google.android.gms.auth.api.signin;

import android.content.Intent;

/**
 * Stand-in for Play services' GoogleSignInApi (member names as obfuscated in the app).
 */
public interface GoogleSignInApi {

    /** getSignInResultFromIntent(data) */
    GoogleSignInResult a(Intent data);
}
