/*
 * Test helper that the settings, rule-list, site and storage tests share, built on Robolectric's
 * paused main looper. The constructor registers a WebView package with the shadow, then builds and
 * sets up a Shell activity. Instance methods open screens on that shell and read its fragment
 * stack. Static methods tap rows, wait for work, search view trees, read toasts and set up storage
 * access. Almost every step ends with idle(), because fragment transactions, clicks and dialog
 * choices are posted to the main looper and take effect only when it runs.
 */
package app.settings;

import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

import java.util.List;

import fragment.RecyclerFragment;
import jose.applock.Shell;
import util.FragmentNav;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Test helper: starts the browser and opens settings screens over it the way their rows do. */
public final class Screens {
    public final Shell shell;

    public Screens() {
        // The WebView package is registered before the activity is built, so it is already in
        // place while setup creates the browser.
        PackageInfo webView = new PackageInfo();
        webView.packageName = "com.android.webview";
        webView.versionName = "120.0.0.0";
        ShadowWebView.setCurrentWebViewPackage(webView);
        shell = Robolectric.buildActivity(Shell.class).setup().get();
        // Runs the work that setup posted, before the browser fragment is looked up.
        idle();
        assertNotNull(shell.findBrowserFragment());
    }

    public static void idle() {
        // Runs every task already due on the paused main looper; tasks posted with a delay stay
        // queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Closes the app database's shared handle (a static field, so it outlives the test's
     * application) so the next test opens its own database instead of this one.
     */
    public static void closeDatabase() {
        if (app.database.ViaDatabaseHelper.database != null) {
            app.database.ViaDatabaseHelper.database.close();
            app.database.ViaDatabaseHelper.database = null;
        }
    }

    /** A card at sdcard0, and all-files access allowed to the app (under both of its uids). */
    public static void allowStorage(android.content.Context context) {
        org.robolectric.shadows.ShadowEnvironment.addExternalDir("sdcard0");
        // The process uid and the application's uid are both covered, so a package lookup or
        // app-op check made under either uid finds the package and the MODE_ALLOWED answer.
        for (int uid : new int[]{android.os.Process.myUid(), context.getApplicationInfo().uid}) {
            shadowOf(context.getPackageManager()).setPackagesForUid(uid, context.getPackageName());
            shadowOf((android.app.AppOpsManager) context.getSystemService(android.content.Context.APP_OPS_SERVICE))
                    .setMode(android.app.AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, uid, context.getPackageName(),
                            android.app.AppOpsManager.MODE_ALLOWED);
        }
    }

    /** Waits (bounded) for background work, running the main looper meanwhile. */
    public static void await(java.util.function.BooleanSupplier done) {
        // The deadline is 10 s of wall-clock time. Between polls the main looper is idled so work
        // posted back to it can run, and the 5 ms sleep gives other threads time. A timeout or an
        // interrupt fails the test with AssertionError.
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One last idle runs whatever the finished work posted just before done became true.
        idle();
    }

    /** The words of the latest toast: the app's toasts show them in their toast_text view. */
    public static String toast() {
        return ((android.widget.TextView) org.robolectric.shadows.ShadowToast.getLatestToast().getView()
                .findViewById(com.zennolix.fingerprint.protector.master.R.id.toast_text)).getText().toString();
    }

    /** The first view under root, root included, that matches; null when none does. */
    public static View find(View root, java.util.function.Predicate<View> match) {
        // This is a depth-first, pre-order search: root is tested before its children, and
        // children are tested in index order. A view that is not a ViewGroup only tests itself.
        if (match.test(root)) return root;
        for (int i = 0; root instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) root).getChildCount(); i++) {
            View found = find(((android.view.ViewGroup) root).getChildAt(i), match);
            if (found != null) return found;
        }
        return null;
    }

    /** A dialog's answer with the typed texts. */
    public static ui.dialog.DialogBuilder.Result typed(String... texts) {
        // The varargs array becomes editTexts as it is, so typed("a") gives a one-element array.
        ui.dialog.DialogBuilder.Result result = ui.dialog.DialogBuilder.Result.create();
        result.editTexts = texts;
        return result;
    }

    /** Opens the screen from the browser, as a settings row does. */
    public <T extends Fragment> T open(Class<T> screen) {
        // Idling commits the navigation before top() reads the stack. If another screen ends up on
        // top, the cast throws ClassCastException.
        FragmentNav.navigate(shell.findBrowserFragment(), screen);
        idle();
        return screen.cast(top());
    }

    /** The screen on top of the browser's stack. */
    public Fragment top() {
        // The last entry of getFragments is taken as the top screen. An empty list makes get(-1)
        // throw.
        List<Fragment> fragments = shell.getSupportFragmentManager().getFragments();
        return fragments.get(fragments.size() - 1);
    }

    /** Taps the list row at the position. */
    public static void click(RecyclerFragment screen, int position) {
        clickRow(screen.recyclerView, position);
    }

    /** Scrolls the row into view and taps it. */
    public static void clickRow(RecyclerView list, int position) {
        // Scrolling and then idling lets layout bind the row. findViewHolderForAdapterPosition
        // returns null for a position that is not laid out, which the assert reports with the row
        // number.
        list.scrollToPosition(position);
        idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        View row = holder.itemView;
        // Idling after the click runs whatever the row's handler posted, such as a navigation or a
        // dialog.
        row.performClick();
        idle();
    }
}
