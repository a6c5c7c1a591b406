/*
 * Starts the Shell activity under Robolectric with a WebView package registered, then checks that
 * the browser fragment is attached and that no WebViewErrorFragment is among the fragment
 * manager's fragments.
 */
package jose.applock;

import android.content.pm.PackageInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import app.browser3.BrowserFragment;
import app.update2.WebViewErrorFragment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Opening the browser: with a WebView present the shell shows the browser screen, not the error one. */
@RunWith(RobolectricTestRunner.class)
public class ShellTest {

    @Test
    public void startsAndShowsBrowserFragment() {
        PackageInfo webView = new PackageInfo();
        webView.packageName = "com.android.webview";
        webView.versionName = "120.0.0.0";
        // The package is registered before the activity is built, so the shell's setup already
        // sees a WebView when it picks its screen.
        ShadowWebView.setCurrentWebViewPackage(webView);

        Shell shell = Robolectric.buildActivity(Shell.class).setup().get();
        // Runs the work that setup posted to the main looper, so the fragments are in place before
        // they are looked up.
        shadowOf(Looper.getMainLooper()).idle();

        BrowserFragment browser = shell.findBrowserFragment();
        assertNotNull(browser);
        assertTrue(browser.isAdded());
        // Every attached fragment is checked, so an error fragment added beside the browser still
        // fails the test.
        for (Object f : shell.getSupportFragmentManager().getFragments()) {
            assertFalse(f instanceof WebViewErrorFragment);
        }
    }
}
