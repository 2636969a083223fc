/*
 * Tests Event's leaderboard refresh against the rule's server. Setup launches the app, stores an
 * event with the player 8th and checks that Event.load reads it. Each test scripts the "leagues"
 * reply, calls refreshLeaderboard and waits until the server has seen the request. The stored rank
 * and the new rank are checked separately.
 */
package in.mellavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import in.mellavo.common.StandInServerRule;

import org.cocos2dx.javascript.Launcher;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventTest {

    @Rule
    public StandInServerRule rule = new StandInServerRule();

    /** The app has started and the game has stored the event: the player is 8th. */
    @Before
    public void startWithEvent() {
        Launcher.launch();
        GameSpecific.saveToLocalStorage("dtc2_event.json",
                "{\"eventId\":\"e7\",\"userPutInLeaderboard\":true,\"eventEndTimestamp\":1900000000,\"userRank\":8}");
        assertTrue(Event.load() && Event.isUserPutInLeaderboard());
        assertEquals(1900000000L, Event.getEventEndTimestamp());
    }

    private int leaguesAsked() {
        return rule.server.getRequests("leagues").size();
    }

    @Test
    public void refreshLeaderboardChangesTheRanksOnceTheReplyIsHandled() throws Exception {
        rule.server.answer("leagues", true, "{\"rank\":3}");
        Event.refreshLeaderboard();
        // Straight after the call the new rank is still 8, because the reply is handled
        // asynchronously.
        assertEquals(8, Event.getUserNewRank());
        rule.await(() -> leaguesAsked() == 1);

        // The request carries the stored event's id.
        assertEquals("e7", rule.server.getRequests("leagues").get(0).get("eventId"));
        // The stored rank stays 8 in memory while the new rank takes the reply's 3.
        assertEquals(8, Event.getUserRank());
        assertEquals(3, Event.getUserNewRank());
        // load rereads storage, so a rank of 3 there shows the reply was also saved.
        assertTrue(Event.load());
        assertEquals(3, Event.getUserRank());
    }

    @Test
    public void failedOrNonJsonReplyChangesNothing() throws Exception {
        // A reply marked failed, and then a body that is not JSON, must both leave the rank, the
        // new rank and the stored event at 8.
        rule.server.answer("leagues", false, "{\"rank\":3}");
        Event.refreshLeaderboard();
        rule.await(() -> leaguesAsked() == 1);
        rule.server.answerText("leagues", "<html>Bad Gateway</html>");
        Event.refreshLeaderboard();
        rule.await(() -> leaguesAsked() == 2);

        assertEquals(8, Event.getUserRank());
        assertEquals(8, Event.getUserNewRank());
        assertTrue(Event.load());
        assertEquals(8, Event.getUserRank());
    }
}
