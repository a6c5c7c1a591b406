// Stand-in for the browser's account server, a sign-in and sync service (the setting "accountserver"
// names its address; links.AgreementLinks builds the paths): a small HTTP server on this machine.
// GET /login?name=..&psw=.. answers "0" for a known name with its password, "1" for a wrong password,
// and "2" for a new name, which it signs up. GET /verify?name=..&psw=.. answers the account's upload
// as a JSON object ("" for a wrong password). POST /sync takes a form: with op=delete it deletes the
// account, otherwise its fields are the upload. /terms and /privacy are plain pages. The password is
// what the app sends (its MD5); the accounts live in memory while the server runs.
package accountserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class AccountServer {

    private final HttpServer server;
    private final Map<String, String> passwords = new ConcurrentHashMap<>();
    private final Map<String, Map<String, String>> uploads = new ConcurrentHashMap<>();

    private AccountServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::answer);
        server.start();
    }

    /** Starts serving on the loopback address at the port (0 picks a free one). */
    public static AccountServer start(int port) throws IOException {
        return new AccountServer(port);
    }

    public String baseUrl() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/";
    }

    /** The account's last upload, or null when there is no such account. */
    public Map<String, String> upload(String name) {
        return passwords.containsKey(name) ? new HashMap<>(uploads.getOrDefault(name, Map.of())) : null;
    }

    public void stop() {
        server.stop(0);
    }

    private static Map<String, String> form(String text) {
        Map<String, String> map = new HashMap<>();
        for (String pair : text == null ? new String[0] : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> fields = "POST".equals(exchange.getRequestMethod())
                ? form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))
                : form(exchange.getRequestURI().getRawQuery());
        String name = fields.remove("name");
        String password = fields.remove("psw");
        boolean known = name != null && password != null && password.equals(passwords.get(name));
        String body = "1";
        if (path.endsWith("/login")) {
            if (name != null && password != null && passwords.putIfAbsent(name, password) == null) {
                body = "2";
            } else {
                body = known ? "0" : "1";
            }
        } else if (path.endsWith("/verify")) {
            body = known ? new JSONObject(uploads.getOrDefault(name, Map.of())).toString() : "";
        } else if (path.endsWith("/sync") && known) {
            if ("delete".equals(fields.get("op"))) {
                passwords.remove(name);
                uploads.remove(name);
            } else {
                uploads.put(name, fields);
            }
            body = "0";
        } else if (path.endsWith("/terms") || path.endsWith("/privacy")) {
            body = "<html><body><p>The account server stand-in keeps accounts in memory only.</p></body></html>";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(path.endsWith("/sync") && !known ? 403 : 200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
        exchange.close();
    }
}
