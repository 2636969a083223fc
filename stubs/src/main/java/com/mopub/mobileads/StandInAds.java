package com.mopub.mobileads;

import java.util.HashMap;
import java.util.Map;

/**
 * Shared by the MoPub ad stand-ins (no SDK counterpart): how long a shown ad stays on screen, and
 * the test hook that makes the next load of an ad unit fail.
 */
public final class StandInAds {

    /** Main looper time from the start of a shown ad to its close. */
    public static final long ON_SCREEN_MILLIS = 30000;

    private static final Map<String, MoPubErrorCode> failures = new HashMap<>();

    private StandInAds() {
    }

    /** Test hook: the next load of this ad unit (banner, interstitial or rewarded video) fails with this code. */
    public static void failNextLoad(String adUnitId, MoPubErrorCode errorCode) {
        failures.put(adUnitId, errorCode);
    }

    /** The code a load of this ad unit starting now fails with, or null when it fills. */
    static MoPubErrorCode takeFailure(String adUnitId) {
        return failures.remove(adUnitId);
    }
}
