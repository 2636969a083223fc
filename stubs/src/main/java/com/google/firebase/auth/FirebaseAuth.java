package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for Firebase Auth. It signs nobody in by
 * itself: a credential signs in only when it carries a server auth code, which only an account a
 * test set (GoogleSignIn.setSignedInAccount) can give; otherwise the sign-in fails.
 */
public class FirebaseAuth {

    private static final FirebaseAuth instance = new FirebaseAuth();
    private AuthResult current;

    public static FirebaseAuth getInstance() {
        return instance;
    }

    /** The current sign-in, or null. */
    public synchronized AuthResult getCurrentUser() {
        return current;
    }

    /**
     * Completes at once, with no server call. Any non-null code signs in and replaces the current
     * result.
     */
    public synchronized Task<AuthResult> signInWithCredential(AuthCredential credential) {
        if (credential.serverAuthCode == null) {
            return Tasks.forException(new Exception("The credential has no server auth code"));
        }
        current = new AuthResult() {
        };
        return Tasks.forResult(current);
    }
}
