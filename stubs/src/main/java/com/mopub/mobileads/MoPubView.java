package com.mopub.mobileads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.FrameLayout;

import java.util.Map;

/**
 * Stand-in for the MoPub SDK's banner view. It draws no ad: loadAd fills (unless
 * StandInAds.failNextLoad said otherwise) and tells the banner listener on the main looper.
 */
public class MoPubView extends FrameLayout implements MoPubAd {

    /** Stand-in for the MoPub SDK's MoPubView.BannerAdListener: told how banner loads end and of the user's actions. */
    public interface BannerAdListener {

        void onBannerLoaded(MoPubView banner);

        void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);

        void onBannerClicked(MoPubView banner);

        void onBannerExpanded(MoPubView banner);

        void onBannerCollapsed(MoPubView banner);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private String keywords;
    private Map<String, Object> localExtras;
    private BannerAdListener bannerAdListener;

    public MoPubView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    @Override
    public String getAdUnitId() {
        return adUnitId;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setLocalExtras(Map<String, Object> localExtras) {
        this.localExtras = localExtras;
    }

    public void setBannerAdListener(BannerAdListener listener) {
        bannerAdListener = listener;
    }

    /**
     * Gives one callback per call, with no automatic refresh as MoPub banners have. Keywords and
     * local extras are only logged. A banner listener must be set before loadAd, since the posted
     * callback calls it unchecked.
     */
    public void loadAd() {
        Log.i("MoPub", "loading banner " + adUnitId + " with keywords " + keywords + " and local extras " + localExtras);
        MoPubErrorCode failure = StandInAds.takeFailure(adUnitId);
        mainHandler.post(() -> {
            if (failure != null) {
                bannerAdListener.onBannerFailed(this, failure);
            } else {
                bannerAdListener.onBannerLoaded(this);
            }
        });
    }
}
