// Stand-in for the permission guide server that PermissionManager.checkPermissionOnline asks
// (GET <host>permission2.php?home=..&lang=..&brand=..): a small HTTP server on this machine that
// answers with the config format parser.PermissionConfigParser reads (code 200; usage, overlay,
// autostart and battery intents, each naming its guide page in the "guide_url" extra) and serves
// those guide pages under /guide/. The address comes from the app's asset file "host"
// ({"permission_host_lp": "http://127.0.0.1:PORT/"}), so app and server agree on it.
package permissionserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PermissionConfigServer {

    private final HttpServer server;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    private PermissionConfigServer(HttpServer server) {
        this.server = server;
    }

    /** Starts serving on the loopback address at the port (0 picks a free one). */
    public static PermissionConfigServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        PermissionConfigServer stand = new PermissionConfigServer(server);
        server.createContext("/permission2.php", stand::answerConfig);
        server.createContext("/guide/", stand::answerGuide);
        server.start();
        return stand;
    }

    /** The port from a host value such as "http://127.0.0.1:18931/". */
    public static int portOf(String host) {
        return URI.create(host).getPort();
    }

    public String baseUrl() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/";
    }

    /** The query strings of the config requests so far, oldest first. */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    public void stop() {
        server.stop(0);
    }

    private void answerConfig(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        requests.add(query == null ? "" : query);
        String guide = baseUrl() + "guide/";
        String body = "{\"code\":200,"
                + "\"usage\":{\"1\":" + intent("android.settings.USAGE_ACCESS_SETTINGS", null, null, null, guide + "usage.html") + "},"
                + "\"overlay\":{\"1\":" + intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", null, null, "package:", guide + "overlay.html") + "},"
                + "\"autostart\":{\"1\":" + intent("android.settings.APPLICATION_DETAILS_SETTINGS", null, null, "package:", guide + "autostart.html") + "},"
                + "\"battery\":{\"1\":" + intent("android.settings.IGNORE_BATTERY_OPTIMIZATION_SETTINGS", null, null, null, guide + "battery.html") + "}}";
        send(exchange, 200, "application/json", body);
    }

    private void answerGuide(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/guide/".length()).replace(".html", "");
        send(exchange, 200, "text/html", "<html><body><h1>" + name + "</h1><p>Open the settings screen below and turn the switch for this app on.</p></body></html>");
    }

    private static String intent(String action, String pkg, String cls, String data, String guideUrl) {
        StringBuilder json = new StringBuilder("{\"action\":\"").append(action).append('"');
        if (pkg != null) {
            json.append(",\"package\":\"").append(pkg).append('"');
        }
        if (cls != null) {
            json.append(",\"class\":\"").append(cls).append('"');
        }
        if (data != null) {
            json.append(",\"data\":\"").append(data).append('"');
        }
        json.append(",\"extras\":{\"guide_url\":\"").append(guideUrl).append("\"},\"tag\":[\"guide_url\"]}");
        return json.toString();
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
