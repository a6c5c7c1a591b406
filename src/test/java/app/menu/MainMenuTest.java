/*
 * Robolectric tests that drive the browser's menu sheet inside the Shell activity and check what
 * each entry changes: preferences, the current tab's WebView, dialogs, started intents, the
 * fragment stack and the saved menu layout. start builds the activity and picks up its
 * BrowserFragment, and it must run before choose, shown or back, because they read the two fields
 * it sets. choose opens the sheet with the menu button and fires one entry, shown finds the screen
 * that an entry opened, and back pops that screen so the next entry starts from the browser. The
 * main looper is idled after each click because the sheet and the screens it opens appear through
 * posted work.
 */
package app.menu;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.Arrays;

import androidx.fragment.app.Fragment;
import app.browser3.BrowserFragment;
import app.inject.ComponentLocator;
import app.settings.UserAgentFragment;
import app.settings2.PreferenceStore;
import jose.applock.Shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main menu: each item acts on the page or the settings; the menu editor changes the items. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    /**
     * Both are set by start, and the other helpers read them, so each test calls start first.
     */
    Shell shell;
    BrowserFragment browser;

    /**
     * Opens the sheet and acts on one entry. The sheet is found by its class-name tag only after
     * the looper has run the click's posted work. MORE goes to the sheet's close button, and that
     * is how the tests reach the menu editor (MenuFragment). Any other id is turned into an
     * adapter position through findItemById and indexOf, and onItemClick is given a null view.
     */
    void choose(int id) {
        browser.menuButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MenuSheetFragment sheet = (MenuSheetFragment) shell.getSupportFragmentManager().findFragmentByTag(MenuSheetFragment.class.getName());
        if (id == BrowserMenus.MORE) {
            sheet.onCloseClick(sheet.closeButton);
        } else {
            sheet.onItemClick(null, sheet.menuItems.indexOf(sheet.findItemById(id)));
        }
        // Idles again so the entry's effect, such as a new screen, a dialog or a started intent,
        // is in place before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    <T extends Fragment> T shown(Class<T> type) {
        // Returns the first fragment of the type among the activity's top-level fragments, or null
        // if none is shown. Fragments held by another fragment's child manager are not searched,
        // which is why the tests reach those through getChildFragmentManager.
        for (Fragment f : shell.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        return null;
    }

    @Test
    public void itemsActAndEditorChangesThem() throws Exception {
        start();
        // Nothing has to answer at this address, because the shadowed WebView only records loads.
        // The share text, the QR payload and the app-lock host below are all compared with this
        // URL or its host.
        String url = "http://127.0.0.1:8/menu";
        browser.onUrlInput(url);
        WebView view = browser.getCurrentTab().getCurrentWebView();
        PreferenceStore prefs = ComponentLocator.getSettings();

        choose(BrowserMenus.DESKTOP_SITE);
        assertTrue(prefs.isDesktopMode());
        // The ad-block entry toggles, so its state is read first and the test makes no assumption
        // about the starting value.
        boolean adblock = prefs.getAppSettings().isAdBlockEnabled();
        choose(BrowserMenus.INLINE_AD_BLOCK);
        assertEquals(!adblock, prefs.getAppSettings().isAdBlockEnabled());
        choose(BrowserMenus.APP_LOCK);
        assertTrue(ComponentLocator.getAppLockManager().find("127.0.0.1").isLocked());

        choose(BrowserMenus.SHARE);
        // Share starts an intent that wraps the send intent in EXTRA_INTENT, as a chooser does.
        // The page URL travels as the inner intent's EXTRA_TEXT.
        Intent share = shadowOf(shell).getNextStartedActivity();
        assertEquals(url, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        choose(BrowserMenus.QR_CODE);
        // The QR dialog's custom view holds the code image as its first child.
        ImageView image = (ImageView) ((android.view.ViewGroup) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.custom)).getChildAt(0);
        Bitmap code = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // The bitmap's ARGB pixels are decoded with ZXing, so the test checks the payload the code
        // carries rather than how it is drawn.
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        assertEquals(url, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText());

        choose(BrowserMenus.TRANSLATE);
        // Translate acts on the current tab by loading a javascript: URL into its WebView.
        assertTrue(shadowOf(view).getLastLoadedUrl().startsWith("javascript:"));

        choose(BrowserMenus.TEXT_ZOOM);
        AlertDialog zoom = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's rows are taken in TEXT_ZOOMS' order, so the index of 150 in that array is
        // the row to click. Arrays.binarySearch needs TEXT_ZOOMS sorted ascending and would give a
        // negative index if 150 were missing.
        shadowOf(zoom.getListView()).performItemClick(Arrays.binarySearch(BrowserFragment.TEXT_ZOOMS, 150));
        assertEquals(150, prefs.getTextZoom());
        // The choice is both stored in the preferences and applied to the open tab's WebView
        // settings.
        assertEquals(150, view.getSettings().getTextZoom());

        choose(BrowserMenus.USER_AGENT);
        assertNotNull(shown(UserAgentFragment.class));
        shell.getSupportFragmentManager().popBackStackImmediate();

        choose(BrowserMenus.MORE);
        MenuFragment editor = shown(MenuFragment.class);
        int added = prefs.getAddedMenuIds().length;
        int position = editor.items.indexOf(findItem(editor, BrowserMenus.SHARE));
        // Clicking an added entry in the editor moves it to the other list. saveMenus writes the
        // editor's state to the preferences, so the lists are read only after it.
        editor.onItemClick(null, position, (BrowserMenuItem) editor.items.get(position));
        editor.saveMenus();
        assertEquals(added - 1, prefs.getAddedMenuIds().length);
        assertFalse(contains(prefs.getAddedMenuIds(), BrowserMenus.SHARE));
        assertTrue(contains(prefs.getOtherMenuIds(), BrowserMenus.SHARE));
        // The first two added ids are kept so the test can check that the drag below swaps them.
        int first = prefs.getAddedMenuIds()[0], second = prefs.getAddedMenuIds()[1];
        androidx.recyclerview.widget.RecyclerView list = editor.recyclerView;
        // Editor positions run one ahead of the saved ids: dragging position 1 onto position 2
        // swaps added ids 0 and 1, as the next asserts show, so position 0 holds no added entry.
        // The trailing zeros are the drop coordinates.
        editor.new DragCallback().onMoved(list, list.findViewHolderForAdapterPosition(1), 1, list.findViewHolderForAdapterPosition(2), 2, 0, 0);
        editor.saveMenus();
        assertEquals(second, prefs.getAddedMenuIds()[0]);
        assertEquals(first, prefs.getAddedMenuIds()[1]);
        // Confirming the edit with null arguments restores the default layout. Afterwards the
        // removed share entry is back, and the added list holds exactly DEFAULT_IDS.length ids.
        editor.onEditConfirmed(null, null);
        editor.saveMenus();
        assertTrue(contains(prefs.getAddedMenuIds(), BrowserMenus.SHARE));
        assertEquals(BrowserMenus.DEFAULT_IDS.length, prefs.getAddedMenuIds().length);
        shell.getSupportFragmentManager().popBackStackImmediate();

        choose(BrowserMenus.NIGHT_MODE);
        assertTrue(prefs.isNightMode());
    }

    void start() {
        // Gives WebView.getCurrentWebViewPackage a package to return while the browser starts,
        // instead of null.
        ShadowWebView.setCurrentWebViewPackage(new android.content.pm.PackageInfo());
        // setup takes the activity through create, start, resume and visible. The idle then runs
        // posted work before the browser fragment is looked up.
        shell = Robolectric.buildActivity(Shell.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        browser = shell.findBrowserFragment();
    }

    /**
     * Pops the top screen and idles, so the browser is on top again before the next choose.
     */
    void back() {
        shell.getSupportFragmentManager().popBackStackImmediate();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void menuOpensLibraryDownloadsTilesSkinsAndAllSettings() {
        start();

        choose(BrowserMenus.LIBRARY);
        app.history2.TabsFragment library = shown(app.history2.TabsFragment.class);
        assertEquals(3, library.viewPager.getAdapter().getItemCount()); // bookmarks, history, offline pages
        app.bookmarks.BookmarksFragment bookmarks = (app.bookmarks.BookmarksFragment) library.getChildFragmentManager().getFragments().get(0);
        app.settings.Screens.await(() -> bookmarks.bookmarkViewModel.currentFolder.getValue() != null); // its first page loaded
        back();
        choose(BrowserMenus.DOWNLOADS);
        assertTrue(shown(app.panel.ContainerFragment.class).getChildFragmentManager().getFragments().get(0)
                instanceof app.browser2.FileBrowserFragment);
        back();
        choose(BrowserMenus.HOME_TILES);
        assertNotNull(shown(app.favorite.PagerFragment.class));
        back();
        choose(BrowserMenus.SKINS);
        assertNotNull(shown(ui.drawable.ThemeImportFragment.class));
        back();
        choose(BrowserMenus.SETTINGS);
        app.settings.Screens.click(shown(app.settings.SettingsFragment.class), 5); // Sync
        assertNotNull(shown(feedback.ui.FeedbackFragment.class));
    }

    @Test
    public void desktopSiteReloadsThePageWithTheDesktopAgentAndBack() {
        start();
        browser.onUrlInput("http://127.0.0.1:8/desktop");
        WebView view = browser.getCurrentTab().getCurrentWebView();
        // The mobile agent is captured before the first toggle so the second toggle can be checked
        // against it.
        String mobile = view.getSettings().getUserAgentString();

        choose(BrowserMenus.DESKTOP_SITE);
        assertEquals(app.files.UserAgentUtils.DESKTOP, view.getSettings().getUserAgentString());
        // A second choice turns desktop mode off again and puts back the agent captured above.
        choose(BrowserMenus.DESKTOP_SITE);
        assertEquals(mobile, view.getSettings().getUserAgentString());
    }

    @Test
    public void bookmarkCellAndLinkSaveRowSayWhatTheyDo() {
        ComponentLocator.getBillingClient().clearItems(); // the store outlives a test in this process
        start();
        browser.onUrlInput("http://127.0.0.1:8/texts");
        browser.menuButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MenuSheetFragment sheet = (MenuSheetFragment) shell.getSupportFragmentManager().findFragmentByTag(MenuSheetFragment.class.getName());
        // The bookmark entry's title reflects whether the current page is bookmarked. After the
        // click, the sheet is opened again and found afresh so the new title can be read.
        assertEquals("Add bookmark", sheet.findItemById(BrowserMenus.BOOKMARK).getTitle());
        sheet.onItemClick(null, sheet.menuItems.indexOf(sheet.findItemById(BrowserMenus.BOOKMARK)));
        shadowOf(Looper.getMainLooper()).idle();
        browser.menuButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        sheet = (MenuSheetFragment) shell.getSupportFragmentManager().findFragmentByTag(MenuSheetFragment.class.getName());
        assertEquals("Bookmarked", sheet.findItemById(BrowserMenus.BOOKMARK).getTitle());
        sheet.dismiss();

        // The link panel lists its actions as rows in an ActionListFragment, and the row with id 3
        // is the one that saves the page.
        browser.showLinkPanel("http://127.0.0.1:8/linked", null, false);
        shadowOf(Looper.getMainLooper()).idle();
        String save = null;
        for (Object row : shown(app.panel.ActionListFragment.class).adapter.getItems()) {
            // Scans every row and keeps the label of the last ActionItem2 with id 3. If no row
            // matches, save stays null and the assert fails.
            if (row instanceof app.list.ActionItem2 && ((app.list.ActionItem2) row).getId() == 3) save = ((app.list.ActionItem2) row).getLabel();
        }
        assertEquals("Save page offline", save);
    }

    @Test
    public void bookmarkOpenedInTheLibraryLoadsInTheTab() {
        app.settings.Screens.closeDatabase();
        app.bookmark2.BookmarkStore2 store = ComponentLocator.getBillingClient();
        store.clearItems(); // the store outlives a test in this process
        // Saved before start so the library's bookmarks page finds it on its first load.
        store.saveItem(app.bookmark2.BookmarkItem.create("b", "http://127.0.0.1:8/saved", "Saved"));
        start();

        choose(BrowserMenus.LIBRARY);
        app.bookmarks.BookmarksFragment bookmarks = (app.bookmarks.BookmarksFragment)
                shown(app.history2.TabsFragment.class).getChildFragmentManager().getFragments().get(0);
        // Waits until the bookmark list has loaded and is non-empty, since item 0 is clicked next.
        app.settings.Screens.await(() -> bookmarks.bookmarkViewModel.getItems().getValue() != null
                && !bookmarks.bookmarkViewModel.getItems().getValue().isEmpty());
        bookmarks.onItemClick(null, 0, bookmarks.bookmarkViewModel.getItems().getValue().get(0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, shown(app.history2.TabsFragment.class));
        assertEquals("http://127.0.0.1:8/saved", shadowOf(browser.getCurrentTab().getCurrentWebView()).getLastLoadedUrl());
    }

    @Test
    public void draggedGridComesToRestOnThePageStart() {
        start();
        browser.menuButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MenuSheetFragment sheet = (MenuSheetFragment) shell.getSupportFragmentManager().findFragmentByTag(MenuSheetFragment.class.getName());
        androidx.recyclerview.widget.RecyclerView grid = sheet.recyclerView;
        int width = grid.getWidth();
        // The swipe below can only come to rest on a second page, so the sheet must hold more
        // entries than columns * 5 and the grid must have a measured width.
        assertTrue(width > 0 && sheet.menuItems.size() > sheet.columns * 5); // more than one page
        // Each row gives an action and an x position as a fraction of the grid's width, all at y =
        // 10. The finger goes down at 0.9, moves to 0.8, then moves to 0.1 and lifts at 0.1, which
        // is a leftward drag toward the next page.
        for (float[] touch : new float[][] {{MotionEvent.ACTION_DOWN, 0.9f}, {MotionEvent.ACTION_MOVE, 0.8f}, {MotionEvent.ACTION_MOVE, 0.1f}, {MotionEvent.ACTION_UP, 0.1f}}) {
            grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, (int) touch[0], touch[1] * width, 10, 0));
        }
        // The expected 7/10 is the travel from the first move (0.8) to the release (0.1); the step
        // from the down event to the first move is not counted. For a 1000 px grid that is 700 px,
        // within 50.
        assertEquals(width * 7 / 10, grid.computeHorizontalScrollOffset(), width / 20); // let go partway
        // Steps the looper in 16 ms frames, at most 100 times (1.6 s of looper time), until the
        // settling scroll stops.
        for (int i = 0; i < 100 && grid.getScrollState() != androidx.recyclerview.widget.RecyclerView.SCROLL_STATE_IDLE; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        // At rest the grid is exactly one page width along, and the indicator shows page 1.
        assertEquals(width, grid.computeHorizontalScrollOffset());
        assertEquals(1, sheet.pageIndicator.getCurrentIndex());
    }

    /**
     * Linear search over the editor's items that skips entries which are not BrowserMenuItem. It
     * returns null if the id is absent.
     */
    static BrowserMenuItem findItem(MenuFragment editor, int id) {
        for (Object o : editor.items) if (o instanceof BrowserMenuItem && ((BrowserMenuItem) o).getId() == id) return (BrowserMenuItem) o;
        return null;
    }

    static boolean contains(int[] ids, int id) {
        for (int i : ids) if (i == id) return true;
        return false;
    }
}
