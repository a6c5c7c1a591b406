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
        DnsCache.getInstance().loadTranslateHosts(null);
    }

    @Test
    public void drGPinsTranslateHostsForTheTranslator() throws Exception {
        // the application's start (its remote config fetch) runs out first
        shadowOf(Looper.getMainLooper()).idle();
        CloudConfig.getInstance().load(new SettingsProvider() {
            @Override public int getInt(String key, int defaultValue) { return defaultValue; }
            @Override public String getString(String key, String defaultValue) { return "dr_g".equals(key) ? "127.0.0.1" : defaultValue; }
        });
        Translator translator = new Translator(new LocaleConfig(Locale.US));
        List<InetAddress> pinned = translator.client.dns().lookup("translate.googleapis.com");
        assertEquals(1, pinned.size());
        assertTrue(pinned.get(0).isLoopbackAddress());
        assertTrue(DnsCache.getInstance().containsHost("https://translate.google.com/m?q=a"));
        assertFalse(DnsCache.getInstance().containsHost("https://example.org/"));

        // an answer of the endpoint, parsed as the translator does
        TranslationResult result = Translator.parse("[[[\"Hallo Welt\",\"Hello world\",null,null,10]],null,\"en\"]");
        assertEquals("Hallo Welt", result.getText());
        assertEquals("en", result.getDetectedLanguageCode());
    }
}
