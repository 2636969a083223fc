package com.mopub.mobileads;

/**
 * Stand-in for the MoPub SDK's MoPubAd: an ad view that knows its ad unit.
 */
public interface MoPubAd {

    String getAdUnitId();
}
