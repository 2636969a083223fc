/*
 * Robolectric tests of PSMopubAds, driven the way the Dart side drives it. Calls go in through
 * DartModule.call on the mopub route, and answers are read back from DartModule's message list.
 * Scripts sent to the game are read from the log of Cocos2dxJavascriptJavaBridge. Each test first
 * plays configLoaded and then unitsComputed with ad unit ids made unique by a tag. It then loads,
 * shows and closes ads through StandInAds, letting the main looper run posted work and
 * ON_SCREEN_MILLIS of on-screen time. Ad state is static and carries over between tests, which is
 * why only one test loads interstitials.
 */
package in.mellavo.common.mopub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.device.ads.AdRegistration;
import com.mopub.common.MoPub;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.StandInAds;

import in.mellavo.AdsGameSpecific;
import in.mellavo.Util;
import in.mellavo.common.AdUnit;
import in.mellavo.common.Track;
import in.mellavo.common.inMobi.InMobiGDPR;

import io.flutter.standin.DartModule;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.cocos2dx.javascript.Launcher;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PSMopubAdsTest {

    /** Starts the app and plays the ads module's start: configLoaded, then unitsComputed with fresh ids. */
    private String[] startWithUnits(String tag) throws Exception {
        Launcher.launch();
        Util.initJSComplete();
        // The message list is emptied after launch, so tests see only what the ads module sends
        // from configLoaded on.
        DartModule.getMessages().clear();
        // Order used by the tests: ids[0] interstitial, ids[1] banner, ids[2] hint video, ids[3]
        // coins video.
        String[] ids = {tag + "-int", tag + "-banner", tag + "-hint", tag + "-coins"};
        DartModule.call("mopub", Map.of("a", "configLoaded"));
        DartModule.call("mopub", Map.of("a", "unitsComputed", "adUnits", new JSONArray(ids).toString()));
        // Runs the work the two calls posted, so their answers are in the message list before the
        // ids are returned.
        idle();
        return ids;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void onScreenTimePasses() {
        // Moves the main looper's clock forward by the ad's on-screen time and runs everything due
        // by then, including the ad closing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(StandInAds.ON_SCREEN_MILLIS));
    }

    private static List<JSONObject> messages(String action) throws Exception {
        return messages(action, null);
    }

    /** The ads module's messages of this action (and of this ad unit, when named), oldest first. */
    private static List<JSONObject> messages(String action, String unitName) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        for (String m : new ArrayList<>(DartModule.getMessages())) {
            JSONObject json = new JSONObject(m);
            // Messages of other routes are skipped. When unitName is given, a message of this
            // action without an adUnit object throws instead of being skipped.
            if ("mopub".equals(json.getString("route")) && action.equals(json.getString("action"))
                    && (unitName == null || unitName.equals(json.getJSONObject("adUnit").getString("name")))) {
                found.add(json);
            }
        }
        return found;
    }

    private static List<String> scripts() {
        List<String> scripts = new ArrayList<>();
        // Every script handed to the game's bridge, as logged under its tag, oldest first.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxJavascriptJavaBridge.TAG)) {
            scripts.add(item.msg);
        }
        return scripts;
    }

    /** The ads module asks about a unit of its own; returns the native side's answer. */
    private static Object ask(String method, String name, int mType) {
        return ask(method, name, mType, "");
    }

    private static Object ask(String method, String name, int mType, String id) {
        // Builds an AdUnit JSON with sequence 0, psAdType 0 and empty track fields. name and id
        // are pasted in unescaped, so they must hold no quote or backslash.
        String unit = "{\"sequence\":0,\"name\":\"" + name + "\",\"mopubAdType\":" + mType
                + ",\"psAdType\":0,\"adUnitId\":\"" + id + "\",\"trackP\":\"\",\"trackG\":\"\",\"trackC\":\"\"}";
        // Returns the native side's raw answer; tests compare it with Boolean values.
        return DartModule.call("mopub", Map.of("a", method, "adUnit", unit));
    }

    private static void load(String mType) {
        // mType goes as a string: 1 loads the interstitial and 3 loads both rewarded placements,
        // VIDEO_HINT and VIDEO_COINS.
        DartModule.call("mopub", Map.of("a", "loadMopubAdType", "mType", mType));
        idle();
    }

    @Test
    public void everyModuleReportsInitCompleteOnceTheUnitsAreComputed() throws Exception {
        startWithUnits("init");

        List<Integer> types = new ArrayList<>();
        for (JSONObject m : messages("initComplete")) {
            types.add(m.getInt("mType"));
        }
        // initComplete must have come for types 1, 2 and 3 in any order, and session info exactly
        // once.
        assertTrue(types.containsAll(List.of(1, 2, 3)));
        assertEquals(1, messages("updateSessionInfo").size());
    }

    /** The only test that loads interstitials: a ready one would stay ready for the next test. */
    @Test
    public void interstitialLoadsOnAnAmazonBidAfterARetryShowsAndItsImpressionIsTrackedAndHandedOn() throws Exception {
        String[] ids = startWithUnits("inter");
        // The interstitial's retry count starts from zero, so the forced failure below is the
        // first one.
        PSMopubAds.resetRetryCount(PSMopubAds.MOPUB_AD_TYPE_INTERSTITIAL);
        // The first interstitial load gets NO_FILL; the retry after it loads.
        StandInAds.failNextLoad(ids[0], MoPubErrorCode.NO_FILL);

        load("1");
        // The Amazon bid succeeded. The interstitial's load statuses are first the failure, then
        // success with ids[0].
        assertTrue(messages("updatePlacementBidStatus").get(0).getBoolean("success"));
        List<JSONObject> status = messages("updatePlacementLoadStatus", "INTERSTITIAL");
        assertFalse(status.get(0).getBoolean("success"));
        assertTrue(status.get(1).getBoolean("success"));
        assertEquals(ids[0], status.get(1).getJSONObject("adUnit").getString("adUnitId"));
        assertEquals(true, ask("isPlacementAvailable", "INTERSTITIAL", 1));
        assertEquals(false, ask("isPlacementAvailable", "VIDEO_HINT", 3));
        // An unknown method answers false rather than throwing.
        assertEquals(false, ask("noSuchMethod", "INTERSTITIAL", 1));

        // Placements are tried in list order: no hint video has been loaded, so the interstitial
        // is the one shown.
        assertTrue(PSMopubAds.showAnyPlacementAvailable("VIDEO_HINT:INTERSTITIAL", "level_end", "puzzle 3"));
        idle();
        assertEquals(true, ask("isPlacementPlaying", "INTERSTITIAL", 1));
        // The impression is tracked as a counter that names the shown unit id.
        assertTrue(Track.getLastNJsTracking().contains("mopub_ilrd,stand-in,stand-in," + ids[0]));
        assertEquals("INTERSTITIAL", messages("updateAdUnitAfterImpression").get(0).getJSONObject("adUnit").getString("name"));

        onScreenTimePasses();
        assertFalse(PSMopubAds.isPlacementPlaying(PSMopubAds.MOPUB_AD_TYPE_INTERSTITIAL));
        // Once the on-screen time has passed, the ad has closed and its first placement status
        // reports the close.
        assertTrue(messages("updatePlacementStatus").get(0).getBoolean("close"));
        // The next interstitial is asked for once this one is gone.
        assertTrue(PSMopubAds.isPlacementAvailable("INTERSTITIAL"));
    }

    @Test
    public void rewardedVideoWatchedToTheEndGrantsTheRewardOnce() throws Exception {
        String[] ids = startWithUnits("reward");

        load("3");
        assertTrue(messages("updatePlacementLoadStatus", "VIDEO_HINT").get(0).getBoolean("success"));
        assertTrue(messages("updatePlacementLoadStatus", "VIDEO_COINS").get(0).getBoolean("success"));
        assertTrue(PSMopubAds.isAnyPlacementAvailable("VIDEO_HINT"));
        assertTrue(PSMopubAds.showPlacement("VIDEO_HINT", "hint", "puzzle 7"));
        idle();
        assertTrue(PSMopubAds.isPlacementPlaying(PSMopubAds.MOPUB_AD_TYPE_REWARDED));

        // The reward rule counts wall-clock seconds from the start: the video was on screen that long.
        PSMopubRewardedVideos.videoStartedTime -= StandInAds.ON_SCREEN_MILLIS / 1000;
        onScreenTimePasses();

        assertFalse(PSMopubAds.isPlacementPlaying(PSMopubAds.MOPUB_AD_TYPE_REWARDED));
        // Exactly one grant script, and it passes the third argument given to showPlacement.
        assertEquals(1, scripts().stream().filter(s -> s.startsWith("adsObj.grantVideoReward(")).count());
        assertTrue(scripts().contains("adsObj.grantVideoReward(\"puzzle 7\")"));
        // Only the shown rewarded placement is left to load, not the other ad types' units.
        JSONObject closed = messages("updatePlacementStatus").get(0);
        // count 1 and ids[2], the hint unit, in the first status after the close.
        assertEquals(1, closed.getInt("count"));
        assertEquals(ids[2], closed.getJSONObject("adUnit").getString("adUnitId"));
    }

    @Test
    public void rewardedUnitSwappedWhileLoadingLoadsAgainAndItsUnitComesBackWhole() throws Exception {
        startWithUnits("swap");
        // The id is swapped before idle runs the load that this call started.
        DartModule.call("mopub", Map.of("a", "loadMopubAdType", "mType", "3"));
        ask("updateAdUnitIdToUse", "VIDEO_HINT", 3, "swap-hint2");
        idle();

        // The next load for the placement uses the new id, and the unit JSON in its status parses
        // back into an AdUnit with that id.
        PSMopubAds.loadAdForPlacement("VIDEO_HINT");
        idle();
        JSONObject unit = messages("updatePlacementLoadStatus", "VIDEO_HINT").get(0).getJSONObject("adUnit");
        assertEquals("swap-hint2", unit.getString("adUnitId"));
        assertEquals("swap-hint2", AdUnit.createFromJSONStr(unit.toString()).getAdUnitId());
    }

    @Test
    public void rewardedVideoClosedTooSoonGrantsNoReward() throws Exception {
        startWithUnits("early");
        load("3");
        // Unlike the rewarded test, no start time is moved back here, so the view is too short:
        // the game only hears rewardedVideoClosed.
        assertTrue(PSMopubAds.showPlacement("VIDEO_COINS", "store", "coins"));
        idle();

        onScreenTimePasses();

        assertTrue(scripts().contains("adsObj.rewardedVideoClosed(\"coins\")"));
        assertTrue(scripts().stream().noneMatch(s -> s.startsWith("adsObj.grantVideoReward(")));
    }

    @Test
    public void placementTheGameDoesNotHaveAnswersFalse() throws Exception {
        startWithUnits("unknown");

        // A name the game does not have gives false from all three calls, not an exception.
        assertFalse(PSMopubAds.isPlacementAvailable("NO_SUCH_PLACEMENT"));
        assertFalse(PSMopubAds.showAnyPlacementAvailable("NO_SUCH_PLACEMENT", "menu", ""));
        assertFalse(PSMopubAds.hidePlacement("NO_SUCH_PLACEMENT", "menu", ""));
    }

    @Test
    public void bannerShowsWhenLoadedAndHides() throws Exception {
        String[] ids = startWithUnits("banner");
        ViewGroup frame = AdsGameSpecific.getFrameLayout();
        // The banner view is the first child of the frame layout's last child.
        View banner = ((ViewGroup) frame.getChildAt(frame.getChildCount() - 1)).getChildAt(0);

        // Visibility goes between VISIBLE and GONE, and showing again after a hide works.
        assertTrue(PSMopubAds.showPlacement("BANNER", "puzzle", ""));
        idle();
        assertEquals(View.VISIBLE, banner.getVisibility());

        assertTrue(PSMopubAds.hidePlacement("BANNER", "menu", ""));
        idle();
        assertEquals(View.GONE, banner.getVisibility());
        assertTrue(PSMopubAds.showPlacement("BANNER", "puzzle", ""));
        idle();
        assertEquals(View.VISIBLE, banner.getVisibility());

        // after a failed load, a show waits for the next load and its view is tracked
        PSMopubAds.hidePlacement("BANNER", "menu", "");
        // ids[1] is the banner unit; its next load fails with NO_FILL.
        StandInAds.failNextLoad(ids[1], MoPubErrorCode.NO_FILL);
        PSMopubAds.loadAdForPlacement("BANNER");
        idle();
        assertTrue(PSMopubAds.showPlacement("BANNER", "results", ""));
        idle();
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The view is tracked with the placement given to the show call that waited, results.
        assertTrue(Track.getLastNJsTracking().contains("ad_tracking,banner,view,results,"));
    }

    @Test
    public void grantingAndRevokingConsentReachesEveryNetworkAndTheGame() throws Exception {
        startWithUnits("consent");
        // Starts from revoked consent with GDPR applying, so the grant below is a real change.
        MoPub.getPersonalInformationManager().revokeConsent();
        MoPub.getPersonalInformationManager().setGdprApplies(true);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

        // optedOut false grants consent: MoPub, InMobi and Amazon all allow collection, the IAB
        // CMP preference is 1, the game's privacy script gets 1 and Dart gets status true.
        DartModule.call("mopub", Map.of("a", "updateMopubConsentStatus", "optedOut", "false", "optReason", "dialog"));
        idle();
        assertTrue(MoPub.canCollectPersonalInformation());
        assertTrue(InMobiGDPR.getConsentObj().getBoolean("gdpr_consent_available"));
        assertEquals(AdRegistration.ConsentStatus.EXPLICIT_YES, AdRegistration.getConsentStatus());
        assertEquals("1", prefs.getString("IABConsent_CMP", null));
        assertTrue(scripts().contains("psPrivacyObj.setCurrentConsentStatus(\"1\")"));
        assertEquals("true", messages("updateConsentStatus").get(0).getString("status"));

        // optedOut true reverses each of these: 0 and false, with status false in the second
        // updateConsentStatus message.
        DartModule.call("mopub", Map.of("a", "updateMopubConsentStatus", "optedOut", "true", "optReason", "settings"));
        idle();
        assertFalse(MoPub.canCollectPersonalInformation());
        assertFalse(InMobiGDPR.getConsentObj().getBoolean("gdpr_consent_available"));
        assertEquals(AdRegistration.ConsentStatus.EXPLICIT_NO, AdRegistration.getConsentStatus());
        assertEquals("0", prefs.getString("IABConsent_CMP", null));
        assertTrue(scripts().contains("psPrivacyObj.setCurrentConsentStatus(\"0\")"));
        assertEquals("false", messages("updateConsentStatus").get(1).getString("status"));
    }
}
