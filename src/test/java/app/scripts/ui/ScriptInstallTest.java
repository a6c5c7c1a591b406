/*
 * Covers two ways a user script reaches ScriptStore. In one, it is fetched from a URL served by a
 * local HttpServer, with its @require file fetched too and joined into the page script. In the
 * other, it is typed in the editor. After each install the tests read the list fragment and ask
 * the store which scripts match a URL. The first test then disables and deletes the script; the
 * second feeds page start and finish to the WebView's client and checks the evaluated JavaScript.
 * Installs finish asynchronously, so every check waits with Screens.await on its visible result,
 * and closeDatabase runs after each test.
 */
package app.scripts.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sun.net.httpserver.HttpServer;
import com.zennolix.fingerprint.protector.master.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;

import app.browser3.BrowserFragment;
import app.scripts.ScriptStore;
import app.settings.Screens;
import app.userscript.ScriptMeta;

import static org.robolectric.Shadows.shadowOf;

/** User scripts: installed from a URL with its @require file, listed, matched to pages, run there, disabled, deleted. */
@RunWith(RobolectricTestRunner.class)
public class ScriptInstallTest {

    @After
    public void closeDatabase() {
        Screens.closeDatabase();
    }

    /**
     * The body is encoded once so the length given to sendResponseHeaders matches the bytes
     * written, e.g. 16 for "var loopLib = 1;". Closing the exchange ends the response.
     */
    private static void serve(HttpServer server, String path, String body) {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        server.createContext(path, exchange -> {
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
    }

    @Test
    public void installFromUrlFetchesRequireAndRunsOnMatchingPages() throws Exception {
        // Port 0 lets the system choose a free port, read back from getAddress so the @require URL
        // names the real one.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        serve(server, "/lib.js", "var loopLib = 1;");
        // The metadata block gives a name, a version, one @match pattern and a @require pointing
        // at the lib served above.
        serve(server, "/s.user.js", "// ==UserScript==\n// @name Loop title\n// @version 1.2\n"
                + "// @match https://example.org/*\n// @require " + base + "/lib.js\n// ==/UserScript==\n"
                + "document.title = 'loop';\n");
        server.start();
        try {
            Screens screens = new Screens();
            ScriptListFragment list = screens.open(ScriptListFragment.class);
            ScriptStore store = list.scriptStore;
            list.onUrlEntered(null, Screens.typed(base + "/s.user.js"));
            // The install dialog shows only after the script is fetched; its tv_positive button
            // confirms the install.
            Screens.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            Dialog install = ShadowDialog.getLatestDialog();
            install.findViewById(R.id.tv_positive).performClick();
            Screens.await(() -> list.scripts.size() == 1);

            ScriptMeta meta = list.scripts.get(0);
            assertEquals("Loop title", meta.getName());
            assertEquals("1.2", meta.getVersion());
            assertEquals(1, store.getScriptsFor("https://example.org/page").size());
            assertTrue(store.getScriptsFor("https://other.example.net/").isEmpty());
            String page = store.getPageScript("https://example.org/page",
                    store.getScriptsFor("https://example.org/page").get(0).getRunAt());
            // The page script must hold both the @require source and the script body.
            assertTrue(page, page.contains("var loopLib = 1;") && page.contains("document.title = 'loop';"));

            int id = meta.getId();
            // A disabled script stops matching pages while staying stored until deleteScript
            // removes it.
            store.setScriptEnabled(id, false);
            assertTrue(store.getScriptsFor("https://example.org/page").isEmpty());
            list.deleteScript(meta, null, null);
            Screens.await(() -> store.getAllScripts().isEmpty());
            List<ScriptMeta> left = store.getAllScripts();
            assertTrue(left.isEmpty());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void scriptWrittenInTheEditorIsSavedListedAndRunOnMatchingPages() {
        ShadowWebView.setCurrentWebViewPackage(new android.content.pm.PackageInfo());
        Screens screens = new Screens();
        ScriptListFragment list = screens.open(ScriptListFragment.class);
        list.openScriptEditor(-1);
        Screens.idle();
        // The editor is pushed above the list; once saved, the list must be on top again.
        ScriptEditorFragment editor = (ScriptEditorFragment) screens.top();
        editor.editText.setText("// ==UserScript==\n// @name Edited\n// @match https://example.org/*\n// ==/UserScript==\nvar e = 1;\n");
        editor.saveScript();
        Screens.await(() -> list.scripts.size() == 1);
        assertEquals(list, screens.top());
        assertEquals("Edited", list.scripts.get(0).getName());
        assertEquals(1, list.scriptStore.getScriptsFor("https://example.org/x").size());

        BrowserFragment browser = screens.shell.findBrowserFragment();
        browser.onUrlInput("https://other.example.net/");
        WebView view = browser.getCurrentTab().getCurrentWebView();
        WebViewClient client = shadowOf(view).getWebViewClient();
        // The client's page callbacks are called by hand, and the check reads the last JavaScript
        // the shadow recorded after start and finish for each URL.
        client.onPageStarted(view, "https://other.example.net/", null);
        client.onPageFinished(view, "https://other.example.net/");
        // String.valueOf turns a null result, meaning nothing evaluated yet, into "null" so
        // contains can still be called.
        assertFalse(String.valueOf(shadowOf(view).getLastEvaluatedJavascript()).contains("var e = 1;"));
        client.onPageStarted(view, "https://example.org/x", null);
        client.onPageFinished(view, "https://example.org/x");
        assertTrue(String.valueOf(shadowOf(view).getLastEvaluatedJavascript()).contains("var e = 1;"));
    }
}
