package com.mopub.network;

/**
 * Stand-in for the MoPub SDK's ImpressionListener: told of each ad impression.
 */
public interface ImpressionListener {

    void onImpression(String adUnitId, ImpressionData impressionData);
}
