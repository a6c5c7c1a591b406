/*
 * Robolectric tests of HomeActivity over Device's installed apps. They cover its category pages,
 * the lock switch and the unlock dialog, search with highlighting, the entrance buttons, the
 * back-press rating dialog and the contrast of its toolbar icons. setUp clears the singletons,
 * installs the apps and stores that the user is not new and has set a password; open then builds
 * the activity and waits for its first category page. row waits until the ViewPager has laid out
 * the RecyclerView bound to a page's adapter, then returns the row with a given label; locked
 * reads the saved lock list through AppConfig.
 */
package com.zennolix.fingerprint.protector.master.activity;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Process;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.zennolix.fingerprint.protector.master.R;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import java.util.List;
import com.google.common.util.concurrent.MoreExecutors;
import app.config.AppConfig;
import app.config.BackgroundExecutor;
import app.config.PreferenceStore;
import app.dialog.RateAppDialog;
import app.dialog.UnlockConfirmDialog;
import permission.PermissionState;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The home screen: its category tabs, search, locking and unlocking, entrances and back. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * app is set in setUp and home in open, and every test calls open before touching home.
     */
    Application app;
    HomeActivity home;

    @Before
    public void setUp() {
        // Clearing first also drops singletons left behind by other test classes that ran earlier
        // in the same process, not only by an earlier test here.
        tearDown();
        app = RuntimeEnvironment.getApplication();
        Device.install(app);
        // Written before open so the values are in place when the singletons first read the
        // preferences.
        PreferenceStore.getInstance().putBoolean(app, "is_new_user", false);
        PreferenceStore.getInstance().putBoolean(app, "has_set_pwd", true);
    }

    /** The singletons read the preferences once: a fresh start for each test. */
    @After
    public void tearDown() {
        AppConfig.instance = null;
        PreferenceStore.instance = null;
        PermissionState.instance = null;
        // This also undoes the direct executor that startThrowsNothing installs.
        BackgroundExecutor.executor = null;
    }

    void open() {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Waits until the category adapter exists and its page 0 adapter is set, that is, until
        // the app list has been loaded.
        Device.await("the app list", () -> home.categoryAdapter != null && home.categoryAdapter.adapters.get(0) != null);
    }

    /** The row of the app with this label in the page's list, once laid out. */
    View row(int page, String label) {
        // A one-element array so the lambda can hand back the list it finds. Every ViewPager child
        // is cast to RecyclerView, and the one bound to the page's adapter is chosen; the wait
        // ends once that list has at least one row.
        RecyclerView[] list = new RecyclerView[1];
        Device.await("page " + page, () -> {
            for (int i = 0; i < home.viewPager.getChildCount(); i++) {
                View child = home.viewPager.getChildAt(i);
                if (((RecyclerView) child).getAdapter() == home.categoryAdapter.adapters.get(page)) list[0] = (RecyclerView) child;
            }
            return list[0] != null && list[0].getChildCount() > 0;
        });
        // Only rows laid out on screen are searched, so an app scrolled out of view ends in the
        // AssertionError.
        for (int i = 0; i < list[0].getChildCount(); i++) {
            View child = list[0].getChildAt(i);
            if (label.equals(((TextView) child.findViewById(R.id.app_name)).getText().toString())) return child;
        }
        throw new AssertionError(label + " not shown on page " + page);
    }

    List<String> locked() {
        // Read from the stored config on each call, so it reflects what has been saved rather than
        // what the screen shows.
        return Device.labels(AppConfig.getInstance(app).loadLockedApps(app));
    }

    @Test
    public void tabsSearchLockAtOnceAndUnlockThroughTheConfirmDialog() {
        open();
        // Page 0 lists every installed app, all eight entries of Device.APPS.
        assertEquals(7, home.tabLayout.getTabCount());
        assertEquals(Device.APPS.length, home.categoryAdapter.adapters.get(0).items.size());
        home.tabLayout.A(2).l();                     // the Social tab
        assertEquals(2, home.viewPager.getCurrentItem());
        // Page 2 lists exactly one of the installed apps, and page 1 lists six.
        assertEquals(List.of("Telegram"), Device.labels(home.categoryAdapter.adapters.get(2).items));
        assertEquals(6, home.categoryAdapter.adapters.get(1).items.size());   // Hot
        home.tabLayout.A(0).l();

        // A grid cell shows the name and the whole switch.
        View cell = row(0, "Notes"), lock = cell.findViewById(R.id.app_lock);
        assertTrue(cell.findViewById(R.id.app_name).getWidth() > 0);
        // Both positions are window coordinates, so the switch's right edge and the cell's right
        // edge are compared in one frame of reference.
        int[] at = new int[2], lockAt = new int[2];
        cell.getLocationInWindow(at);
        lock.getLocationInWindow(lockAt);
        assertTrue(lockAt[0] + lock.getWidth() <= at[0] + cell.getWidth());
        // Lock Notes with its switch: saved at once.
        lock.performClick();
        Device.await("Notes locked", () -> locked().contains("Notes"));
        // Its switch again asks first; Unlock in the dialog drops the lock.
        row(0, "Notes").findViewById(R.id.app_lock).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(dialog), dialog instanceof UnlockConfirmDialog);
        // Showing the dialog alone leaves the lock saved.
        assertTrue(locked().contains("Notes"));
        dialog.findViewById(R.id.action_unlock).performClick();
        assertFalse(dialog.isShowing());
        Device.await("Notes unlocked", () -> !locked().contains("Notes"));

        // Search from the action bar.
        home.menuItem.expandActionView();
        // Expanding the search view shows the search list.
        assertEquals(View.VISIBLE, home.searchRecycler.getVisibility());
        ((TextView) home.menuItem.getActionView().findViewById(R.id.search_src_text)).setText("mail");
        assertEquals(List.of("Gmail"), Device.labels(home.displayedApps));
        ((TextView) home.menuItem.getActionView().findViewById(R.id.search_src_text)).setText("zzz");
        assertTrue(home.displayedApps.isEmpty());
        // An empty result attaches the empty note to the layout, which the non-null parent shows.
        assertNotNull("no empty note", home.emptyView.getParent());
        home.menuItem.collapseActionView();
        // Collapsing the search brings the pager back.
        assertEquals(View.VISIBLE, home.viewPager.getVisibility());
    }

    @Test
    public void searchForABracketHighlightsItInTheLabel() {
        // Adds one app whose label holds a bracket, on top of the set that setUp installed.
        Device.install(app, new String[][]{{"com.example.work", "Notes [work]"}});
        open();
        home.menuItem.expandActionView();
        ((TextView) home.menuItem.getActionView().findViewById(R.id.search_src_text)).setText("[");
        // The bracket is matched as plain text. A lone "[" is not a valid Java regular expression,
        // so a regex-based filter would fail on it.
        assertEquals(List.of("Notes [work]"), Device.labels(home.displayedApps));
        Device.await("the match shown", () -> home.searchRecycler.getChildCount() == 1);
        Spanned name = (Spanned) ((TextView) home.searchRecycler.getChildAt(0).findViewById(R.id.app_name)).getText();
        ForegroundColorSpan[] spans = name.getSpans(0, name.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        // In "Notes [work]" the bracket sits at index 6, so the single highlight spans 6 to 7, one
        // character.
        assertEquals(6, name.getSpanStart(spans[0]));
        assertEquals(7, name.getSpanEnd(spans[0]));
    }

    @Test
    public void entrancesOpenTheirScreensAndBackAsksForARatingFirst() {
        // The lock's permissions granted, so the rating may be asked.
        ((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        ShadowSettings.setCanDrawOverlays(true);
        open();
        // Each row pairs a button id with the class name of the activity that its click must
        // start.
        Object[][] entrances = {
                {R.id.entrance_vault_icon, "gallery.hidepictures.photovault.lockgallery.p137zl.activities.PrivateFolderActivity"},
                {R.id.entrance_intruder_icon, IntruderMainActivity.class.getName()},
                {R.id.entrance_safe_browser, "jose.applock.Shell"},
                {R.id.junk_icon, "com.mireria.ui.activity.PreScanTrashActivity"},
        };
        // Clears queued intents so each getNextStartedActivity below returns the one started by
        // the click just before it.
        shadowOf(app).clearNextStartedActivities();
        for (Object[] entrance : entrances) {
            home.findViewById((Integer) entrance[0]).performClick();
            assertEquals(entrance[1], shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
        // The settings item is fired through the options menu, the same path a toolbar tap takes.
        assertTrue(shadowOf(home).getOptionsMenu().performIdentifierAction(R.id.menu_setting, 0));
        assertEquals(SettingsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // The first back press shows the rating dialog instead of finishing the activity.
        home.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(dialog), dialog instanceof RateAppDialog && dialog.isShowing());
        assertFalse(home.isFinishing());
        // "Not good" asks for feedback, not for a rating.
        TextView notGood = dialog.findViewById(R.id.dialog_button_top);
        assertEquals(app.getString(R.string.not_good), notGood.getText().toString());
        notGood.performClick();
        // The feedback choice starts an activity and shows no further dialog, so the rating dialog
        // is still the latest one.
        assertNotNull(shadowOf(app).getNextStartedActivity());
        assertSame(dialog, ShadowDialog.getLatestDialog());
        dialog.dismiss();
        // Asked once; with no exit ad to offer, the next back leaves.
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    /** The colour a drawable shows at its middle, drawn over Home's white screen. */
    public static int shown(Drawable icon) {
        // Renders the drawable, stretched over a 48 × 48 white bitmap, and reads the centre pixel
        // (24, 24), so a fully transparent icon reads as white.
        Bitmap bitmap = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        icon.setBounds(0, 0, 48, 48);
        icon.draw(canvas);
        return bitmap.getPixel(24, 24);
    }

    /** Each of the screen's toolbar items is shown, and its icon shows on white. */
    public static void assertToolbarShowsOnWhite(android.app.Activity screen, int... ids) {
        for (int id : ids) {
            // Menu.findItem returns null for an id that is not in the menu, and the calls on the
            // item then throw. A luminance under 0.5 means darker than mid-grey: a white or
            // transparent icon gives 1 and fails, as does a hidden item.
            android.view.MenuItem item = shadowOf(screen).getOptionsMenu().findItem(id);
            assertTrue("toolbar button " + id + " does not show on white",
                    item.isVisible() && Color.luminance(shown(item.getIcon())) < 0.5f);
        }
    }

    /**
     * Native graphics mode makes Robolectric draw real pixels, which shown reads.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void toolbarButtonsShowOnWhiteAndALockedAppLooksLocked() {
        open();
        assertToolbarShowsOnWhite(home, R.id.menu_search, R.id.menu_setting);
        row(0, "Notes").findViewById(R.id.app_lock).performClick();
        Device.await("Notes locked", () -> locked().contains("Notes"));
        // A locked switch and an unlocked switch must differ at their centre pixel.
        assertNotEquals(shown(((ImageView) row(0, "Gmail").findViewById(R.id.app_lock)).getDrawable()),
                shown(((ImageView) row(0, "Notes").findViewById(R.id.app_lock)).getDrawable()));
    }

    /** Home's start runs its work off the main thread in place here: none of it throws. */
    @Test
    public void startThrowsNothing() {
        // A direct executor runs the start's background tasks on the calling thread during open,
        // so any exception from them reaches the test. tearDown clears the executor afterwards.
        BackgroundExecutor.executor = MoreExecutors.newDirectExecutorService();
        open();
    }
}
