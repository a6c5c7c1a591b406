/*
 * Drives the browser under Robolectric: open() builds a shell with a page loaded, and longPress()
 * fakes an anchor hit test, fires the long-click listener the browser put on the WebView, and
 * returns the action panel found by its class-name tag. The first test fires each panel action by
 * id and checks its effect: the clipboard, the started intents, the find bar and its match count,
 * and the download dialog. The second measures panel widths on a 360 dp screen, and the third
 * draws buttons to bitmaps and compares them. Every step idles the main looper first, because
 * fragment transactions commit there and a lookup by tag finds nothing until they do.
 */
package app.panel;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.browser3.BrowserFragment;
import app.catalog.view.LinkItemAdapter;
import jose.applock.Shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A long press on a link opens its panel (copy, share, open, find in page, download); the find bar shows the matches. */
@RunWith(RobolectricTestRunner.class)
public class LinkPanelFindTest {

    /**
     * The long-pressed link; the copy, share and open steps each compare their output with this
     * exact string.
     */
    static final String link = "http://127.0.0.1:8/linked";

    /** The browser with a page open. */
    static Shell open() {
        Shell shell = new app.settings.Screens().shell;
        // Loading a page through the URL input gives the fragment a current tab with a WebView,
        // which the tests reach through getCurrentTab().getCurrentWebView().
        shell.findBrowserFragment().onUrlInput("http://127.0.0.1:8/page");
        return shell;
    }

    @Test
    public void linkPanelActsAndFindBarCountsMatches() {
        Shell shell = open();
        BrowserFragment browser = shell.findBrowserFragment();
        WebView view = browser.getCurrentTab().getCurrentWebView();

        // Action 6 copies: the first item of the primary clip must read back as the link.
        ActionListFragment panel = longPress(shell, view, link);
        panel.dispatchAction(6);
        ClipboardManager clipboard = (ClipboardManager) shell.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Each action is fired on a newly shown panel. Action 5 starts an intent that wraps, under
        // EXTRA_INTENT, an intent carrying the link as EXTRA_TEXT.
        longPress(shell, view, link).dispatchAction(5);
        Intent share = shadowOf(shell).getNextStartedActivity();
        assertEquals(link, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        panel = longPress(shell, view, link);
        boolean canOpen = false;
        // The |= loop scans every item without stopping early, so the open action counts as
        // present if any ActionItem2 in the adapter has id 4.
        for (Object item : panel.adapter.getItems()) canOpen |= item instanceof app.list.ActionItem2 && ((app.list.ActionItem2) item).getId() == 4;
        assertTrue(canOpen);
        // Action 4 also starts a wrapping intent, but the inner intent's data URI is the link.
        panel.dispatchAction(4);
        Intent open = shadowOf(shell).getNextStartedActivity();
        assertEquals(link, ((Intent) open.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());

        // Action 2 opens the find bar; the idle commits its fragment so the lookup by
        // FindFragment.TAG finds it.
        longPress(shell, view, link).dispatchAction(2);
        shadowOf(Looper.getMainLooper()).idle();
        FindFragment bar = (FindFragment) shell.getSupportFragmentManager().findFragmentByTag(FindFragment.TAG);
        assertNotNull(bar);
        bar.searchInput.setText("needle");
        // WebView.FindListener reports a zero-based active match, so (1, 3, true) must show as
        // "2/3": 1 + 1 of 3 matches.
        browser.findResults.onFindResultReceived(1, 3, true);
        assertEquals(View.VISIBLE, bar.countView.getVisibility());
        assertEquals("2/3", bar.countView.getText().toString());
        // Closing removes the find fragment once the looper runs, after which the tag lookup
        // returns null.
        bar.onCloseClicked(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shell.getSupportFragmentManager().findFragmentByTag(FindFragment.TAG));

        // "download" hands the link to the page download's name dialog
        longPress(shell, view, link).dispatchAction(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(shell.getSupportFragmentManager().findFragmentByTag("download"));
    }

    static ActionListFragment longPress(Shell shell, WebView view, String link) {
        // The shadow makes getHitTestResult() report SRC_ANCHOR_TYPE with the link as its extra,
        // so the listener sees a link under the press.
        shadowOf(view).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, link));
        // the engine's long press reaches the listener the browser set on the view
        Object listeners = ReflectionHelpers.getField(view, "mListenerInfo");
        View.OnLongClickListener listener = ReflectionHelpers.getField(listeners, "mOnLongClickListener");
        // The listener must return true, meaning it consumed the long press.
        assertTrue(listener.onLongClick(view));
        shadowOf(Looper.getMainLooper()).idle();
        // The panel is added with its class name as tag; a null result here means it was never
        // shown.
        return (ActionListFragment) shell.getSupportFragmentManager().findFragmentByTag(ActionListFragment.class.getName());
    }

    /** At 360 dp the link panel, the downloads panel and the find bar are as wide as the screen; a 27-letter word shows whole. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void panelsOpenScreenWide() {
        // Under the native graphics mode declared above, views lay out and text measures as on a
        // device, so the widths compared below are measured values.
        Shell shell = open();
        BrowserFragment browser = shell.findBrowserFragment();
        // At w360dp the decor view spans the window, and each panel's content must match this
        // width exactly.
        int screen = shell.getWindow().getDecorView().getWidth();
        assertEquals(screen, longPress(shell, browser.getCurrentTab().getCurrentWebView(), link).content.getWidth());
        // Downloads show in a FloatingPanelFragment tagged with ContainerFragment's class name, as
        // the cast below requires.
        browser.showDownloads();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(screen, ((FloatingPanelFragment) shell.getSupportFragmentManager()
                .findFragmentByTag(ContainerFragment.class.getName())).content.getWidth());
        browser.showFindBar();
        FindFragment bar = browser.findBar;
        // A 27-letter word with no break points: it must fit on its first laid-out line or it
        // would be clipped.
        bar.searchInput.setText("electroencephalographically");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(screen, bar.content.getWidth());
        EditText input = bar.searchInput;
        // getLineWidth(0) is the drawn width of the first line, and it must fit the inner width.
        // For example, a 300 px field with 16 px padding on each side leaves 268 px.
        assertTrue(input.getLayout().getLineWidth(0) <= input.getWidth() - input.getTotalPaddingLeft() - input.getTotalPaddingRight());
    }

    /** The find bar's previous, next and close buttons and the link panel's copy and share buttons look apart and say what they do. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void buttonsLookApartAndSayWhatTheyDo() {
        Shell shell = open();
        BrowserFragment browser = shell.findBrowserFragment();
        // The panel's first RecyclerView child is its header, holding the buttons with
        // LinkItemAdapter.previewButtonId and shareButtonId.
        View header = longPress(shell, browser.getCurrentTab().getCurrentWebView(), link).recyclerView.getChildAt(0);
        apart(header.findViewById(LinkItemAdapter.previewButtonId), header.findViewById(LinkItemAdapter.shareButtonId));
        browser.showFindBar();
        shadowOf(Looper.getMainLooper()).idle();
        View bar = browser.findBar.content;
        apart(bar.findViewById(FindBarLayout.PREV_BUTTON_ID), bar.findViewById(FindBarLayout.NEXT_BUTTON_ID),
                bar.findViewById(FindBarLayout.CLOSE_BUTTON_ID));
    }

    /** Each button, drawn as shown, differs from the others and has a description of its own. */
    static void apart(View... buttons) {
        // Each bitmap is compared with every earlier one, so n buttons give n(n-1)/2 sameAs
        // checks; the three find-bar buttons give three.
        List<Bitmap> drawn = new ArrayList<>();
        Set<CharSequence> words = new HashSet<>();
        for (View button : buttons) {
            // createBitmap throws for a zero width or height, so every button must already be laid
            // out when apart runs.
            Bitmap bitmap = Bitmap.createBitmap(button.getWidth(), button.getHeight(), Bitmap.Config.ARGB_8888);
            button.draw(new Canvas(bitmap));
            for (Bitmap other : drawn) assertFalse(other.sameAs(bitmap));
            drawn.add(bitmap);
            // Set.add returns false for a repeat, so a shared description fails just as a missing
            // one does; the failure message is the description itself, or "null".
            assertTrue(String.valueOf(button.getContentDescription()), button.getContentDescription() != null && words.add(button.getContentDescription()));
        }
    }
}
