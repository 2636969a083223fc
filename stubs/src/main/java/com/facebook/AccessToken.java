package com.facebook;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Facebook SDK's AccessToken. The current token is null until a login succeeds
 * (LoginManager) or a test sets one with setCurrentAccessToken; logOut clears it.
 */
public class AccessToken {

    private static AccessToken current;
    private final String token;
    private final String userId;
    private final boolean expired;

    public AccessToken(String token, String userId, boolean expired) {
        this.token = token;
        this.userId = userId;
        this.expired = expired;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        // Only the static field changes here; the SDK's setter also caches the token and
        // broadcasts the change, and after a restart the SDK reloads the cached token.
        current = accessToken;
    }

    /**
     * Answers on the main looper with the current token, or fails when there is none.
     */
    public static void refreshCurrentAccessTokenAsync(final AccessTokenRefreshCallback callback) {
        // No server is asked: the same token object comes back unchanged, where the SDK fetches
        // fresh permissions and expiry.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (current != null) {
                callback.OnTokenRefreshed(current);
            } else {
                callback.OnTokenRefreshFailed(new FacebookException("No current access token"));
            }
        });
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isExpired() {
        return expired;
    }

    public interface AccessTokenRefreshCallback {
        void OnTokenRefreshed(AccessToken accessToken);

        void OnTokenRefreshFailed(FacebookException exception);
    }
}
