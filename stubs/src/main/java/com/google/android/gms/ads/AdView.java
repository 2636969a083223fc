package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.FrameLayout;

/**
 * Stand-in for Google Mobile Ads' AdView: a banner view. No ad network is reached: every load
 * fills, reports onAdLoaded on the main looper (filled by this stand-in, see getResponseInfo),
 * then a paid event of PAID_VALUE_MICROS in USD. pause, resume and destroy are kept as getState().
 */
public class AdView extends FrameLayout {

    public static final long PAID_VALUE_MICROS = 1000;
    private static final String TAG = "AdView";

    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;
    private OnPaidEventListener paidListener;
    private ResponseInfo responseInfo;
    private String state = "created";

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        // This can be set again here; the SDK's AdView throws IllegalStateException on a second
        // setAdUnitId or setAdSize.
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        paidListener = listener;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void loadAd(AdRequest request) {
        // A null adUnitId or adSize is only logged; the SDK's AdView throws IllegalStateException
        // when either is unset.
        Log.i(TAG, "loadAd " + adUnitId + " size " + adSize);
        new Handler(Looper.getMainLooper()).post(() -> {
            responseInfo = new ResponseInfo(AdView.class.getName());
            if (adListener != null) {
                adListener.onAdLoaded();
            }
            if (paidListener != null) {
                paidListener.onPaidEvent(new AdValue(1 /* estimated */, "USD", PAID_VALUE_MICROS));
            }
        });
    }

    public void pause() {
        setState("paused");
    }

    public void resume() {
        setState("resumed");
    }

    public void destroy() {
        setState("destroyed");
    }

    private void setState(String s) {
        Log.i(TAG, s + " " + adUnitId);
        state = s;
    }

    /** Test hook: "created", or the last of "paused", "resumed", "destroyed". */
    public String getState() {
        return state;
    }
}
