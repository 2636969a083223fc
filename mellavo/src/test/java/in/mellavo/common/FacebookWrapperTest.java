/*
 * Tests FacebookWrapper's login, token queries, friends fetch, app requests and link share. Each
 * outcome is set up beforehand on the SDK classes. Every call that opens a screen is then answered
 * through the activity's result queue, and the JSON that jsbCallBack hands to the script is parsed
 * back out of the bridge log and checked.
 */
package in.mellavo.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;

import in.mellavo.Util;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.Launcher;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.cocos2dx.lib.Cocos2dxLocalStorage;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FacebookWrapperTest {

    /**
     * Every wrapper callback in the log starts with this prefix, followed by an escaped JSON
     * string and a closing quote and parenthesis.
     */
    private static final String CB = "fbWrapperObj.jsbCallBack(\"";
    private AppActivity activity;

    @Before
    public void startApp() {
        activity = Launcher.launch().get();
        Util.initJSComplete();
        FacebookWrapper.fbWrapperObj = null; // a new process: the SDK starts on this activity
        // Starts each test logged out, so no token carries over from another test.
        AccessToken.setCurrentAccessToken(null);
    }

    /** The Facebook screen the app started answers; returns the request code it was started for. */
    private int answerScreen() {
        // Answers with RESULT_OK and no data whatever was configured; the outcome itself comes
        // from setNextOutcome, setNextError or setNextResult.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        return started.requestCode;
    }

    private List<JSONObject> callbacks() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        List<JSONObject> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxJavascriptJavaBridge.TAG)) {
            if (item.msg.startsWith(CB)) {
                // Cuts the prefix and the trailing "\")" and unescapes the quotes:
                // fbWrapperObj.jsbCallBack("{\"type\":\"api\"}") gives {"type":"api"}.
                String arg = item.msg.substring(CB.length(), item.msg.length() - 2);
                out.add(new JSONObject(arg.replace("\\\"", "\"")));
            }
        }
        return out;
    }

    private JSONObject lastCallback() throws Exception {
        List<JSONObject> all = callbacks();
        // Throws if no callback was logged, which fails the test.
        return all.get(all.size() - 1);
    }

    @Test
    public void loginWithOutcomeSendsTokenPermissionsAndProfile() throws Exception {
        LoginManager.setNextOutcome("42", "tok-42", Arrays.asList("public_profile", "email"));
        GraphRequest.setResponse("/me", new JSONObject("{\"id\":\"42\",\"name\":\"Ann\",\"email\":\"ann@example.com\"}"));

        FacebookWrapper.login("public_profile,email");

        assertEquals(LoginManager.REQUEST_CODE, answerScreen());
        JSONObject cb = lastCallback();
        assertEquals("login", cb.getString("type"));
        // In login callbacks, 0 means success and -1 means failure.
        assertEquals(0, cb.getInt("success"));
        assertEquals("tok-42", cb.getString("accessToken"));
        assertEquals("public_profile,email", cb.getString("permissions"));
        assertEquals("42", cb.getString("id"));
        assertEquals("Ann", cb.getString("name"));
        assertEquals("ann@example.com", cb.getString("email"));
    }

    @Test
    public void loginCancelledFailedOrWithoutProfileAnswersMinusOne() throws Exception {
        // Three failures in turn: no outcome set (cancelled), an SDK error, and an outcome whose
        // /me lookup returns no profile; none of them may send an accessToken.
        FacebookWrapper.login("public_profile,email");
        answerScreen();
        LoginManager.setNextError("denied");
        FacebookWrapper.login("public_profile,email");
        answerScreen();
        LoginManager.setNextOutcome("42", "tok-42", Arrays.asList("public_profile"));
        GraphRequest.setResponse("/me", null);
        FacebookWrapper.login("public_profile");
        answerScreen();

        List<JSONObject> cbs = callbacks();
        assertEquals(3, cbs.size());
        for (JSONObject cb : cbs) {
            assertEquals("login", cb.getString("type"));
            assertEquals(-1, cb.getInt("success"));
            assertFalse(cb.has("accessToken"));
        }
    }

    @Test
    public void tokenQueriesAnswerFromTheCurrentToken() {
        assertFalse(FacebookWrapper.isFacebookLoggedIn());
        assertEquals("", FacebookWrapper.getAccessToken());
        assertEquals("", FacebookWrapper.getUserID());

        // A token built with true still counts as logged in, but getAccessToken gives no string
        // for it.
        AccessToken.setCurrentAccessToken(new AccessToken("old", "7", true));
        assertTrue(FacebookWrapper.isFacebookLoggedIn());
        assertEquals("", FacebookWrapper.getAccessToken());

        AccessToken.setCurrentAccessToken(new AccessToken("tok-7", "7", false));
        assertEquals("tok-7", FacebookWrapper.getAccessToken());
        assertEquals("7", FacebookWrapper.getUserID());
    }

    @Test
    public void playingFriendsAreStoredAndNamedInTheCallback() throws Exception {
        AccessToken.setCurrentAccessToken(new AccessToken("tok-7", "7", false));
        GraphRequest.setResponse("/me/friends", new JSONObject("{\"data\":[{\"id\":\"8\",\"name\":\"Bo\"}]}"));

        FacebookWrapper.getPlayingFriends();

        JSONObject cb = lastCallback();
        assertEquals("api", cb.getString("type"));
        // The callback names the local-storage file holding the raw friends response, and apiId
        // tells which API call produced it.
        assertEquals("friendsData1.json", cb.getString("data"));
        assertEquals(1, cb.getInt("apiId"));
        JSONObject file = new JSONObject(Cocos2dxLocalStorage.getItem("friendsData1.json"));
        assertEquals("Bo", file.getJSONArray("data").getJSONObject(0).getString("name"));
        JSONObject saved = new JSONObject(Cocos2dxLocalStorage.getItem("dtc2_friends.json"));
        assertEquals("8", saved.getJSONArray("playingFriends").getJSONObject(0).getString("id"));
    }

    @Test
    public void attemptUpdateFetchesAtMostOnceADay() throws Exception {
        AccessToken.setCurrentAccessToken(new AccessToken("tok-7", "7", false));
        GraphRequest.setResponse("/me/friends", new JSONObject("{\"data\":[]}"));
        Friends.get();
        // Fetches once and then resets, so attemptUpdate below starts from a known state.
        Friends.reset();

        Friends.attemptUpdate();
        // The first attempt fetches and calls back; the second, on the same day, makes no new
        // callback because lastUpdate was stored.
        assertEquals(1, callbacks().size());
        Friends.attemptUpdate();
        assertEquals(1, callbacks().size());
        assertTrue(new JSONObject(Cocos2dxLocalStorage.getItem("dtc2_friends.json")).getLong("lastUpdate") > 0);
    }

    @Test
    public void appRequestsCallBackWithResultCancelAndError() throws Exception {
        GameRequestDialog.setNextResult("req-1", Arrays.asList("11", "22"));
        FacebookWrapper.appRequests("{\"message\":\"Play with me\",\"to\":\"11,22\",\"title\":\"Hi\"}");
        // With no result set, the second request is cancelled, and the third fails with the error
        // that was set.
        assertEquals(GameRequestDialog.REQUEST_CODE, answerScreen());
        FacebookWrapper.appRequests("{\"message\":\"Play with me\"}");
        answerScreen();
        GameRequestDialog.setNextError("no network");
        FacebookWrapper.appRequests("{}");
        answerScreen();

        List<JSONObject> cbs = callbacks();
        assertEquals(3, cbs.size());
        // Exact strings also fix the order in which the callback keys are written. Success is 0
        // with the request id and recipients, cancel is 1, and error is 2 with its message; the -2
        // request marks that there is no request id.
        assertEquals("{\"type\":\"appRequest\",\"request\":\"req-1\",\"success\":0,\"to\":\"11,22\"}", cbs.get(0).toString());
        assertEquals("{\"type\":\"appRequest\",\"request\":-2,\"success\":1}", cbs.get(1).toString());
        assertEquals("{\"type\":\"appRequest\",\"request\":-2,\"success\":2,\"error\":\"no network\"}", cbs.get(2).toString());
    }

    @Test
    public void shareLinkCallsBackWithResultCancelAndError() throws Exception {
        ShareDialog.setNextResult("post-9");
        FacebookWrapper.shareLink("https://example.com/puzzle");
        assertEquals(ShareDialog.REQUEST_CODE, answerScreen());
        FacebookWrapper.shareLink("https://example.com/puzzle");
        answerScreen();
        ShareDialog.setNextError("offline");
        FacebookWrapper.shareLink("https://example.com/puzzle");
        answerScreen();

        List<JSONObject> cbs = callbacks();
        assertEquals(3, cbs.size());
        // Same codes as app requests, but in the error case the "error" key comes before
        // "success", and a cancel carries no postId.
        assertEquals("{\"type\":\"linkShare\",\"postId\":\"post-9\",\"success\":0}", cbs.get(0).toString());
        assertEquals("{\"type\":\"linkShare\",\"success\":1}", cbs.get(1).toString());
        assertEquals("{\"type\":\"linkShare\",\"error\":\"offline\",\"success\":2}", cbs.get(2).toString());
    }
}
