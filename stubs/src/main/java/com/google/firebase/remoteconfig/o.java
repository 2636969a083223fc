package com.google.firebase.remoteconfig;

/**
 * Stand-in for Firebase Remote Config's FirebaseRemoteConfigSettings (names as obfuscated in the
 * app). The stand-in fetches only when a test completes the fetch, so the interval is only kept.
 */
public class o {

    final long minimumFetchIntervalInSeconds;

    private o(long minimumFetchIntervalInSeconds) {
        this.minimumFetchIntervalInSeconds = minimumFetchIntervalInSeconds;
    }

    /** FirebaseRemoteConfigSettings.Builder */
    public static class a {

        private long minimumFetchIntervalInSeconds = 43200L;

        /** setMinimumFetchIntervalInSeconds(seconds) */
        public a b(long seconds) {
            minimumFetchIntervalInSeconds = seconds;
            return this;
        }

        /** build() */
        public o a() {
            return new o(minimumFetchIntervalInSeconds);
        }
    }
}
