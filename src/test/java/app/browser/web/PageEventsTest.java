/*
 * Runs one long scenario against the WebChromeClient and WebViewClient that the browser registered
 * on a tab's WebView, calling their callbacks directly as a page would. Each step answers the
 * dialog the browser shows, using the latest dialog, and checks what reached the handler objects
 * built here. The steps cover a JS alert, HTTP auth, an SSL error remembered through a checkbox,
 * camera and microphone under a site rule, geolocation, popups, the file chooser, a full-screen
 * custom view and the toolbar accent colour. All steps share one activity, tab and answer slot, so
 * their order matters.
 */
package app.browser.web;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.HttpAuthHandler;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.browser3.BrowserFragment;
import configdata.CacheEntry;
import jose.applock.Shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What a page asks of the browser, reported through the clients its tab registered. */
@RunWith(RobolectricTestRunner.class)
public class PageEventsTest {

    /**
     * Clicks a view in the most recent dialog, then idles the main looper so the work the click
     * posts has run before the caller asserts.
     */
    static void click(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Collects EditText views depth-first in child order; for the auth dialog, the first is the
     * user name and the second the password.
     */
    static void editTexts(View v, List<EditText> out) {
        if (v instanceof EditText) out.add((EditText) v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) editTexts(((ViewGroup) v).getChildAt(i), out);
    }

    @Test
    public void dialogsAuthSslPermissionsPopupsFilesVideoAndAccent() {
        ShadowWebView.setCurrentWebViewPackage(new android.content.pm.PackageInfo());
        Shell shell = Robolectric.buildActivity(Shell.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        BrowserFragment browser = shell.findBrowserFragment();
        // No server runs in this test; everything the page does comes from the direct client calls
        // below.
        String url = "http://127.0.0.1:8/page";
        browser.onUrlInput(url);
        WebView view = browser.getCurrentTab().getCurrentWebView();
        WebChromeClient chrome = shadowOf(view).getWebChromeClient();
        WebViewClient client = shadowOf(view).getWebViewClient();
        // Pushing the URL into the shadow's history makes the view report it as its current page,
        // which the host-based steps below rely on.
        shadowOf(view).pushEntryToHistory(url);

        // A one-slot array lets lambdas and anonymous classes store a result that the test reads
        // afterwards; each step overwrites it.
        Object[] answer = new Object[1];
        // Tapping the alert's positive button must complete the JsResult, which calls the receiver
        // passed to its constructor.
        chrome.onJsAlert(view, url, "Hello", new JsResult(r -> answer[0] = "alert done"));
        click(app.R.id.tv_positive);
        assertEquals("alert done", answer[0]);

        client.onReceivedHttpAuthRequest(view, new HttpAuthHandler() {
            @Override public void proceed(String user, String password) { answer[0] = user + ":" + password; }
        }, "127.0.0.1", "realm");
        List<EditText> fields = new ArrayList<>();
        editTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), fields);
        // The first field found takes the user and the second the password; proceed must receive
        // "ann:secret".
        fields.get(0).setText("ann");
        fields.get(1).setText("secret");
        click(app.R.id.tv_positive);
        assertEquals("ann:secret", answer[0]);

        // An untrusted-certificate error for the page URL, with a certificate valid from the epoch
        // until now.
        SslError error = new SslError(SslError.SSL_UNTRUSTED, new SslCertificate("127.0.0.1", "test", new Date(0), new Date()), url);
        int[] proceeded = new int[1];
        SslErrorHandler ssl = new SslErrorHandler() {
            @Override public void proceed() { proceeded[0]++; }
        };
        client.onReceivedSslError(view, ssl, error);
        Dialog prompt = ShadowDialog.getLatestDialog();
        // The checkbox is ticked before proceeding, so the choice is remembered for this error.
        prompt.findViewById(app.R.id.checkbox).performClick();
        click(app.R.id.tv_positive);
        // The same error a second time must proceed without a new dialog: proceeded reaches 2 and
        // the latest dialog is still the first prompt.
        client.onReceivedSslError(view, ssl, error);
        assertEquals(2, proceeded[0]);
        assertSame("remembered: no second prompt", prompt, ShadowDialog.getLatestDialog());

        // The rule's values are 1 for camera and 2 for microphone, and the app holds only the
        // CAMERA permission. With that rule, the request must be granted with video capture alone
        // and must not call deny.
        CacheEntry rule = new CacheEntry();
        rule.values.put(CacheEntry.ENABLED, true);
        rule.values.put(CacheEntry.CAMERA, 1);
        rule.values.put(CacheEntry.MICROPHONE, 2);
        browser.presenter.siteStore.save("127.0.0.1", rule);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        List<String> granted = new ArrayList<>();
        chrome.onPermissionRequest(new PermissionRequest() {
            @Override public Uri getOrigin() { return Uri.parse("http://127.0.0.1:8/"); } @Override public String[] getResources() { return new String[]{RESOURCE_VIDEO_CAPTURE, RESOURCE_AUDIO_CAPTURE}; }
            @Override public void grant(String[] resources) { granted.addAll(java.util.Arrays.asList(resources)); } @Override public void deny() { granted.add("denied"); }
        });
        assertEquals(java.util.Collections.singletonList(PermissionRequest.RESOURCE_VIDEO_CAPTURE), granted);

        chrome.onGeolocationPermissionsShowPrompt("http://127.0.0.1:8", (origin, allow, retain) -> answer[0] = origin + allow);
        click(app.R.id.tv_positive);
        assertEquals("http://127.0.0.1:8true", answer[0]);

        WebView.WebViewTransport transport = view.new WebViewTransport();
        // With isUserGesture false the popup is blocked and the tab count stays 1. With true, a
        // second tab opens and its WebView is handed back through the transport.
        chrome.onCreateWindow(view, false, false, Message.obtain(new Handler(Looper.getMainLooper()), 0, transport));
        assertEquals("a popup without a tap is blocked", 1, browser.getTabCount());
        chrome.onCreateWindow(view, false, true, Message.obtain(new Handler(Looper.getMainLooper()), 0, transport));
        assertEquals(2, browser.getTabCount());
        assertSame(browser.getCurrentTab().getCurrentWebView(), transport.getWebView());
        // The first tab is selected again before the file chooser step.
        browser.selectTab(0);

        Uri[][] files = new Uri[1][];
        // The browser must start the params' intent for a result. The result's data then reaches
        // the callback as its first Uri.
        chrome.onShowFileChooser(view, uris -> files[0] = uris, new WebChromeClient.FileChooserParams() {
            @Override public int getMode() { return MODE_OPEN; } @Override public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            @Override public boolean isCaptureEnabled() { return false; } @Override public CharSequence getTitle() { return null; }
            @Override public String getFilenameHint() { return null; } @Override public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }
        });
        Intent pick = shadowOf(shell).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(shell).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Uri.parse("content://media/1"), files[0][0]);

        // The custom view must be attached to the activity's content view and detached on hide,
        // which also calls the hide callback.
        View video = new View(shell);
        boolean[] hidden = new boolean[1];
        chrome.onShowCustomView(video, () -> hidden[0] = true);
        assertSame(shell.findViewById(android.R.id.content), video.getParent());
        chrome.onHideCustomView();
        assertNull(video.getParent());
        assertTrue(hidden[0]);

        // After the page starts and finishes, 300 ms of idling runs the delayed work. The view's
        // accent colour must then be the toolbar background and must be stored in PermissionCache
        // under the "host:port" key.
        client.onPageStarted(view, url, null);
        client.onPageFinished(view, url);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        int accent = ((app.tab.ConfigurableWebView) view).getAccentColor();
        assertEquals(accent, ((ColorDrawable) browser.toolbar.getBackground()).getColor());
        assertEquals(accent, app.storage2.PermissionCache.getInstance().getPermission("127.0.0.1:8"));
    }
}
