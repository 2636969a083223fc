/*
 * Tests Util's file download and file index calls against a local HttpServer started fresh for
 * each test. The server records how many times each path is requested in hits. It answers any path
 * with "body of <path>", a gzip of "unpacked" for paths ending in ".gz", and 404 for paths under
 * "/missing". Volley delivers its results on the main looper, so each test drives that looper with
 * idleUntil. Results are then checked three ways: on disk, through Util.fileExists, and by the
 * script callbacks recorded in the bridge log.
 */
package in.mellavo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.NetworkDispatcher;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Callable;
import java.util.zip.GZIPOutputStream;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.Launcher;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.cocos2dx.lib.Cocos2dxLocalStorage;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UtilFilesTest {

    private AppActivity activity;
    private HttpServer server;
    private String base;
    /**
     * Concurrent map, because the server's handler runs on its own thread while the test thread
     * reads it.
     */
    private final Map<String, Integer> hits = new ConcurrentHashMap<>();

    @Before
    public void startAppAndServer() throws Exception {
        // Port 0 lets the OS pick a free port; base reads the real one back afterwards, so tests
        // never collide on a fixed port.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            // merge counts requests per path, so a test can prove a path was requested
            // (containsKey) or never requested.
            hits.merge(path, 1, Integer::sum);
            byte[] body = ("body of " + path).getBytes();
            // Only a ".gz" path gets a gzip body, and it always unpacks to "unpacked" whatever the
            // path is, so reading "unpacked" on disk proves the suffix was fetched and then
            // unpacked.
            if (path.endsWith(".gz")) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                try (GZIPOutputStream gz = new GZIPOutputStream(bytes)) {
                    gz.write("unpacked".getBytes());
                }
                body = bytes.toByteArray();
            }
            // The length is given up front, so the client gets a fixed-length body; the 404 still
            // sends a body, which the client must not save.
            ex.sendResponseHeaders(path.startsWith("/missing") ? 404 : 200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();

        activity = Launcher.launch().get();
        Util.initJSComplete();
    }

    @After
    public void stopServer() {
        // Stops with no delay, so the next test's server starts clean on a new port.
        server.stop(0);
    }

    /** Idles the main looper (where Volley delivers) until done, at most 10 s. */
    private void idleUntil(Callable<Boolean> done) throws Exception {
        // Times out silently after 10 s; the assertions that follow then report what was never
        // reached.
        long end = System.currentTimeMillis() + 10000;
        while (!done.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private String onDisk(String name) throws Exception {
        File f = new File(activity.getFilesDir(), name);
        // null means the file is absent, which keeps it apart from a file that exists but is
        // empty.
        return f.exists() ? new String(Files.readAllBytes(f.toPath())) : null;
    }

    private static long volleyWorkers() {
        // Counts the live Volley NetworkDispatcher threads; a test can compare this before and
        // after a batch of downloads to see whether new queues were created.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    private boolean calledBack(String script) {
        // Matches the exact script string, quotes included, against messages logged under the
        // bridge's tag.
        return ShadowLog.getLogsForTag(Cocos2dxJavascriptJavaBridge.TAG).stream().anyMatch(l -> l.msg.equals(script));
    }

    @Test
    public void downloadSavesPlainAndUnpackedGzFilesMarksThemAndCallsBack() throws Exception {
        Util.downloadFile("pic.png", base + "/pic.png", "", "gameObj.onFile", "pic");
        // The ".gz" argument must make the download fetch level.json.gz, since only that path
        // returns gzip, and save the unpacked text under the plain name.
        Util.downloadFile("level.json", base + "/level.json", ".gz", "gameObj.onFile", "level");
        idleUntil(() -> calledBack("gameObj.onFile(\"pic\")") && calledBack("gameObj.onFile(\"level\")"));

        assertEquals("body of /pic.png", onDisk("pic.png"));
        assertEquals("unpacked", onDisk("level.json"));
        assertTrue(Util.fileExists("pic.png"));
        assertTrue(Util.fileExists("level.json"));
    }

    @Test
    public void failedDownloadSavesNothingAndCallsNothing() throws Exception {
        Util.downloadFile("gone.png", base + "/missing.png", "", "gameObj.onFile", "gone");
        // First wait until the server has actually received the request, then idle another 500 ms,
        // so a late write or callback would have time to show up before the negative checks.
        idleUntil(() -> hits.containsKey("/missing.png"));
        long end = System.currentTimeMillis() + 500;
        idleUntil(() -> System.currentTimeMillis() > end);

        assertNull(onDisk("gone.png"));
        assertFalse(Util.fileExists("gone.png"));
        assertFalse(calledBack("gameObj.onFile(\"gone\")"));
    }

    @Test
    public void downloadImagesFetchesOnlyMissingFilesThenWaits90Seconds() throws Exception {
        // a.png already exists locally, so downloadImages must skip it; the assertion at 176
        // proves it was never requested.
        Util.saveFileAs("a.png", "old".getBytes());
        // Format: entries separated by ";", each entry being "url,local name".
        String list = base + "/a.png,a.png;" + base + "/b.png,b.png;" + base + "/c.png,c.png;" + base + "/d.png,d.png";
        Cocos2dxLocalStorage.setItem("dtc2_images", list);

        long workers = volleyWorkers();
        Util.downloadImages("dtc2_images");
        idleUntil(() -> Util.fileExists("b.png") && Util.fileExists("c.png") && Util.fileExists("d.png"));
        // the downloads share one queue's workers
        assertTrue(volleyWorkers() - workers <= 4);
        assertEquals("body of /d.png", onDisk("d.png"));
        assertEquals("old", onDisk("a.png"));
        assertFalse(hits.containsKey("/a.png"));

        // three downloads were started: the next run within 90 s fetches nothing
        Cocos2dxLocalStorage.setItem("dtc2_images", list + ";" + base + "/e.png,e.png");
        Util.downloadImages("dtc2_images");
        long end = System.currentTimeMillis() + 500;
        idleUntil(() -> System.currentTimeMillis() > end);
        assertFalse(hits.containsKey("/e.png"));
    }

    @Test
    public void fileCallsAgreeWithEachOtherAndTheDisk() throws Exception {
        Util.saveFileAs("notes.txt", "hi".getBytes());
        assertTrue(Util.fileExists("notes.txt"));
        assertEquals("hi", onDisk("notes.txt"));
        assertTrue(Arrays.asList(Util.getFileList()).contains("notes.txt"));

        assertTrue(Util.deleteFile("notes.txt"));
        assertFalse(Util.fileExists("notes.txt"));
        assertNull(onDisk("notes.txt"));
        assertFalse(Arrays.asList(Util.getFileList()).contains("notes.txt"));
        // Deleting a file that is already gone returns false rather than throwing.
        assertFalse(Util.deleteFile("notes.txt"));

        // a file written behind the index's back counts only after getFileList reloads it
        try (FileOutputStream out = new FileOutputStream(new File(activity.getFilesDir(), "side.txt"))) {
            out.write(1);
        }
        assertFalse(Util.fileExists("side.txt"));
        // getFileList must give exactly the directory listing, so after this call the index knows
        // about side.txt.
        assertArrayEquals(activity.fileList(), Util.getFileList());
        assertTrue(Util.fileExists("side.txt"));
    }
}
