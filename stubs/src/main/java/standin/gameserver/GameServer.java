package standin.gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Stand-in for the game's servers (tracking and game server), which are not rebuilt: an HTTP
 * server on this machine's loopback, on a free port, that takes the form posts
 * in.mellavo.common.Controller sends and answers them in the shape the game reads,
 * {"s":..,"c":..,"a":..,"d":{..}}: "c" and "a" are the controller and action it was sent, "s" and
 * "d" what answer() was given for that controller (success with empty data until then), or the
 * body answerText() was given. getRequests() gives the forms it received, in order.
 */
public class GameServer {

    private final HttpServer server;
    private final List<Map<String, String>> requests = new ArrayList<>();
    private final Map<String, String[]> answers = new HashMap<>();

    public GameServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The url to point the app at, e.g. with -Dmellavo.tracking.server=... */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/rest";
    }

    /** From now on, posts to controller are answered with success and data (JSON object text). */
    public synchronized void answer(String controller, boolean success, String data) {
        answers.put(controller, new String[]{"" + success, data});
    }

    /** From now on, posts to controller are answered with body as it is (e.g. not JSON). */
    public synchronized void answerText(String controller, String body) {
        answers.put(controller, new String[]{body});
    }

    /** The forms posted to controller so far. */
    public synchronized List<Map<String, String>> getRequests(String controller) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> form : requests) {
            if (controller.equals(form.get("c"))) {
                list.add(form);
            }
        }
        return list;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        String c = form.getOrDefault("c", "");
        String[] answer;
        synchronized (this) {
            requests.add(form);
            answer = answers.getOrDefault(c, new String[]{"true", "{}"});
        }
        String reply = answer.length == 1 ? answer[0] : "{\"s\":" + answer[0] + ",\"c\":" + JSONObject.quote(c)
                + ",\"a\":" + JSONObject.quote(form.getOrDefault("a", "")) + ",\"d\":" + answer[1] + "}";
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
