package com.mopub.mobileads;

/**
 * Stand-in for the MoPub SDK's MoPubErrorCode: why a load or a show failed.
 */
public enum MoPubErrorCode {
    NO_FILL,
    VIDEO_NOT_AVAILABLE
}
