/*
 * Wraps the MoPub rewarded-video SDK for a set of named placements, keeping all state in static
 * fields. Callers register each AdUnit with initAdUnit and then call init. init installs one
 * shared listener, builds the ad-unit-id-to-placement map and reports "initComplete" to Flutter;
 * after that, updateAdUnit can swap a placement's id. Loads go through loadAdForPlacement or
 * checkAndLoad, which raise a global and a per-placement counter that the listener's load
 * callbacks lower; getBids and load refuse to start while any load is pending. Shows run on the UI
 * thread, and the start and close callbacks track playback, decide the reward and start the next
 * load.
 */
package in.mellavo.common.mopub;

import android.app.Activity;
import android.util.Log;

import com.mopub.common.MediationSettings;
import com.mopub.common.MoPubReward;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubRewardedVideoListener;
import com.mopub.mobileads.MoPubRewardedVideoManager;
import com.mopub.mobileads.MoPubRewardedVideos;

import in.mellavo.AdsGameSpecific;
import in.mellavo.common.AdUnit;
import in.mellavo.common.Analytics;
import in.mellavo.common.PSUtil;
import in.mellavo.common.flutter.FlutterBridge;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class PSMopubRewardedVideos {
    private static MoPubRewardedVideoListener rewardedVideoListener;
    private static MediationSettings mediationSettings;
    private static Activity activity;
    public static boolean videoSeenCompletely = false;
    private static boolean isInitDone = false;
    private static int loadInProgressCount = 0;
    /**
     * Per-placement pending-load counts with four slots, indexed by
     * AdsGameSpecific.getIndexForPlacementName; an index of -1 skips the slot.
     */
    private static int[] loadInProgressArr = new int[4];
    private static boolean isPlacementPlaying = false;
    /**
     * Maps SDK ad unit id to placement name; filled by init and updateAdUnit and never pruned, so
     * a replaced id still resolves to its placement.
     */
    private static HashMap<String, String> adUnitToPlacement = new HashMap<>();
    /**
     * Keyed by placement name (AdUnit.getName()); this is the set of units currently in use.
     */
    private static HashMap<String, AdUnit> adUnitsMap = new HashMap<>();
    private static String keywords = null;

    public static void setActivity(Activity act){
        activity = act;
    }

    public static void setMediationSettings(MediationSettings m){
        mediationSettings = m;
    }

    /**
     * Set on video start and read on close, where the elapsed difference is compared against 5 and
     * 15.
     */
    public static long videoStartedTime = 0;
    /**
     * A placement missing from adUnitsMap or any SDK exception is tracked as "exception" and
     * reported as unavailable.
     */
    public static boolean isPlacementAvailable(String placementName) {
        AdUnit adUnit = adUnitsMap.get(placementName);
        boolean available;
        try {
            available = MoPubRewardedVideos.hasRewardedVideo(adUnit.getAdUnitId());
        }
        catch (Exception e){
            PSMopubAds.sendAdTrackingWithAdUnitId(adUnit, "exception");
            Log.d("DTC2", "mopub log: video: is video available exception " + e.getMessage());
            e.printStackTrace();
            Analytics.logException(e);
            return false;
        }
        return available;
    }

    /**
     * Screen and puzzle info are stored on PSMopubAds first, so later tracking events for this
     * show can carry them. The true result means the show was posted to the UI thread, not that
     * playback began; an exception inside the runnable is only logged.
     */
    public static boolean showPlacement(String placementName, String screen, String puzzle_info) {
        PSMopubAds.screen = screen;
        PSMopubAds.puzzleInfo = puzzle_info;
        final AdUnit adUnit = adUnitsMap.get(placementName);

        try {
            boolean isPlacementAvailable = isPlacementAvailable(placementName);
            if(isPlacementAvailable) {
                Log.d("DTC2","mopub log: video: showing rewarded video for " + placementName);
                activity.runOnUiThread(() -> {
                    try{
                        MoPubRewardedVideos.showRewardedVideo(adUnit.getAdUnitId());
                    }
                    catch (Exception e){
                        Log.d("DTC2","mopub log: exception when showing video, " + e.getMessage());
                        e.printStackTrace();
                    }
                });
                return true;
            }
            else {
                PSMopubAds.sendAdTrackingWithAdUnitId(adUnit, "view_error");
            }
        } catch (Exception e) {
            PSMopubAds.sendAdTrackingWithAdUnitId(adUnit, "exception");
            Log.d("DTC2","mopub log: video: exception when showing rewarded video -> " + e.getMessage());
            e.printStackTrace();
            Analytics.logException(e);
        }
        return false;
    }

    /**
     * Counts registered placements with no cached video; the close callback passes this to
     * updatePlacementStatus.
     */
    public static int checkVideosToLoadCount(){
        int count = 0;
        for (Map.Entry<String, AdUnit> entry : adUnitsMap.entrySet()) {
            boolean isPresent = MoPubRewardedVideos.hasRewardedVideo(entry.getValue().getAdUnitId());
            if(!isPresent){
                count++;
            }
        }
        Log.d("DTC2","mopub log: video: "+"checkVideosToLoadCount: " + count);
        return count;
    }

    /**
     * Loading is skipped while a video is playing, and also when the unit already holds a video
     * unless its adLoadForced entry is set.
     */
    public static boolean checkAndLoad(AdUnit adUnit) {
        // load video
        boolean res;
        try {
            if (getIsPlacementPlaying() ||
                    (MoPubRewardedVideos.hasRewardedVideo(adUnit.getAdUnitId()) && !AdsGameSpecific.adLoadForced.get(adUnit.getName()))) {
                Log.d("DTC2","mopub log: video: rewarded video not loading - playing or present:" + adUnit.getAdUnitId() + " - " + getIsPlacementPlaying());
                return false;
            }
            else {
                // Counters rise before the UI-thread post, so getBids and load see the pending
                // load at once; the listener's load success and failure callbacks bring them back
                // down.
                loadInProgressCount++;
                int index = AdsGameSpecific.getIndexForPlacementName(adUnit);
                if(index != -1)
                    loadInProgressArr[index]++;
                PSMopubAds.sendDebugAdTrackingWithAdUnitId(adUnit, "" + loadInProgressCount);
                activity.runOnUiThread(() -> {
                    // With keywords set, the request carries them and mediationSettings; otherwise
                    // the plain overload is used.
                    if (keywords != null)
                        MoPubRewardedVideos.loadRewardedVideo(adUnit.getAdUnitId(), new MoPubRewardedVideoManager.RequestParameters(keywords), mediationSettings);
                    else
                        MoPubRewardedVideos.loadRewardedVideo(adUnit.getAdUnitId());

                    Log.d("DTC2","mopub log: video: " + "loading rewarded video for " + adUnit.getAdUnitId());
                    PSMopubAds.sendAdTrackingWithAdUnitId(adUnit, "request");
                });
                res = true;
            }
        } catch (Exception e) {
            Log.d("DTC2","mopub log: video: exception when loading video " + adUnit.getAdUnitId());
            PSMopubAds.sendAdTrackingWithAdUnitId(adUnit, "exception");
            e.printStackTrace();
            res = false;
        }
        return res;
    }

    /**
     * Returns false while any load is pending; otherwise delegates to load and returns true.
     */
    public static boolean getBids(int psAdType) {
        if (loadInProgressCount > 0) {
            Log.i("DTC2", "mopub log: video: load already in progress:" + loadInProgressCount);
            return false;
        }

        load(psAdType);
        return true;
    }

    public static void load(int psAdType) {

        // The same guard is repeated here because load can also be called directly.
        if (loadInProgressCount > 0) {
            Log.d("DTC2","mopub log: video: in load fn - load already in progress:" + loadInProgressCount);
            return;
        }
        else {
            Log.d("DTC2", "mopub log: call checkRewardedPlacementsToLoadAd from load");
            AdsGameSpecific.checkRewardedPlacementsToLoadAd(psAdType);
        }
    }

    /**
     * Must run after the initAdUnit calls, because the id-to-placement map is built only from
     * units already in adUnitsMap.
     */
    public static void init() {
        rewardedVideoListener = new MoPubRewardedVideoListener() {
            @Override
            public void onRewardedVideoLoadSuccess(String adUnitId) {
                // Both counters are released before the in-use check, so loads of ad units no
                // longer in the map still free the global gate and their placement's gate. The
                // old id still maps to its placement.
                loadInProgressCount--;
                AdUnit adUnit = getAdUnitForAdUnitId(adUnitId);
                int index = AdsGameSpecific.getIndexForPlacementName(adUnit);
                if(index != -1)
                    loadInProgressArr[index]--;

                if(!isAdUnitInUse(adUnitId)){
                    Log.d("DTC2","mopub log: video: load success - of invalid adUnit - " + adUnitId);
                    return;
                }

                // A success callback can still find no video cached; that case is tracked as
                // "load_s_fail" and the placement is marked unavailable.
                boolean isAvailable = MoPubRewardedVideos.hasRewardedVideo(adUnitId);
                String status = "success";
                if(!isAvailable) {
                    Log.d("DTC2", "mopub log: video: load success - resetting to default - " + adUnitId);
                    status = "load_s_fail";
                }

                Log.d("DTC2","mopub log: video: load success - " + adUnitId + " is available " + isAvailable);
                PSMopubAds.updatePlacementLoadStatus(isAvailable, adUnit);
                PSMopubAds.sendAdTrackingWithAdUnitId(adUnit, status);
            }

            @Override
            public void onRewardedVideoLoadFailure(String adUnitId, MoPubErrorCode errorCode) {
                // Counters are released before the in-use check for the same reason as in the
                // success callback.
                loadInProgressCount--;
                AdUnit adUnit = getAdUnitForAdUnitId(adUnitId);
                int index = AdsGameSpecific.getIndexForPlacementName(adUnit);
                if(index != -1)
                    loadInProgressArr[index]--;

                if(!isAdUnitInUse(adUnitId)){
                    Log.d("DTC2","mopub log: video: load failure - of invalid adUnit - " + adUnitId);
                    return;
                }

                Log.d("DTC2","mopub log: video: load failure - " + adUnitId + " - " + errorCode.toString());

                PSMopubAds.sendAdTrackingWithAdUnitId(adUnit, "load_fail");
                PSMopubAds.updatePlacementLoadStatus(false, adUnit);
            }

            @Override
            public void onRewardedVideoStarted(String adUnitId) {
                // Cleared at start so that a completion from an earlier playback cannot count
                // toward this one's reward.
                videoSeenCompletely = false;
                videoStartedTime = PSUtil.getCurrentTimestamp();
                isPlacementPlaying = true;
                Log.d("DTC2","mopub log: video: " + "started, video seen completely: " + videoSeenCompletely);
                AdUnit adUnit = getAdUnitForAdUnitId(adUnitId);
                PSMopubAds.sendAdTrackingWithAdUnitId(adUnit, "view");
                PSMopubAds.updateForAdView(adUnit);
            }

            @Override
            public void onRewardedVideoPlaybackError(String adUnitId, MoPubErrorCode errorCode) {
                Log.d("DTC2", "mopub log: video: " + "playback error," + adUnitId + errorCode.toString());
                AdUnit adUnit = getAdUnitForAdUnitId(adUnitId);
                PSMopubAds.sendAdTrackingWithAdUnitId(adUnit, "view_fail");
            }

            @Override
            public void onRewardedVideoCompleted(Set<String> adUnitIds, MoPubReward reward) {
                // One completion can name several ad unit ids; each gets its own "video_completed"
                // event.
                videoSeenCompletely = true;
                Log.d("DTC2","mopub log: updateAdUnitAfterImpression: video completed, video seen completely: " + videoSeenCompletely);
                for(String adUnitId: adUnitIds) {
                    AdUnit adUnit = getAdUnitForAdUnitId(adUnitId);
                    PSMopubAds.sendAdTrackingWithAdUnitId(adUnit, "video_completed");
                }
            }

            @Override
            public void onRewardedVideoClosed(String adUnitId) {
                long diff = PSUtil.getCurrentTimestamp() - videoStartedTime;
                Log.d("DTC2","mopub log: video: " + "video closed, " + diff );
                // Reward rule worked through: completed with diff 6 grants; not completed with
                // diff 16 grants; completed with diff 3 and not completed with diff 10 both close
                // without a reward.
                if((videoSeenCompletely && diff >= 5) || diff > 15) {
                    Log.d("DTC2", "mopub log: video: " + "video seen completely, so granting reward");
                    // Both values are reset so that a second close without a new start does not
                    // grant again.
                    videoSeenCompletely = false;
                    videoStartedTime = PSUtil.getCurrentTimestamp();
                    AdsGameSpecific.grantVideoReward();
                }
                else
                    AdsGameSpecific.rewardedVideoClosed();

                AdUnit adUnit = getAdUnitForAdUnitId(adUnitId);
                PSMopubAds.updatePlacementStatus(true, checkVideosToLoadCount(), adUnit);
                PSMopubAds.sendAdTrackingWithAdUnitId(adUnit, "close");
                // Cleared before getBids, otherwise checkAndLoad would still see a video playing
                // and refuse the reload.
                isPlacementPlaying = false;

                AdUnit adUnitToLoad = getAdUnitForAdUnitId(adUnitId);
                // Requests a reload for the closed unit's ad type; it does nothing if any load is
                // still pending.
                getBids(adUnitToLoad.getPsAdType());
            }

            @Override
            public void onRewardedVideoClicked(String adUnitId) {
                Log.d("DTC2","mopub log: video: " + "clicked");
                AdUnit adUnit = getAdUnitForAdUnitId(adUnitId);
                PSMopubAds.updateForAdClick(adUnit);
                PSMopubAds.sendAdTrackingWithAdUnitId(adUnit, "click");
            }
        };

        // A single listener serves every ad unit; each callback finds its unit through
        // getAdUnitForAdUnitId.
        MoPubRewardedVideos.setRewardedVideoListener(rewardedVideoListener);

        for (Map.Entry<String, AdUnit> entry : adUnitsMap.entrySet()) {
            AdUnit adUnit = entry.getValue();
            adUnitToPlacement.put(adUnit.getAdUnitId(), adUnit.getName());
        }

        // Set before reporting so that updateAdUnit and loadAdForPlacement accept calls from this
        // point on.
        isInitDone = true;
        JSONObject response = PSMopubAds.getBaseParamsForDartCall("initComplete", null);
        // Exceptions from the JSON puts are swallowed, and the message is still sent with whatever
        // fields were added.
        try {
            response.put("mType", PSMopubAds.MOPUB_AD_TYPE_REWARDED);
            response.put("isPayer", AdsGameSpecific.getIsPayer());
            response.put("variant", 0);
            response.put("adExpiryVariant", AdsGameSpecific.getAdExpiryVariant());
        }
        catch(Exception e){

        }
        FlutterBridge.sendDataToFlutterModule(response.toString(), false);
    }

    public static void initAdUnit(AdUnit adUnit) {
        adUnitsMap.put(adUnit.getName(), adUnit);
    }

    /**
     * Before init the update is dropped entirely, so the new unit is stored in neither map.
     */
    public static void updateAdUnit(AdUnit adUnit) {
        if(!isInitDone)
            return;
        adUnitToPlacement.put(adUnit.getAdUnitId(), adUnit.getName());
        adUnitsMap.put(adUnit.getName(), adUnit);
    }

    /**
     * Linear scan over current units; an old id whose placement has since been given a new id
     * returns false.
     */
    public static boolean isAdUnitInUse(String adUnitId) {
        for (Map.Entry<String, AdUnit> entry : adUnitsMap.entrySet()) {
            if (adUnitId.equals(entry.getValue().getAdUnitId())){
                return true;
            }
        }
        return false;
    }

    /**
     * Two-step lookup from id to placement name to AdUnit; an unknown id gives a null name, and
     * the result is then whatever adUnitsMap holds for a null key.
     */
    public static AdUnit getAdUnitForAdUnitId(String adUnitId){
        try {
            String placementName = adUnitToPlacement.get(adUnitId);
            return adUnitsMap.get(placementName);
        }
        catch(Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Checks run in order: a valid index, init done, then no pending load for this placement. The
     * global count is not checked here, so different placements can load at the same time.
     */
    public static void loadAdForPlacement(AdUnit adUnit) {
        int index = AdsGameSpecific.getIndexForPlacementName(adUnit);
        Log.i("DTC2", "mopub log: video load call java side:" + index + " - " + adUnit.getName() + " - " + adUnit.getAdUnitId());

        if(index == -1)
            return;

        if(!isInitDone)
        {
            return;
        }

        if(loadInProgressArr[index]>0)
        {
            return;
        }

        checkAndLoad(adUnit);
    }

    public static boolean getIsPlacementPlaying() {
        return isPlacementPlaying;
    }

    /**
     * Returns the live map itself, so callers that change it also change which units are in use.
     */
    public static HashMap<String, AdUnit> getAdUnitsMap(){
        return adUnitsMap;
    }

    public static void setKeywords(String k){
        keywords = k;
    }
}
