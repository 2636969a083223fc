/*
 * DTBAdRequest calls one of these on the main looper.
 */
package com.amazon.device.ads;

/**
 * Stand-in for Amazon Publisher Services' DTBAdCallback: how a bid request ends.
 */
public interface DTBAdCallback {

    void onFailure(AdError adError);

    void onSuccess(DTBAdResponse dtbAdResponse);
}
