package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' AdListener (the 19.x callbacks): an AdView's events.
 */
public abstract class AdListener {

    public void onAdClicked() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
