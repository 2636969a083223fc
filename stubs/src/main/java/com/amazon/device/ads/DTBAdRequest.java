/*
 * No network request is made and no ad is fetched, unlike Amazon's SDK. The keywords are built
 * when loadAd is called, so a setSizes call after it does not change that request.
 */
package com.amazon.device.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Amazon Publisher Services' DTBAdRequest: a bid request answers on the main looper
 * with a bid for each requested size, as MoPub keywords "aps_bid:stand-in,aps_size:SIZE,aps_slot:UUID"
 * (one such group per size), or fails when a test asked for it. stop() drops a pending answer.
 */
public class DTBAdRequest {

    private static String nextFailure;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private DTBAdSize[] sizes = new DTBAdSize[0];

    /** Test hook: the next bid request fails with this message. */
    public static void failNextBid(String message) {
        nextFailure = message;
    }

    public void setSizes(DTBAdSize... sizes) {
        this.sizes = sizes;
    }

    public void loadAd(DTBAdCallback callback) {
        String failure = nextFailure;
        nextFailure = null;
        StringBuilder keywords = new StringBuilder();
        for (DTBAdSize size : sizes) {
            if (keywords.length() > 0) {
                keywords.append(',');
            }
            keywords.append("aps_bid:stand-in,aps_size:").append(size.size).append(",aps_slot:").append(size.slotUuid);
        }
        handler.post(() -> {
            if (failure != null) {
                callback.onFailure(new AdError(failure));
            } else {
                callback.onSuccess(new DTBAdResponse(keywords.toString()));
            }
        });
    }

    public void stop() {
        handler.removeCallbacksAndMessages(null);
    }
}
