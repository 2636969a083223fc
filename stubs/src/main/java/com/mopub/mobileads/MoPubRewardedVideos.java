package com.mopub.mobileads;

import android.os.Handler;
import android.os.Looper;

import com.mopub.common.MediationSettings;
import com.mopub.common.MoPubReward;
import com.mopub.network.ImpressionsEmitter;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the MoPub SDK's MoPubRewardedVideos. A load fills (unless StandInAds.failNextLoad
 * said otherwise) and is reported to the listener on the main looper; a loaded video shows once:
 * started and an impression at once, completed with a reward and closed StandInAds.ON_SCREEN_MILLIS
 * later.
 */
public class MoPubRewardedVideos {

    private static MoPubRewardedVideoListener listener;
    private static final Set<String> loaded = new HashSet<>();

    public static void setRewardedVideoListener(MoPubRewardedVideoListener rewardedVideoListener) {
        listener = rewardedVideoListener;
    }

    public static void loadRewardedVideo(String adUnitId, MediationSettings... mediationSettings) {
        load(adUnitId);
    }

    /**
     * Request parameters and mediation settings are ignored by both overloads; every load goes
     * through load alone.
     */
    public static void loadRewardedVideo(String adUnitId, MoPubRewardedVideoManager.RequestParameters requestParameters,
                                         MediationSettings... mediationSettings) {
        load(adUnitId);
    }

    private static void load(String adUnitId) {
        MoPubErrorCode failure = StandInAds.takeFailure(adUnitId);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (failure != null) {
                listener.onRewardedVideoLoadFailure(adUnitId, failure);
            } else {
                loaded.add(adUnitId);
                listener.onRewardedVideoLoadSuccess(adUnitId);
            }
        });
    }

    public static boolean hasRewardedVideo(String adUnitId) {
        return loaded.contains(adUnitId);
    }

    /**
     * Needs a set listener, as every callback here is posted without a null check. A unit not
     * loaded gets VIDEO_NOT_AVAILABLE through the playback error. A loaded one is removed at once,
     * so hasRewardedVideo answers false right after this call.
     */
    public static void showRewardedVideo(String adUnitId) {
        Handler handler = new Handler(Looper.getMainLooper());
        if (!loaded.remove(adUnitId)) {
            handler.post(() -> listener.onRewardedVideoPlaybackError(adUnitId, MoPubErrorCode.VIDEO_NOT_AVAILABLE));
            return;
        }
        handler.post(() -> {
            listener.onRewardedVideoStarted(adUnitId);
            ImpressionsEmitter.emit(adUnitId);
        });
        handler.postDelayed(() -> {
            listener.onRewardedVideoCompleted(Collections.singleton(adUnitId), new MoPubReward());
            listener.onRewardedVideoClosed(adUnitId);
        }, StandInAds.ON_SCREEN_MILLIS);
    }
}
