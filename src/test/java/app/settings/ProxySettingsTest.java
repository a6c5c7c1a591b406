/*
 * Opens the proxy settings screen in a fresh Shell, turns the proxy on, and enters a proxy URL and
 * a bypass rule through their dialogs. Closing the screen is what applies the config; the test
 * then reads it back from WebViewProxy and from the file saved under the "proxy" external folder.
 * type() fills whichever dialog is showing and confirms it, so it must follow the action that
 * opened that dialog.
 */
package app.settings;

import android.os.Looper;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.file.Files;

import app.files.CacheFiles;
import app.list.ActionItem2;
import jose.applock.Shell;
import util.FragmentNav;
import webkit.ProxyConfigs;
import webkit.WebViewProxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Proxy settings made on their screen reach the WebViews through the proxy override when the screen closes. */
@RunWith(RobolectricTestRunner.class)
public class ProxySettingsTest {

    static void type(String text) {
        EditText field = (EditText) Screens.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), v -> v instanceof EditText);
        field.setText(text);
        ShadowDialog.getLatestDialog().findViewById(app.R.id.tv_positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void proxyUrlAndBypassRuleApplyToWebViews() throws Exception {
        android.content.pm.PackageInfo pkg = new android.content.pm.PackageInfo();
        pkg.packageName = "com.android.webview";
        // The WebView package is named before the Shell starts, and current is cleared because
        // WebViewProxy's instance outlives a single test.
        ShadowWebView.setCurrentWebViewPackage(pkg);
        WebViewProxy.getInstance().current = null;
        Shell shell = Robolectric.buildActivity(Shell.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        FragmentNav.navigate(shell.findBrowserFragment(), ProxySettingsFragment.class);
        shadowOf(Looper.getMainLooper()).idle();
        ProxySettingsFragment screen = null;
        // If several fragments are ProxySettingsFragment, the last one in the list is used.
        for (Object f : shell.getSupportFragmentManager().getFragments()) if (f instanceof ProxySettingsFragment) screen = (ProxySettingsFragment) f;

        for (Object item : screen.adapter.getItems()) {
            if (item instanceof app.list.CheckableActionItem && ((app.list.CheckableActionItem) item).getId() == 1) {
                screen.onToggleClick(null, 0, (app.list.CheckableActionItem) item);
                break;
            }
        }
        // The rule item with id 4 opens the dialog that the first type() call fills with the proxy
        // URL.
        for (Object item : screen.adapter.getItems()) {
            if (item instanceof ActionItem2 && ((ActionItem2) item).getId() == 4) {
                screen.onRuleClick(null, 0, (ActionItem2) item);
                break;
            }
        }
        type("http://127.0.0.1:3128");
        // showAddRuleDialog opens a second dialog, which takes the bypass pattern.
        screen.showAddRuleDialog();
        type("*.example.org");

        // Popping the back stack closes the screen, and that close applies the settings to the
        // proxy override.
        shell.getSupportFragmentManager().popBackStackImmediate();
        shadowOf(Looper.getMainLooper()).idle();
        ProxyConfigs applied = WebViewProxy.getInstance().getProxyConfig();
        assertEquals("http://127.0.0.1:3128", applied.getProxyRules().get(0));
        assertTrue(applied.getBypassRules().contains("*.example.org"));

        File saved = new File(CacheFiles.getExternalFilePath(shell, "proxy", "config.txt"));
        // The file may appear after the pop, so the loop polls up to 200 times at 50 ms, about 10
        // seconds, before reading it.
        for (int i = 0; i < 200 && !saved.isFile(); i++) Thread.sleep(50);
        String text = new String(Files.readAllBytes(saved.toPath()));
        // The saved text must hold both the proxyUrl line and enabled=1; the failure message shows
        // the whole file.
        assertTrue(text, text.contains("proxyUrl=http://127.0.0.1:3128") && text.contains("enabled=1"));
    }
}
