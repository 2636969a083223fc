package com.mopub.mobileads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.mopub.network.ImpressionsEmitter;

/**
 * Stand-in for the MoPub SDK's MoPubInterstitial. A load fills (unless StandInAds.failNextLoad
 * said otherwise) and tells the listener on the main looper; a ready ad shows once: shown and an
 * impression at once, dismissed StandInAds.ON_SCREEN_MILLIS later. destroy drops what is pending.
 */
public class MoPubInterstitial {

    /** Stand-in for the MoPub SDK's MoPubInterstitial.InterstitialAdListener: told how loads and shows end. */
    public interface InterstitialAdListener {

        void onInterstitialLoaded(MoPubInterstitial interstitial);

        void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

        void onInterstitialShown(MoPubInterstitial interstitial);

        void onInterstitialClicked(MoPubInterstitial interstitial);

        void onInterstitialDismissed(MoPubInterstitial interstitial);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private InterstitialAdListener listener;
    private String keywords;
    private boolean ready;

    public MoPubInterstitial(Activity activity, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public String getKeywords() {
        return keywords;
    }

    /**
     * A listener must be set before load: the posted callback calls it without a null check. The
     * failure is taken now, on the caller's thread. isReady stays false until the posted result
     * runs on the main looper. The activity and keywords play no part in the result.
     */
    public void load() {
        MoPubErrorCode failure = StandInAds.takeFailure(adUnitId);
        handler.post(() -> {
            if (failure != null) {
                listener.onInterstitialFailed(this, failure);
            } else {
                ready = true;
                listener.onInterstitialLoaded(this);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public boolean show() {
        if (!ready) {
            return false;
        }
        ready = false;
        handler.post(() -> {
            listener.onInterstitialShown(this);
            ImpressionsEmitter.emit(adUnitId);
        });
        // Dismissal follows StandInAds.ON_SCREEN_MILLIS after show, whatever the user does.
        // destroy before then removes both posts, so neither shown nor dismissed is reported.
        handler.postDelayed(() -> listener.onInterstitialDismissed(this), StandInAds.ON_SCREEN_MILLIS);
        return true;
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        ready = false;
    }
}
