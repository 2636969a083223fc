package com.mopub.mobileads;

/**
 * Stand-in for the MoPub SDK's MoPubRewardedVideoManager; only its RequestParameters are used.
 */
public class MoPubRewardedVideoManager {

    /** The keywords a rewarded video request carries; the stand-in fills every request alike. */
    public static class RequestParameters {

        public RequestParameters(String keywords) {
        }
    }
}
