package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.widget.EditText;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zennolix.fingerprint.protector.master.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.inject.ComponentLocator;
import app.settings2.PreferenceStore;
import app.files.TextEncoding;

/** Account sync against a plain account server on loopback: login, upload, sync back, delete. */
@RunWith(RobolectricTestRunner.class)
public class AccountSyncTest {

    @After
    public void closeDatabase() {
        Screens.closeDatabase();
    }
    private final Map<String, String> uploaded = new ConcurrentHashMap<>();
    private volatile boolean deleted;

    private static Map<String, String> form(String text) {
        Map<String, String> map = new ConcurrentHashMap<>();
        for (String pair : text == null ? new String[0] : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
        String body = "1";
        boolean known = "u1".equals(query.get("name")) && TextEncoding.md5("secret").equals(query.get("psw"));
        if (path.endsWith("/login")) {
            body = known ? "0" : "1";
        } else if (path.endsWith("/verify")) {
            body = known ? new JSONObject(uploaded).toString() : "";
        } else if (path.endsWith("/sync")) {
            Map<String, String> posted = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            if ("delete".equals(posted.get("op"))) deleted = true; else uploaded.putAll(posted);
            body = "0";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private static EditText firstEdit(android.view.View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = firstEdit(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void confirm() {
        Screens.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_positive).performClick();
        Screens.idle();
    }

    @Test
    public void loginUploadSyncAndDelete() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::answer);
        server.start();
        try {
            PreferenceStore prefs = ComponentLocator.getSettings();
            prefs.setAccountServer("http://127.0.0.1:" + server.getAddress().getPort() + "/");
            Screens screens = new Screens();
            GeneralSettingsFragment general = screens.open(GeneralSettingsFragment.class);
            Screens.click(general, 6);
            ModeSwitchFragment account = (ModeSwitchFragment) screens.top();
            SyncFragment sync = (SyncFragment) account.getChildFragmentManager().getFragments().get(0);

            Screens.clickRow(sync.recyclerView, 0);
            Screens.idle();
            LoginFragment login = (LoginFragment) sync.getChildFragmentManager().getFragments().get(0);
            login.usernameInput.setText("u1");
            login.passwordInput.setText("secret");
            login.agreeBox.setChecked(true);
            login.onLoginClick(null);
            Screens.await(prefs::isLoggedIn);
            assertEquals("u1", prefs.getUsername());

            prefs.setScalePercent(130);
            Screens.clickRow(sync.recyclerView, 2); // upload
            confirm();
            Screens.await(() -> uploaded.containsKey("settings") || uploaded.size() > 2);
            assertEquals("u1", uploaded.get("name"));

            prefs.setScalePercent(90);
            Screens.clickRow(sync.recyclerView, 1); // sync
            confirm();
            Screens.await(() -> prefs.getScalePercent() == 130);

            Screens.clickRow(sync.recyclerView, 3); // delete
            Screens.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            EditText password = firstEdit(ShadowDialog.getLatestDialog().getWindow().getDecorView());
            password.setText("secret");
            confirm();
            Screens.await(() -> deleted);
            assertFalse(prefs.isLoggedIn());
        } finally {
            server.stop(0);
        }
    }
}
