package app.panel;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import app.browser3.BrowserFragment;
import jose.applock.Shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A long press on a link opens its panel (copy, share, open, find in page, download); the find bar shows the matches. */
@RunWith(RobolectricTestRunner.class)
public class LinkPanelFindTest {

    @Test
    public void linkPanelActsAndFindBarCountsMatches() {
        android.content.pm.PackageInfo pkg = new android.content.pm.PackageInfo();
        pkg.packageName = "com.android.webview";
        ShadowWebView.setCurrentWebViewPackage(pkg);
        Shell shell = Robolectric.buildActivity(Shell.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        BrowserFragment browser = shell.findBrowserFragment();
        browser.onUrlInput("http://127.0.0.1:8/page");
        WebView view = browser.getCurrentTab().getCurrentWebView();
        String link = "http://127.0.0.1:8/linked";

        ActionListFragment panel = longPress(shell, view, link);
        panel.dispatchAction(6);
        ClipboardManager clipboard = (ClipboardManager) shell.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        longPress(shell, view, link).dispatchAction(5);
        Intent share = shadowOf(shell).getNextStartedActivity();
        assertEquals(link, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        panel = longPress(shell, view, link);
        boolean canOpen = false;
        for (Object item : panel.adapter.getItems()) canOpen |= item instanceof app.list.ActionItem2 && ((app.list.ActionItem2) item).getId() == 4;
        assertTrue(canOpen);
        panel.dispatchAction(4);
        Intent open = shadowOf(shell).getNextStartedActivity();
        assertEquals(link, ((Intent) open.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());

        longPress(shell, view, link).dispatchAction(2);
        shadowOf(Looper.getMainLooper()).idle();
        FindFragment bar = (FindFragment) shell.getSupportFragmentManager().findFragmentByTag(FindFragment.TAG);
        assertNotNull(bar);
        bar.searchInput.setText("needle");
        browser.findResults.onFindResultReceived(1, 3, true);
        assertEquals(View.VISIBLE, bar.countView.getVisibility());
        assertEquals("2/3", bar.countView.getText().toString());
        bar.onCloseClicked(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shell.getSupportFragmentManager().findFragmentByTag(FindFragment.TAG));

        // "download" hands the link to the page download's name dialog
        longPress(shell, view, link).dispatchAction(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(shell.getSupportFragmentManager().findFragmentByTag("download"));
    }

    static ActionListFragment longPress(Shell shell, WebView view, String link) {
        shadowOf(view).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, link));
        // the engine's long press reaches the listener the browser set on the view
        Object listeners = ReflectionHelpers.getField(view, "mListenerInfo");
        View.OnLongClickListener listener = ReflectionHelpers.getField(listeners, "mOnLongClickListener");
        assertTrue(listener.onLongClick(view));
        shadowOf(Looper.getMainLooper()).idle();
        return (ActionListFragment) shell.getSupportFragmentManager().findFragmentByTag(ActionListFragment.class.getName());
    }
}
