package com.google.android.gms.ads.identifier;

import android.content.Context;

import java.util.UUID;

/**
 * Stand-in for Play services' AdvertisingIdClient: no Play services are asked. The id is a random
 * one made once per process, and ad tracking is not limited.
 */
public class AdvertisingIdClient {

    private static final Info info = new Info(UUID.randomUUID().toString(), false);

    /**
     * This returns at once on any thread; the real call blocks and throws IllegalStateException on
     * the main thread.
     */
    public static Info getAdvertisingIdInfo(Context context) {
        return info;
    }

    public static class Info {

        private final String id;
        private final boolean limitAdTracking;

        public Info(String id, boolean limitAdTracking) {
            this.id = id;
            this.limitAdTracking = limitAdTracking;
        }

        public String getId() {
            return id;
        }

        public boolean isLimitAdTrackingEnabled() {
            return limitAdTracking;
        }
    }
}
