/*
 * Runs Google sign-in and Google Play Games sign-in through the stored activity's
 * startActivityForResult, each tagged with its own request code, and routes the returning result
 * by that code through handleSignInResult. init must run before either sign-in call, since both
 * read the static activity. A Google result is only checked and logged. A successful Play Games
 * result goes on to Firebase, which signs in with the account's server auth code.
 */
package in.mellavo.common;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PlayGamesAuthProvider;

import in.mellavo.GameSpecific;

public class PSLogin {

    private static Activity activity;
    /**
     * The two request codes differ so handleSignInResult can tell which flow a returning result
     * belongs to; the activity must hand the code back unchanged.
     */
    private static final int GOOGLE_SIGN_IN =10001;
    private static final int GOOGLE_PLAY_GAMES_SIGN_IN =10002;

    

    public static void init(Activity currentActivity) {
        activity = currentActivity;
    }

    public static void signInWithGoogle(){
        // Requests an ID token for the client ID that GameSpecific supplies, plus the email, so
        // both appear on the returned account.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
        .requestIdToken(GameSpecific.getGoogleSignInClient())
       .requestEmail()
        .build();

        Intent signInIntent = GoogleSignIn.getClient(activity, gso).getSignInIntent();
        activity.startActivityForResult(signInIntent,GOOGLE_SIGN_IN);
    }

    /**
     * Returns true only when getResult yields an account; a failed sign-in surfaces as
     * ApiException from getResult and returns false after logging its status code.
     */
    private static boolean handleGmailSignInResult(int requestCode, int resultCode, Intent data) {
        boolean success = false;
        Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
        try {
            GoogleSignInAccount acct = task.getResult(ApiException.class);
            
            Log.i("DTC2","Google login results: - "+acct.getEmail()+" - "+acct.getDisplayName()+" - "+acct.getIdToken());
           
            success = true;


        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            // Please refer to the GoogleSignInStatusCodes class reference for more information.
            Log.w("DTC2", "Google sign in failed"+e.getStatusCode()+" - "+e.getMessage(), e);
            success = false;
        }

        return success;
    }

    public static void signInWithPlayGames(){
        Log.d("DTC2", "signinwithgooglePlaygames");
        // Asks for a server auth code rather than an ID token, because firebaseAuthWithPlayGames
        // builds its PlayGamesAuthProvider credential from that code.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
        .requestServerAuthCode(GameSpecific.getGoogleSignInClient())
        .build();
        Intent signInIntent =  GoogleSignIn.getClient(activity, gso).getSignInIntent();
        activity.startActivityForResult(signInIntent,GOOGLE_PLAY_GAMES_SIGN_IN);
    }

    /**
     * True here means the Google side succeeded; the Firebase sign-in it starts finishes later,
     * and its outcome is only logged.
     */
    private static boolean handlePlayGamesSignInResult(int requestCode, int resultCode, Intent data) {
        boolean success = false;

        GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
        if(result.isSuccess()){
            Log.d("DTC2", "result success google play games sign in ");
            firebaseAuthWithPlayGames(result.getSignInAccount());
            success = true;

        }
        else{
            Log.d("DTC2", "result fail google play games sign in ");
            success = false;
           
            String messageResult = result.getStatus().getStatusMessage();
        }
        return success;
    }

    public static void firebaseAuthWithPlayGames(GoogleSignInAccount acct) {
        Log.d("DTC2", "firebaseAuthWithPlayGames:" + acct.getId());
        final FirebaseAuth mAuth = FirebaseAuth.getInstance();
        AuthCredential credential = PlayGamesAuthProvider.getCredential(acct.getServerAuthCode());
        mAuth.signInWithCredential(credential)
            .addOnCompleteListener(activity, new OnCompleteListener<AuthResult>() {
                @Override
                public void onComplete(Task<AuthResult> task) {
                    if (task.isSuccessful()) {
                        // Sign in success
                        Log.d("DTC2", "signInWithCredential:success");
                        mAuth.getCurrentUser();
                    } else {
                        Log.w("DTC2", "signInWithCredential:failure", task.getException());
                    }
                }
            });
    }

    /**
     * Callers pass activity results here; a request code that is neither sign-in code falls
     * through the switch and returns false.
     */
    public static boolean handleSignInResult(int requestCode, int resultCode, Intent data) {
        boolean success = false;

        switch(requestCode){
            case GOOGLE_SIGN_IN: success = handleGmailSignInResult( requestCode,  resultCode,  data);break;
            case GOOGLE_PLAY_GAMES_SIGN_IN: success = handlePlayGamesSignInResult( requestCode,  resultCode,  data);break;
           
        }

        return success;
    }
}
