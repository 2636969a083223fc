/*
 * Tests the two sign-in paths. Each one starts the Google sign-in intent for result with its own
 * request code: 10001 for Google and 10002 for Play Games. handleSignInResult answers true only
 * for one of its own codes with an account signed in. A cancelled result with no account, or a
 * foreign code, answers false. For Play Games, feeding the result back through the activity must
 * end with a Firebase credential sign-in logged as success under the DTC2 tag.
 */
package in.mellavo.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.Launcher;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PSLoginTest {

    /**
     * A fixed account that the tests install once a sign-in is meant to have succeeded.
     */
    private static final GoogleSignInAccount ACCOUNT =
            new GoogleSignInAccount("g-1", "Ann", "ann@example.com", "id-token", "auth-code");
    private AppActivity activity;

    @Before
    public void startApp() {
        activity = Launcher.launch().get();
        // Clears any account left signed in by an earlier test, so every result starts out as not
        // signed in.
        GoogleSignIn.setSignedInAccount(null);
    }

    private ShadowActivity.IntentForResult started() {
        // Takes the next activity started for result and checks that it is the sign-in intent. If
        // nothing was started, reading intent throws a NullPointerException.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(GoogleSignInClient.ACTION_SIGN_IN, started.intent.getAction());
        return started;
    }

    @Test
    public void googleSignInStartsForItsCodeAndAnswersOnlyASignedInResult() {
        PSLogin.signInWithGoogle();
        ShadowActivity.IntentForResult started = started();
        assertEquals(10001, started.requestCode);

        assertFalse(PSLogin.handleSignInResult(started.requestCode, Activity.RESULT_CANCELED, started.intent));
        GoogleSignIn.setSignedInAccount(ACCOUNT);
        assertTrue(PSLogin.handleSignInResult(started.requestCode, Activity.RESULT_OK, started.intent));
        // Same signed-in account and the same OK result, but the request code is not one the
        // sign-in methods use, so the result is not handled.
        assertFalse(PSLogin.handleSignInResult(0xFB01, Activity.RESULT_OK, started.intent));
    }

    @Test
    public void playGamesSignInStartsForItsCodeAndSignsInToFirebase() {
        PSLogin.signInWithPlayGames();
        ShadowActivity.IntentForResult started = started();
        assertEquals(10002, started.requestCode);
        assertFalse(PSLogin.handleSignInResult(started.requestCode, Activity.RESULT_CANCELED, started.intent));

        GoogleSignIn.setSignedInAccount(ACCOUNT);
        // Delivers the result through the activity as Android would, then idles the main looper so
        // the queued sign-in work runs and logs.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowLog.getLogsForTag("DTC2").stream()
                .anyMatch(l -> "signInWithCredential:success".equals(l.msg)));
    }
}
