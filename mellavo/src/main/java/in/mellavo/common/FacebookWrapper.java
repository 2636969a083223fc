/*
 * Connects the game's script side to the Facebook SDK for login, logout, Graph API requests, game
 * requests and share dialogs. get() creates one FacebookWrapper lazily, but only after setActivity
 * has stored the Activity. That instance builds the SDK dialogs and the LoginManager, and
 * registers their callbacks on one shared CallbackManager. Results come back asynchronously: each
 * SDK callback or Graph response becomes a JSON string with a "type" key, passed to
 * GameSpecific.sendCallBack under CALLBACK_FUNCTION. A successful login first triggers a /me
 * request, and only that response produces the login callback, which merges the stored LoginResult
 * with the returned user fields.
 */
package in.mellavo.common;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.ShareMediaContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;

import in.mellavo.GameSpecific;

import java.io.File;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the SDK objects as instance fields and the shared state (Activity, CallbackManager, last
 * LoginResult, singleton) as statics. The public static methods are the entry points, and each one
 * that needs a dialog or the LoginManager first makes sure the singleton exists.
 */
public class FacebookWrapper {
    /**
     * Sent as the "request" value in the game-request cancel and error callbacks, where no real
     * request id exists.
     */
    public static final int FBERROR = -2;
    static final String TAG = "DTC2/FB";
    static final String PUBLISH_ACTIONS = "publish_actions";
    /**
     * Request ids passed to onApi as apiId. They select the branch in the response switch, are
     * echoed back as "apiId", and name the saved file, so id 1 saves to "friendsData1.json". Ids
     * with no case, such as 5 to 7, fall to default and are only saved and reported.
     */
    private static final int REQ_FRIENDS = 1;
    private static final int REQ_INVITABLE_FRIENDS = 2;
    private static final int REQ_ALL_OPEN = 3;
    private static final int REQ_DELETE_OPEN = 4;
    private static final int REQ_PHOTO_UPLOAD = 5;
    private static final int REQ_LEVELUP_COGS = 6;
    private static final int REQ_SPINNER_COGS = 7;
    private static final int USER_INFO = 8;

    // keys of the JSON sent to the callback function
    public static final String KEY_TO = "to";
    public static final String KEY_POST_ID = "postId";
    public static final String GRANTED_PERMISSIONS = "permissions";
    public static final String ACCESS_TOKEN = "accessToken";
    public static final String KEY_REQ_ID = "request";
    public static final String SUCCESS = "success";
    public static final String KEY_ERROR = "error";
    public static final String API_ID = "apiId";
    public static final String TYPE = "type";
    public static final String TYPE_LINK_SHARE = "linkShare";
    public static final String TYPE_APP_REQUEST = "appRequest";
    public static final String TYPE_API = "api";
    public static final String TYPE_LOGIN = "login";
    public static final String TYPE_LOGOUT = "logout";
    /**
     * Every result, whether login, API, game request or share, is delivered under this one
     * callback name; receivers tell them apart by the "type" key.
     */
    private static final String CALLBACK_FUNCTION = "fbWrapperObj.jsbCallBack";
    /**
     * Created in initFbSDK and shared by the game-request dialog, the share dialog and the
     * LoginManager. By SDK convention it receives the Activity's results, which is how those
     * registered callbacks fire.
     */
    private static CallbackManager callbackManager;
    /**
     * Must be set through setActivity before get() can build the singleton; it is also the context
     * for dialogs, login and the UI-thread hop in onApi.
     */
    private static Activity activity;
    /**
     * Saved by the login success callback so sendLoginCallBack can read the token and granted
     * permissions after the /me response arrives. While it is null, a SUCCESS result is reported
     * with success -1.
     */
    private static LoginResult loginResult = null;
    /**
     * Lazily created singleton. The static entry points assign it through get() before using grd,
     * loginManager or shareDialog.
     */
    static FacebookWrapper fbWrapperObj;
    public GameRequestDialog grd;
    public LoginManager loginManager;
    private ShareDialog shareDialog;

    /**
     * Private so that only get() constructs it, and get() does so only once activity is non-null,
     * which initFbSDK relies on.
     */
    private FacebookWrapper() {
        initFbSDK();
    }

    /**
     * Throws any Throwable, checked exceptions included, without declaring it. The unchecked cast
     * to the erased type parameter lets the original exception escape unchanged.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Expects a JSON string with optional "message", "to" (comma-separated recipient ids) and
     * "title", and shows the game-request dialog with them. The outcome arrives later through the
     * GameRequestDialog callback in initFbSDK. Malformed JSON, or a missing Activity (get() then
     * returns null and grd cannot be reached), is rethrown through sneakyThrow.
     */
    public static void appRequests(final String requestsReq) {
        try {
            if (fbWrapperObj == null)
                fbWrapperObj = FacebookWrapper.get();
            String to = "";
            JSONObject jsonObject = new JSONObject(requestsReq);
            GameRequestContent.Builder content = new GameRequestContent.Builder();

            Analytics.sendReport("Sending FB Game Requests");

            if (jsonObject.has("message")) {
                String message = jsonObject.getString("message");
                content.setMessage(message);
            }

            if (jsonObject.has("to")) {
                to = jsonObject.getString("to");
                content.setTo(to);
                // The split is used only for logging the recipient count, so "a,b" logs 2.
                String[] arr = to.split(",");
                Log.d("DTC2", "to = " + arr.length + "," + to);
            }
            if (jsonObject.has("title")) {
                String title = jsonObject.getString("title");
                content.setTitle(title);
            }
            fbWrapperObj.grd.show(content.build());

        } catch (Throwable t) {
            sneakyThrow(t);
        }
    }

    /**
     * Logs an error and returns null until setActivity has been called. Otherwise it returns the
     * one instance, creating it and initializing the SDK on the first call.
     */
    public static FacebookWrapper get() {    // returns singleton instance
        if (activity == null) {
            Log.e("DTC2", "Please set activity b4 init");
            return null;
        }
        if (fbWrapperObj == null) {
            fbWrapperObj = new FacebookWrapper();
        }

        return fbWrapperObj;
    }

    /**
     * Returns the current token string only when a token exists and has not expired; otherwise it
     * returns "". For an expired token it starts an asynchronous refresh and does not wait for it,
     * so this call still returns "" and the refresh callbacks only log.
     */
    public static String getAccessToken() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        String token = "";
        if (isFacebookLoggedIn()) {
            // isFacebookLoggedIn only checks for a non-null token, so an expired token reaches
            // this branch.
            if (!accessToken.isExpired()) {
                token = accessToken.getToken();
            } else {
                AccessToken.refreshCurrentAccessTokenAsync(new AccessToken.AccessTokenRefreshCallback() {
                    @Override
                    public void OnTokenRefreshed(AccessToken accessToken) {
                        Log.d("DTC2", "access token refreshed");
                    }

                    @Override
                    public void OnTokenRefreshFailed(FacebookException exception) {
                        Log.d("DTC2", "access token failed to refresh");
                    }
                });
            }
        }

        Log.d("DTC2/FB", "returning access token, empty = " + token.isEmpty());
        return token;
    }

    /**
     * The hosting Activity hands its results to this manager so the login, share and game-request
     * callbacks run.
     */
    public static CallbackManager getCallbackManager() {
        return callbackManager;
    }

    public static void getInvitableFriends() {
    }

    /**
     * Requests /me/friends with names and 200x200 pictures, at most 200 per page, under
     * REQ_FRIENDS. The response goes to Friends.updatePlayingFriends and is saved as
     * friendsData1.json.
     */
    public static void getPlayingFriends() {
        JSONObject params = new JSONObject();
        try {
            params.put("fields", "name,picture.width(200).height(200)");
            params.put("limit", 200);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        onApi("/me/friends", "GET", params.toString(), REQ_FRIENDS);
    }

    /**
     * Returns "" when there is no current token: the NullPointerException from calling getUserId
     * on null is caught and logged.
     */
    public static String getUserID() {
        String userId = "";

        try {
            userId = AccessToken.getCurrentAccessToken().getUserId();
        } catch (Exception e) {
            Analytics.logException(e);
        }

        return userId;
    }

    /**
     * The USER_INFO response is not saved to a file. onApi routes it into sendLoginCallBack, which
     * makes this request the second half of every successful login.
     */
    public static void getUserInformation() {
        JSONObject params = new JSONObject();
        try {
            params.put("fields", "id,name,email,gender,token_for_business");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        onApi("/me", "GET", params.toString(), USER_INFO);
    }

    /**
     * True whenever a current token exists, expired or not. It reports false only when there is no
     * token or the lookup throws.
     */
    public static boolean isFacebookLoggedIn() {
        boolean isLoggedIn = false;
        try {
            if (AccessToken.getCurrentAccessToken() != null) {
                isLoggedIn = true;
            }
        } catch (Exception e) {
            Analytics.logException(e);
        }

        return isLoggedIn;
    }

    /**
     * perm is a comma-separated list, so "public_profile,email" asks for two permissions. If the
     * text contains publish_actions anywhere, the whole list goes through the publish-permission
     * login, otherwise through the read-permission login. The result arrives in the LoginManager
     * callback.
     */
    public static void login(String perm) {
        Log.d("DTC2/FB", "login attempt");
        if (fbWrapperObj == null)
            fbWrapperObj = FacebookWrapper.get();
        Analytics.sendReport("Attempting FB Login");
        String[] permissions = perm.split(",");
        if (perm.contains(PUBLISH_ACTIONS)) {
            fbWrapperObj.loginManager.logInWithPublishPermissions(activity, Arrays.asList(permissions));
        } else {
            fbWrapperObj.loginManager.logInWithReadPermissions(activity, Arrays.asList(permissions));
        }
    }

    /**
     * Clears the login through LoginManager. No callback is sent to the script side for logout,
     * and failures are only logged.
     */
    public static void logout() {
        if (fbWrapperObj == null)
            fbWrapperObj = FacebookWrapper.get();
        try {
            fbWrapperObj.loginManager.logOut();
        } catch (Exception e) {
            Log.e("DTC2", "Logging out had exception");
            e.printStackTrace();
            Analytics.logException(e);
        }
    }

    // Method to facilitate all API calls for the app using "GraphRequest"
    // paramStr is a JSON object whose keys become the request parameters
    public static void onApi(final String api, String method_type, String paramStr, final int apiId) {
        // Returns silently, with no callback, when there is no current token or paramStr is not
        // valid JSON. A null or unrecognized method_type falls back to GET. Errors thrown while
        // building the request are logged by the outer catch.
        try {
            Analytics.sendReport("Getting FB Request " + api);

            AccessToken accessToken = AccessToken.getCurrentAccessToken();
            // The script side receives only this file name, not the response itself; for example
            // apiId 8 would map to "friendsData8.json".
            final String fileName = "friendsData" + apiId + ".json";

            if (accessToken == null) {
                Log.i("DTC2", "DEBUG:: Not making api call as access token is null");
                return;
            }

            HttpMethod httpMethod = HttpMethod.GET;
            if (method_type != null) {
                switch (method_type) {
                    case "GET":
                        httpMethod = HttpMethod.GET;
                        break;
                    case "POST":
                        httpMethod = HttpMethod.POST;
                        break;
                    case "DELETE":
                        httpMethod = HttpMethod.DELETE;
                        break;
                }
            }

            Bundle params = new Bundle();
            JSONObject paramsObj = null;
            try {
                paramsObj = new JSONObject(paramStr);
            } catch (JSONException e) {
                Log.e("DTC2", "Json exception while parsing in onApi:" + paramStr);
                return;
            }

            // Every value is read with getString, so non-string values are sent as text; the limit
            // 200 from getPlayingFriends becomes "200".
            Iterator<String> iter = paramsObj.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                try {
                    String value = paramsObj.getString(key);
                    params.putString(key, value);
                } catch (JSONException e) {
                    Analytics.logException(e);
                }
            }

            if (api.contains("/me"))
                ;

            // The callback moves to the Activity's UI thread before touching Friends or
            // GameSpecific.
            GraphRequest gr = new GraphRequest(accessToken, api, params, httpMethod,
                    new GraphRequest.Callback() {
                        public void onCompleted(final GraphResponse response) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    JSONObject data = response.getJSONObject();

                                    // When the response carries no JSON body, only USER_INFO
                                    // reports anything (a login error); other ids end here without
                                    // a callback.
                                    if (null == data) {
                                        if (apiId == USER_INFO) {
                                            sendLoginCallBack(LOGIN_RESULT.ERROR, null);
                                        }
                                        return;
                                    }
                                    try {
                                        // The type and apiId tags are added to the response object
                                        // itself, so the saved file carries them as well.
                                        data.put(TYPE, TYPE_API);
                                        data.put(API_ID, apiId);
                                        switch (apiId) {
                                            case REQ_FRIENDS:
                                                Analytics.sendReport("FB Response - Playing Friends");
                                                Friends.updatePlayingFriends(data);
                                                break;
                                            case REQ_INVITABLE_FRIENDS:
                                                Analytics.sendReport("FB Response - Invitable Friends");
                                                Friends.updateInvitableFriends(data);
                                                break;
                                            case REQ_ALL_OPEN:
                                                Analytics.sendReport("FB Response - Open Requests");
                                                break;
                                            case REQ_DELETE_OPEN:
                                                Analytics.sendReport("FB Response - Delete Requests");
                                                break;
                                            // USER_INFO returns here and skips the file save and
                                            // the generic API callback. A body containing "error"
                                            // is reported as a login failure.
                                            case USER_INFO:
                                                if (data.has("error")) {
                                                    sendLoginCallBack(LOGIN_RESULT.ERROR, null);
                                                } else {
                                                    sendLoginCallBack(LOGIN_RESULT.SUCCESS, data);
                                                }
                                                return;
                                            default:
                                                break;
                                        }
                                    } catch (Exception e) {
                                        Analytics.logException(e);
                                    }

                                    // If saving or building the reply throws, dataToSend stays ""
                                    // and that empty string is still sent to the callback.
                                    String dataToSend = "";
                                    try {
                                        GameSpecific.saveToLocalStorage(fileName, data.toString());
                                        JSONObject obj = new JSONObject();
                                        obj.put(TYPE, TYPE_API);
                                        obj.put("data", fileName);
                                        obj.put(API_ID, apiId);
                                        dataToSend = obj.toString();
                                    } catch (Exception e) {
                                        Analytics.logException(e);
                                    }
                                    GameSpecific.sendCallBack(CALLBACK_FUNCTION, dataToSend);
                                }
                            });
                        }
                    });
            gr.executeAsync();
        } catch (Exception e) {
            Analytics.logException(e);
        }
    }

    // Method to send the login result (with user info, if any) to the callback function
    public static void sendLoginCallBack(LOGIN_RESULT result, JSONObject data) {
        // The reply always has type "login". Success is 0 only for SUCCESS with a stored
        // LoginResult; CANCEL and ERROR both give success -1, so the login reply does not tell
        // them apart.
        JSONObject dataToSend = new JSONObject();
        try {
            dataToSend.put(TYPE, TYPE_LOGIN);
            Analytics.sendReport("FBLogin Call back" + result);

            if (result == LOGIN_RESULT.SUCCESS && loginResult != null) {
                dataToSend.put(SUCCESS, 0);
                dataToSend.put(ACCESS_TOKEN, loginResult.getAccessToken().getToken());
                Set<String> grantedPermissions = loginResult.getRecentlyGrantedPermissions();
                Iterator<String> it = grantedPermissions.iterator();
                // Joins the granted permissions with commas and then trims the trailing comma, so
                // {"email","public_profile"} gives "email,public_profile" in the Set's iteration
                // order. An empty set gives "".
                String permissionList = "";
                while (it.hasNext()) {
                    permissionList += it.next() + ",";
                }
                if (permissionList.length() > 0)
                    permissionList = permissionList.substring(0, permissionList.length() - 1);
                dataToSend.put(GRANTED_PERMISSIONS, permissionList);
                // Only these five user fields are copied, and each only when the /me response has
                // it.
                if (data != null) {
                    if (data.has("id"))
                        dataToSend.put("id", data.get("id"));
                    if (data.has("name"))
                        dataToSend.put("name", data.get("name"));
                    if (data.has("gender"))
                        dataToSend.put("gender", data.get("gender"));
                    if (data.has("email"))
                        dataToSend.put("email", data.get("email"));
                    if (data.has("token_for_business"))
                        dataToSend.put("token_for_business", data.get("token_for_business"));
                }

            } else {
                dataToSend.put(SUCCESS, -1);
            }
        } catch (JSONException e) {
            Analytics.logException(e);
        }

        GameSpecific.sendCallBack(CALLBACK_FUNCTION, dataToSend.toString());
    }

    // Method to set the activity
    public static void setActivity(Activity activityPassed) {
        // Must run before any entry point that calls get(); it only stores the reference.
        activity = activityPassed;
    }

    //Method to invoke Share Dialog
    public static void shareLink(String url) {
        // When the share dialog cannot show link content, nothing is shown and no callback is
        // sent. Otherwise the share callback in initFbSDK reports the result.
        if (fbWrapperObj == null)
            fbWrapperObj = FacebookWrapper.get();
        /* create the content */
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent content = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(url))
                    .build();

            Analytics.sendReport("FB Share");
            fbWrapperObj.shareDialog.show(content);
        }
    }

    //Method to upload Share Image on Facebook Share
    public static void sharePhotoOnFb() {
        // Shares share_photo.png from the files directory, so that file must already have been
        // written. Any exception is logged and a retry message is shown, with no callback.
        if (fbWrapperObj == null)
            fbWrapperObj = FacebookWrapper.get();

        try {
            Bitmap image = BitmapFactory.decodeFile(PSUtil.getFilesDirPath() + "/share_photo.png");

            SharePhoto photo = new SharePhoto.Builder()
                    .setBitmap(image)
                    .build();

            ShareMediaContent content = new ShareMediaContent.Builder()
                    .addMedium(photo)
                    .build();

            fbWrapperObj.shareDialog.show(content);
        } catch (Exception e) {
            Analytics.logException(e);
            Log.i("DTC2", "Video sharing failed");
            PSUtil.showMessage("Unable to complete action. Please try again in some time.");
        }
    }

    //Method to upload Video on Facebook Share
    public static void shareVideo() {
        // Combines share_video.mp4 and share_photo.png from the files directory into one media
        // share, so both files must exist first. Any exception is logged and a retry message is
        // shown, with no callback.
        if (fbWrapperObj == null)
            fbWrapperObj = FacebookWrapper.get();

        try {
            ShareVideo video = new ShareVideo.Builder()
                    .setLocalUrl(Uri.fromFile(new File(PSUtil.getFilesDirPath() + "/share_video.mp4")))
                    .build();

            Bitmap image = BitmapFactory.decodeFile(PSUtil.getFilesDirPath() + "/share_photo.png");
            SharePhoto photo = new SharePhoto.Builder()
                    .setBitmap(image)
                    .build();

            ShareMediaContent content = new ShareMediaContent.Builder()
                    .addMedium(photo)
                    .addMedium(video)
                    .build();

            fbWrapperObj.shareDialog.show(content);
        } catch (Exception e) {
            Analytics.logException(e);
            Log.i("DTC2", "Video sharing failed");
            PSUtil.showMessage("Unable to complete action. Please try again in some time.");
        }
    }

    public GameRequestDialog getGrd() {
        return grd;
    }

    /**
     * sdkInitialize must run before the CallbackManager and dialogs are created. All three
     * callback registrations then share that one manager. If any step throws, it is logged and the
     * later fields stay null.
     */
    public void initFbSDK() {
        try {
            Log.i("DTC2", "Setting activity in FB sdk:" + activity);
            setActivity(activity);

            FacebookSdk.sdkInitialize(activity);
            callbackManager = CallbackManager.Factory.create();

            grd = new GameRequestDialog(activity);
            // On success, a null request id ends the handler without a callback. Otherwise the
            // reply has type "appRequest", the request id, success 0 and the recipients joined
            // with commas.
            grd.registerCallback(callbackManager, new FacebookCallback<GameRequestDialog.Result>() {
                @Override
                public void onSuccess(GameRequestDialog.Result result) {
                    JSONObject dataToSend = new JSONObject();
                    try {
                        String requestId = result.getRequestId();
                        if (requestId == null) {
                            return;
                        }
                        Log.i("DTC2/GRD", "" + result.getRequestRecipients());
                        Log.i("DTC2/GRD", requestId);
                        dataToSend.put(TYPE, TYPE_APP_REQUEST);
                        dataToSend.put(KEY_REQ_ID, requestId);
                        dataToSend.put(SUCCESS, LOGIN_RESULT.SUCCESS.getValue());

                        List<String> recipients = result.getRequestRecipients();
                        StringBuilder to = new StringBuilder();
                        for (String recipient : recipients) {
                            to.append(recipient);
                            to.append(",");
                        }
                        String joinedTo = to.toString();
                        // len is the length of the joined string, trailing comma included. For
                        // example, ["11","22"] gives "11,22," with len 6; Analytics.invite receives
                        // the recipient count, 2.
                        int len = joinedTo.length();
                        // An empty recipient list gives len 0: the user is asked to pick a friend
                        // and no callback is sent.
                        if (len <= 0) {
                            PSUtil.showMessage("You have not selected any friends. Please select a friend to continue.");
                            return;
                        }
                        // Drops the trailing comma, so "11,22," becomes "11,22".
                        dataToSend.put(KEY_TO, joinedTo.substring(0, len - 1));
                        Analytics.invite("request", "any", recipients.size());
                    } catch (JSONException e) {
                        Analytics.logException(e);
                    }
                    GameSpecific.sendCallBack(CALLBACK_FUNCTION, dataToSend.toString());
                }

                @Override
                public void onCancel() {
                    Log.e("DTC2", "error cancel");
                    JSONObject dataToSend = new JSONObject();
                    try {
                        dataToSend.put(TYPE, TYPE_APP_REQUEST);
                        dataToSend.put(KEY_REQ_ID, FBERROR);
                        dataToSend.put(SUCCESS, LOGIN_RESULT.CANCEL.getValue());
                    } catch (JSONException e) {
                        Analytics.logException(e);
                    }
                    GameSpecific.sendCallBack(CALLBACK_FUNCTION, dataToSend.toString());
                }

                @Override
                public void onError(FacebookException error) {
                    JSONObject dataToSend = new JSONObject();
                    try {
                        dataToSend.put(TYPE, TYPE_APP_REQUEST);
                        dataToSend.put(KEY_REQ_ID, FBERROR);
                        dataToSend.put(SUCCESS, LOGIN_RESULT.ERROR.getValue());
                        dataToSend.put(KEY_ERROR, error.getLocalizedMessage());
                    } catch (JSONException e) {
                        Analytics.logException(e);
                    }
                    GameSpecific.sendCallBack(CALLBACK_FUNCTION, dataToSend.toString());
                }
            });

            shareDialog = new ShareDialog(activity);
            // Share results use type "linkShare" for link, photo and video shares alike. Success
            // carries the post id and also shows a confirmation message.
            shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
                @Override
                public void onSuccess(Sharer.Result result) {
                    Log.d("DTC2/FB", "share link success");
                    JSONObject dataToSend = new JSONObject();
                    try {
                        dataToSend.put(TYPE, TYPE_LINK_SHARE);
                        dataToSend.put(KEY_POST_ID, result.getPostId());
                        dataToSend.put(SUCCESS, LOGIN_RESULT.SUCCESS.getValue());
                    } catch (Exception e) {
                        Analytics.logException(e);
                    }

                    PSUtil.showMessage("Post Shared Successfully!");
                    GameSpecific.sendCallBack(CALLBACK_FUNCTION, dataToSend.toString());
                }

                @Override
                public void onCancel() {
                    Log.d("DTC2/FB", "share link cancel");
                    JSONObject dataToSend = new JSONObject();
                    try {
                        dataToSend.put(TYPE, TYPE_LINK_SHARE);
                        dataToSend.put(SUCCESS, LOGIN_RESULT.CANCEL.getValue());
                    } catch (Exception e) {
                        Analytics.logException(e);
                    }
                    GameSpecific.sendCallBack(CALLBACK_FUNCTION, dataToSend.toString());
                }

                @Override
                public void onError(FacebookException e) {
                    Log.d("DTC2/FB", "share link error");
                    JSONObject dataToSend = new JSONObject();
                    try {
                        dataToSend.put(TYPE, TYPE_LINK_SHARE);
                        dataToSend.put(KEY_ERROR, e.getLocalizedMessage());
                        dataToSend.put(SUCCESS, LOGIN_RESULT.ERROR.getValue());
                    } catch (Exception ex) {
                        Analytics.logException(ex);
                    }
                    GameSpecific.sendCallBack(CALLBACK_FUNCTION, dataToSend.toString());
                }
            });
            loginManager = LoginManager.getInstance();
            // A successful login stores the result and requests /me, and the script callback waits
            // for that response. Cancel and error report right away with success -1.
            loginManager.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult result) {
                    Log.d("DTC2/FB", "login success");
                    loginResult = result;
                    getUserInformation();
                }

                @Override
                public void onCancel() {
                    Log.d("DTC2/FB", "login cancel");
                    sendLoginCallBack(LOGIN_RESULT.CANCEL, null);
                }

                @Override
                public void onError(FacebookException exception) {
                    Log.d("DTC2/FB", "login error");
                    sendLoginCallBack(LOGIN_RESULT.ERROR, null);
                }
            });
        } catch (Exception e) {
            Analytics.logException(e);
        }
    }

    /**
     * Codes sent in the "success" key of game-request and share replies: 0, 1 and 2. Login replies
     * use 0 and -1 instead.
     */
    enum LOGIN_RESULT {
        SUCCESS(0), CANCEL(1), ERROR(2);
        private int value;

        LOGIN_RESULT(int value) {
            this.value = value;
        }

        ;

        public int getValue() {
            return value;
        }
    }
}
