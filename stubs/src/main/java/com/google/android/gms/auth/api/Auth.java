package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;

/**
 * Stand-in for Play services' Auth (field name as obfuscated in the app). Its sign-in API reads
 * the same outcome as GoogleSignIn.a(Intent).
 */
public class Auth {

    /** GoogleSignInApi */
    public static final GoogleSignInApi j = data -> {
        Task<GoogleSignInAccount> task = GoogleSignIn.a(data);
        if (task.e()) {
            return new GoogleSignInResult(new Status(0, null), task.b());
        }
        ApiException e = (ApiException) task.a();
        return new GoogleSignInResult(new Status(e.b(), e.getMessage()), null);
    };
}
