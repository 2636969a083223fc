package com.google.android.gms.auth.api.signin;

/**
 * Stand-in for Play services' GoogleSignInOptions: what a sign-in asks for. The sign-in intent carries it as extras.
 */
public class GoogleSignInOptions {

    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(false);
    public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN = new GoogleSignInOptions(true);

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

        public Builder requestIdToken(String serverClientId) {
            options.idTokenClientId = serverClientId;
            return this;
        }

        public Builder requestEmail() {
            options.email = true;
            return this;
        }

        public Builder requestServerAuthCode(String serverClientId) {
            options.serverAuthCodeClientId = serverClientId;
            return this;
        }

        /**
         * Returns the Builder's own options object rather than a new one as Play services' builder
         * does, so Builder calls made after build still change the built options.
         */
        public GoogleSignInOptions build() {
            return options;
        }
    }
}
