package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for Firebase Auth (member names as obfuscated in the app). It signs nobody in by
 * itself: a credential signs in only when it carries a server auth code, which only an account a
 * test set (GoogleSignIn.setSignedInAccount) can give; otherwise the sign-in fails.
 */
public class FirebaseAuth {

    private static final FirebaseAuth instance = new FirebaseAuth();
    private AuthResult current;

    public static FirebaseAuth getInstance() {
        return instance;
    }

    /** getCurrentUser(): the current sign-in, or null. */
    public synchronized AuthResult a() {
        return current;
    }

    /** signInWithCredential(credential) */
    public synchronized Task<AuthResult> a(AuthCredential credential) {
        if (credential.serverAuthCode == null) {
            return Tasks.forException(new Exception("The credential has no server auth code"));
        }
        current = new AuthResult() {
        };
        return Tasks.forResult(current);
    }
}
