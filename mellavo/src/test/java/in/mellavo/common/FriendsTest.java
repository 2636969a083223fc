/*
 * Checks the daily friends sync. attemptPsFriendsUpdate sends no "friends" request until a user
 * record with a refId and an access token is stored. When the server answers false, the stored
 * friend list and lastPsUpdate stay untouched. When it answers true, both are stored, and a second
 * call on the same day adds no request. After reset the sync is due again. Each test starts from a
 * freshly launched app with the controller cleared and an empty saved state.
 */
package in.mellavo.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import in.mellavo.GameSpecific;

import java.util.Map;

import org.cocos2dx.javascript.Launcher;
import org.cocos2dx.lib.Cocos2dxLocalStorage;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FriendsTest {

    @Rule
    public StandInServerRule rule = new StandInServerRule();

    /** The app has started in a new process, with no PS friends synced yet. */
    @Before
    public void startApp() {
        Launcher.launch();
        // Nulls the static controller ahead of get(), as a new process would leave it; reset and
        // save then write the state that stored() reads back.
        Friends.friendsController = null;
        Friends.get();
        Friends.reset();
        Friends.get().save();
    }

    private int synced() {
        // Counts the requests the rule's server received on the friends endpoint; the await calls
        // poll this count because the tests wait on it rather than reading it once.
        return rule.server.getRequests("friends").size();
    }

    private static JSONObject stored() throws Exception {
        return new JSONObject(Cocos2dxLocalStorage.getItem("dtc2_friends.json"));
    }

    @Test
    public void psFriendsSyncOnceADayOnceTheUserIsReadyAndTheServerAgrees() throws Exception {
        String two = new JSONObject().put("psfriends", "{\"Friends\":[{\"id\":\"p1\"},{\"id\":\"p2\"}]}").toString();
        // No user record is stored yet, so this call must not reach the server; the final count of
        // 3 proves it.
        Friends.attemptPsFriendsUpdate();
        GameSpecific.saveToLocalStorage("dtc2_user.json", "{\"refId\":\"r1\",\"fbid\":\"42\",\"fbAccessToken\":\"tok\"}");
        rule.server.answer("friends", false, two);
        Friends.attemptPsFriendsUpdate();
        // The server answered false, so nothing is stored: the list stays empty and lastPsUpdate
        // stays 0, which keeps the sync due.
        rule.await(() -> synced() >= 1);
        assertEquals(0, stored().getJSONArray("psFriends").length());
        assertEquals(0, stored().getLong("lastPsUpdate"));

        rule.server.answer("friends", true, two);
        Friends.attemptPsFriendsUpdate();
        rule.await(() -> synced() >= 2);
        assertEquals(2, stored().getJSONArray("psFriends").length());
        assertTrue(stored().getLong("lastPsUpdate") > 0);
        // This call is on the same day as the successful sync, so it adds no request; reset then
        // clears the date and the next call syncs again.
        Friends.attemptPsFriendsUpdate();
        Friends.reset();
        Friends.attemptPsFriendsUpdate();
        rule.await(() -> synced() >= 3);

        // Not ready, then twice due, then the same day (nothing), then due again after a reset.
        assertEquals(3, synced());
        // The first request's form must carry action sync, plus the refId and the access token
        // taken from the saved user record.
        Map<String, String> form = rule.server.getRequests("friends").get(0);
        assertEquals("sync", form.get("a"));
        assertEquals("r1", form.get("refId"));
        assertEquals("tok", form.get("fbAccessToken"));
    }
}
