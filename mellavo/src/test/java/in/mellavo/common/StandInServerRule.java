/*
 * Starts a new GameServer before each test and points both app properties at its URL. Afterwards
 * it stops the server and gives each property back its earlier value, or clears it if there was
 * none. Tests reach the server through the public server field. await drives Robolectric's main
 * looper until two things hold: the test's condition, and the app having logged a handled reply
 * for every request the server recorded.
 */
package in.mellavo.common;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowLog;

import standin.gameserver.GameServer;

/** A stand-in game server for each test, with the app's tracking and game servers pointed at it. */
public class StandInServerRule extends ExternalResource {

    private static final String[] PROPERTIES = {"mellavo.tracking.server", "mellavo.login.server"};
    /**
     * Earlier property values, indexed like PROPERTIES; null means the property was unset before
     * the test.
     */
    private final String[] before = new String[PROPERTIES.length];
    public GameServer server;

    @Override
    protected void before() throws Exception {
        server = new GameServer();
        for (int i = 0; i < PROPERTIES.length; i++) {
            // setProperty returns the value it replaces, which is kept for after.
            before[i] = System.setProperty(PROPERTIES[i], server.getUrl());
        }
    }

    @Override
    protected void after() {
        server.stop();
        for (int i = 0; i < PROPERTIES.length; i++) {
            // System.setProperty rejects a null value, so a property that was unset is cleared
            // instead.
            if (before[i] == null) System.clearProperty(PROPERTIES[i]); else System.setProperty(PROPERTIES[i], before[i]);
        }
    }

    /** Runs the main looper until condition holds and the app has handled every reply the server sent. */
    public void await(BooleanSupplier condition) throws InterruptedException {
        // Ten-second deadline; the do-while checks at least once even if the deadline has already
        // passed.
        long end = System.currentTimeMillis() + 10000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            // Each track, leagues or friends request needs one handled reply. For example, two
            // track posts and one friends request need three logged responses.
            if (condition.getAsBoolean() && handled() >= server.getRequests("track").size() + server.getRequests("leagues").size()
                    + server.getRequests("friends").size()) {
                return;
            }
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
        // Fails the test once the deadline passes without both conditions holding.
        assertTrue("no answer in time", false);
    }

    private static long handled() {
        // Counts the DTC2 log lines whose message starts with "Got response:"; String.valueOf
        // turns a null message into the text null, which never matches.
        return ShadowLog.getLogsForTag("DTC2").stream().filter(l -> String.valueOf(l.msg).startsWith("Got response:")).count();
    }
}
