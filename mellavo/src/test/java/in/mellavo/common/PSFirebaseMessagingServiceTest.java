/*
 * Tests push handling by delivering Firebase data messages to the messaging service and inspecting
 * the single notification it posts. A local HTTP server serves an 8x4 PNG so image URLs resolve
 * without outside network access. The notification's expanded and collapsed RemoteViews are
 * inflated and checked for that bitmap. A message without images gives a plain text notification,
 * and an unreachable big image leaves only the small layout. Other tests reuse deliver and
 * payload; deliver also asserts the channel, title and text.
 */
package in.mellavo.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RemoteViews;

import com.google.firebase.messaging.RemoteMessage;
import com.sun.net.httpserver.HttpServer;

import in.daily_puzzle.crossword.R;
import in.mellavo.Constants;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;

import org.cocos2dx.lib.Cocos2dxLocalStorage;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PSFirebaseMessagingServiceTest {

    private HttpServer server;
    private String imageUrl;

    @Before
    public void startImageServer() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // assertShowsImage later checks for width 8 to confirm that this bitmap was loaded into
        // the view.
        ImageIO.write(new BufferedImage(8, 4, BufferedImage.TYPE_INT_RGB), "png", png);
        // Port 0 lets the system pick a free port, which is read back below to build imageUrl.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/img.png", ex -> {
            ex.sendResponseHeaders(200, png.size());
            ex.getResponseBody().write(png.toByteArray());
            // Closing the exchange ends the response, so the client's read completes.
            ex.close();
        });
        server.start();
        imageUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/img.png";
    }

    @After
    public void stopImageServer() {
        // A delay of 0 stops the server at once, freeing the port before the next test.
        server.stop(0);
    }

    static Map<String, String> payload(String... keysAndValues) {
        Map<String, String> data = new HashMap<>();
        data.put("title", "Daily quest");
        data.put("message", "Solve it today");
        data.put("type", "quest");
        // Extra arguments are key, value pairs laid over the defaults, so a repeated key
        // overrides. An odd count throws ArrayIndexOutOfBoundsException at the last key.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            data.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return data;
    }

    /** Delivers the message as Firebase does and waits (10 s at most) for the notification it posts. */
    static Notification deliver(Map<String, String> data) throws Exception {
        Robolectric.setupService(PSFirebaseMessagingService.class)
                .onMessageReceived(new RemoteMessage("sender", data, null));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        // The notification may be posted after onMessageReceived returns. The loop therefore idles
        // the main looper and polls every 10 ms until something is posted or 10 s pass.
        for (long end = System.currentTimeMillis() + 10000; posted.isEmpty() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            posted = shadowOf(manager).getAllNotifications();
        }
        assertEquals(1, posted.size());
        assertNotNull(manager.getNotificationChannel(Constants.NOTIFICATION_CHANNEL));
        Notification n = posted.get(0);
        assertEquals("Daily quest", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Solve it today", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        return n;
    }

    private static void assertShowsImage(RemoteViews views, int layout, int image) {
        assertEquals(layout, views.getLayoutId());
        // apply inflates the RemoteViews into real views under a throwaway parent, so the
        // ImageView's drawable can be read.
        ImageView shown = views.apply(RuntimeEnvironment.getApplication(), new FrameLayout(RuntimeEnvironment.getApplication()))
                .findViewById(image);
        assertEquals(8, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void messageWithImagesPostsThemInThePushLayouts() throws Exception {
        Notification n = deliver(payload("image_big", imageUrl, "image_small", imageUrl));

        assertShowsImage(n.bigContentView, R.layout.push_notif_format, R.id.push_img);
        assertShowsImage(n.contentView, R.layout.push_notif_small, R.id.push_img_small);
        // the service saved tracking (and synced it) before the images came
        assertNotNull(Cocos2dxLocalStorage.getItem("dtc2_track.json"));
    }

    @Test
    public void messageWithoutImagesPostsATextNotification() throws Exception {
        Notification n = deliver(payload());

        assertNull(n.bigContentView);
        assertNull(n.contentView);
    }

    @Test
    public void unreachableBigImageStillPostsWithTheSmallOne() throws Exception {
        int closedPort;
        // Opening and then closing a socket on port 0 yields a port that was free a moment ago, so
        // a request to it is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        Notification n = deliver(payload("image_big", "http://127.0.0.1:" + closedPort + "/img.png", "image_small", imageUrl));

        // The failed big image drops only the expanded layout; the small image still loads from
        // the working server.
        assertNull(n.bigContentView);
        assertShowsImage(n.contentView, R.layout.push_notif_small, R.id.push_img_small);
    }
}
