package com.google.android.gms.auth.api.signin;

/**
 * Stand-in for Play services' GoogleSignInOptions (member names as obfuscated in the app): what a
 * sign-in asks for. The sign-in intent carries it as extras.
 */
public class GoogleSignInOptions {

    /** DEFAULT_SIGN_IN */
    public static final GoogleSignInOptions f = new GoogleSignInOptions(false);
    /** DEFAULT_GAMES_SIGN_IN */
    public static final GoogleSignInOptions g = new GoogleSignInOptions(true);

    final boolean games;
    boolean email;
    String idTokenClientId;
    String serverAuthCodeClientId;

    private GoogleSignInOptions(boolean games) {
        this.games = games;
    }

    public static class Builder {

        private final GoogleSignInOptions options;

        public Builder(GoogleSignInOptions base) {
            options = new GoogleSignInOptions(base.games);
            options.email = base.email;
            options.idTokenClientId = base.idTokenClientId;
            options.serverAuthCodeClientId = base.serverAuthCodeClientId;
        }

        /** requestIdToken(serverClientId) */
        public Builder a(String serverClientId) {
            options.idTokenClientId = serverClientId;
            return this;
        }

        /** requestEmail() */
        public Builder b() {
            options.email = true;
            return this;
        }

        /** requestServerAuthCode(serverClientId) */
        public Builder b(String serverClientId) {
            options.serverAuthCodeClientId = serverClientId;
            return this;
        }

        /** build() */
        public GoogleSignInOptions a() {
            return options;
        }
    }
}
