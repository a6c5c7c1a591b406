package translation;

import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.util.List;
import java.util.Locale;

import app.cloudconfig.CloudConfig;
import app.translate.DnsCache;
import settings.SettingsProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The translator's DNS pin: CloudConfig reads it from the dr_g setting, and the translator's requests resolve through it. */
@RunWith(RobolectricTestRunner.class)
public class TranslateDnsTest {

    @After
    public void clearPin() {
        // Loads null as the translate hosts' address, which undoes the pin for later tests.
        DnsCache.getInstance().loadTranslateHosts(null);
    }

    @Test
    public void drGPinsTranslateHostsForTheTranslator() throws Exception {
        // the application's start (its remote config fetch) runs out first
        shadowOf(Looper.getMainLooper()).idle();
        CloudConfig.getInstance().load(new SettingsProvider() {
            @Override public int getInt(String key, int defaultValue) { return defaultValue; }
            // Only dr_g gets a value and every other key falls back to its default, so the pin is
            // the only setting that changes.
            @Override public String getString(String key, String defaultValue) { return "dr_g".equals(key) ? "127.0.0.1" : defaultValue; }
        });
        Translator translator = new Translator(new LocaleConfig(Locale.US));
        // The lookup goes through the client's own resolver, so a single loopback result shows
        // that the pin is applied.
        List<InetAddress> pinned = translator.client.dns().lookup("translate.googleapis.com");
        assertEquals(1, pinned.size());
        assertTrue(pinned.get(0).isLoopbackAddress());
        // containsHost takes a full URL; the translate site counts as pinned and an unrelated host
        // does not.
        assertTrue(DnsCache.getInstance().containsHost("https://translate.google.com/m?q=a"));
        assertFalse(DnsCache.getInstance().containsHost("https://example.org/"));

        // an answer of the endpoint, parsed as the translator does
        TranslationResult result = Translator.parse("[[[\"Hallo Welt\",\"Hello world\",null,null,10]],null,\"en\"]");
        assertEquals("Hallo Welt", result.getText());
        assertEquals("en", result.getDetectedLanguageCode());
    }

    /**
     * A page whose security policy refuses the page translator (its "via" bridge command 513) opens
     * the translate panel; typed text is translated by the service the DNS pin points at: an HTTPS
     * stand-in on a loopback address, port 443, with a certificate made for the service's name.
     */
    @Test
    public void refusedPageOpensThePanelThatTranslatesThroughALoopbackServer() throws Exception {
        java.io.File keys = new java.io.File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "translate.p12");
        // Runs the JDK's keytool to make a PKCS12 key pair whose name and SAN match the translate
        // host, so the client's host name check passes.
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "t",
                "-keyalg", "RSA", "-dname", "CN=translate.googleapis.com", "-ext", "SAN=dns:translate.googleapis.com",
                "-validity", "2", "-storetype", "PKCS12", "-keystore", keys.getPath(), "-storepass", "secret").inheritIO().start();
        // An exit code of 0 means the keystore file was written before it is loaded.
        assertEquals(0, keytool.waitFor());
        java.security.KeyStore store = java.security.KeyStore.getInstance("PKCS12");
        try (java.io.InputStream in = new java.io.FileInputStream(keys)) {
            store.load(in, "secret".toCharArray());
        }
        javax.net.ssl.KeyManagerFactory km = javax.net.ssl.KeyManagerFactory.getInstance("SunX509");
        km.init(store, "secret".toCharArray());
        javax.net.ssl.SSLContext tls = javax.net.ssl.SSLContext.getInstance("TLS");
        // Only key managers are set: the server presents its certificate, and the client's trust
        // comes from the trust store set below.
        tls.init(km.getKeyManagers(), null, null);
        // a loopback address of its own, so runs side by side don't share the port
        String address = "127.0.23." + (2 + new java.util.Random().nextInt(250));
        // Port 443 is used because the pinned host is reached by HTTPS on its default port; a
        // backlog of 0 leaves the system default.
        com.sun.net.httpserver.HttpsServer server = com.sun.net.httpserver.HttpsServer.create(new java.net.InetSocketAddress(address, 443), 0);
        server.setHttpsConfigurator(new com.sun.net.httpserver.HttpsConfigurator(tls));
        // A one-element array lets the handler lambda pass the query it saw back to the test
        // thread.
        String[] asked = new String[1];
        server.createContext("/translate_a/single", exchange -> {
            asked[0] = exchange.getRequestURI().getQuery();
            byte[] body = "[[[\"Hallo Welt\",\"Hello world\",null,null,10]],null,\"en\"]".getBytes(java.nio.charset.StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // The JVM trust store is pointed at the same keystore, so the client accepts the self-made
        // certificate; both properties are cleared in finally.
        System.setProperty("javax.net.ssl.trustStore", keys.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "secret");
        try {
            // Clearing the pin first means the wait below can only end on the pin loaded by the
            // browser's start.
            clearPin();
            app.settings.Screens screens = new app.settings.Screens();
            // the browser's start loads the cloud config, its DNS pin last: then the pin goes to this test's address
            app.settings.Screens.await(() -> DnsCache.getInstance().containsHost("https://translate.googleapis.com/"));
            DnsCache.getInstance().loadTranslateHosts(address);

            screens.shell.findBrowserFragment().presenter.jsBridge.cmd(513);
            // Idles so the panel is shown before top() is read.
            app.settings.Screens.idle();
            app.panel.TranslateFragment panel = (app.panel.TranslateFragment) screens.top();
            // as wide as the screen, its swap, clear, copy and translate buttons shown in colours of their own
            assertEquals(screens.shell.getWindow().getDecorView().getWidth(), panel.content.getWidth());
            // add must return true each time, so every button colour differs from the window
            // colour and from each colour added before it.
            java.util.Set<Integer> colours = new java.util.HashSet<>();
            colours.add(util.DrawableUtils.windowColor(panel.z2()));
            for (int id : new int[]{res.Ids.swap_button, res.Ids.clear_button, res.Ids.copy_button}) {
                android.graphics.drawable.Drawable art = ((android.widget.ImageView) panel.content.findViewById(id)).getDrawable();
                assertTrue(colours.add(((android.graphics.drawable.GradientDrawable) art).getColor().getDefaultColor()));
            }
            // the translate button's white-tinted icon sits on a colour of its own
            assertTrue(colours.add(((android.graphics.drawable.ColorDrawable) panel.translateButton.getBackground()).getColor()));
            // Setting the text and clicking drives the panel as a user would, and the request goes
            // to the server at this test's address.
            panel.inputText.setText("Hello world");
            panel.translateButton.performClick();
            app.settings.Screens.await(() -> panel.outputText.getText().length() > 0);
            assertEquals("Hallo Welt", panel.outputText.getText().toString());
            // The query the server saw must carry the typed text as q.
            assertTrue(asked[0], asked[0].contains("q=Hello world"));
        } finally {
            server.stop(0);
            System.clearProperty("javax.net.ssl.trustStore");
            System.clearProperty("javax.net.ssl.trustStorePassword");
            // The database is closed in finally as well, so a failed assertion does not leave it
            // open.
            app.settings.Screens.closeDatabase();
        }
    }
}
