// Stand-in for the permission guide server that PermissionManager.checkPermissionOnline asks
// (GET <host>permission2.php?home=..&lang=..&brand=..): a small HTTP server on this machine that
// answers with the config format parser.PermissionConfigParser reads (code 200; the usage, overlay,
// autostart and battery entries it holds for the asked brand, none for a brand it doesn't know,
// each naming its guide page for the asked language in the "guide_url" extra) and serves those guide
// pages (the texts it holds are English) under /guide/. The README's start starts it and points the
// app's host setting (HostConfig, else read from the asset file "host") at it.
package permissionserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class PermissionConfigServer {

    /**
     * The entries held: brand, section, entry number, intent action, package, class, data ("package:"
     * is completed by the app) and the guide page's text.
     */
    static final String[][] ENTRIES = {
            {"samsung", "usage", "1", "android.settings.USAGE_ACCESS_SETTINGS", null, null, null,
                    "Tap App Lock and turn on Allow usage tracking."},
            {"samsung", "overlay", "1", "android.settings.action.MANAGE_OVERLAY_PERMISSION", null, null, "package:",
                    "Turn on Allow permission, so the lock screen can appear on top of other apps."},
            {"samsung", "autostart", "1", "android.settings.APPLICATION_DETAILS_SETTINGS", null, null, "package:",
                    "Tap Battery and choose Unrestricted, so Device care does not put App Lock to sleep."},
            {"samsung", "battery", "1", "android.settings.IGNORE_BATTERY_OPTIMIZATION_SETTINGS", null, null, null,
                    "Choose All apps, find App Lock and turn its optimization off."},
            {"xiaomi", "usage", "1", "android.settings.USAGE_ACCESS_SETTINGS", null, null, null,
                    "Tap App Lock and turn on Permit usage access."},
            {"xiaomi", "overlay", "1", "miui.intent.action.APP_PERM_EDITOR", "com.miui.securitycenter",
                    "com.miui.permcenter.permissions.PermissionsEditorActivity", null,
                    "Tap Display pop-up windows while running in the background and choose Always allow."},
            {"xiaomi", "autostart", "1", null, "com.miui.securitycenter",
                    "com.miui.permcenter.autostart.AutoStartManagementActivity", null,
                    "Find App Lock in the list and turn its Autostart switch on."},
            {"xiaomi", "battery", "1", null, "com.miui.powerkeeper", "com.miui.powerkeeper.ui.HiddenAppsConfigActivity", null,
                    "Choose No restrictions, so MIUI does not stop App Lock in the background."},
    };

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
        Map<String, String> params = params(query);
        String brand = params.getOrDefault("brand", "");
        Map<String, StringBuilder> sections = new LinkedHashMap<>();
        for (String[] entry : ENTRIES) {
            if (entry[0].equals(brand)) {
                StringBuilder section = sections.computeIfAbsent(entry[1], name -> new StringBuilder());
                String guide = baseUrl() + "guide/" + brand + "/" + entry[1] + ".html?lang=" + params.getOrDefault("lang", "en");
                section.append(section.length() == 0 ? "" : ",").append('"').append(entry[2]).append("\":")
                        .append(intent(entry[3], entry[4], entry[5], entry[6], guide));
            }
        }
        StringBuilder body = new StringBuilder("{\"code\":200");
        for (Map.Entry<String, StringBuilder> section : sections.entrySet()) {
            body.append(",\"").append(section.getKey()).append("\":{").append(section.getValue()).append('}');
        }
        send(exchange, 200, "application/json", body.append('}').toString());
    }

    private void answerGuide(HttpExchange exchange) throws IOException {
        // /guide/<brand>/<section>.html: the page of that entry.
        String[] path = exchange.getRequestURI().getPath().substring("/guide/".length()).replace(".html", "").split("/");
        for (String[] entry : ENTRIES) {
            if (path.length == 2 && entry[0].equals(path[0]) && entry[1].equals(path[1])) {
                send(exchange, 200, "text/html", "<html lang=\"en\"><body><h1>" + entry[1] + "</h1><p>" + entry[7] + "</p></body></html>");
                return;
            }
        }
        send(exchange, 404, "text/html", "<html><body>No such guide</body></html>");
    }

    private static Map<String, String> params(String query) {
        Map<String, String> params = new HashMap<>();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static String intent(String action, String pkg, String cls, String data, String guideUrl) {
        StringBuilder json = new StringBuilder("{");
        if (action != null) {
            json.append("\"action\":\"").append(action).append("\",");
        }
        if (pkg != null) {
            json.append("\"package\":\"").append(pkg).append("\",");
        }
        if (cls != null) {
            json.append("\"class\":\"").append(cls).append("\",");
        }
        if (data != null) {
            json.append("\"data\":\"").append(data).append("\",");
        }
        json.append("\"extras\":{\"guide_url\":\"").append(guideUrl).append("\"},\"tag\":[\"guide_url\"]}");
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
