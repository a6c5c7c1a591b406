/*
 * Drives the junk cleaner end to end under Robolectric. It plants an app cache, an APK and a
 * thumbnail data file on emulated external storage, grants all-files access through the entrance
 * screen, and lets the scan screen finish on its own threads. It then unticks the APK and walks
 * the Android/data access prompt until its three-show limit is spent. It answers the system
 * cache-clearing request and checks what the clean screen deleted, reported and stored. A second
 * entrance launch reads the stored clean time and skips straight to the no-junk result.
 */
package com.mireria.ui.activity;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;

import com.zennolix.fingerprint.protector.master.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import mireria.scan.TrashAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The junk cleaner from its entrance: storage access, the scan screen, the clean and its result. */
@RunWith(RobolectricTestRunner.class)
public class JunkCleanerFlowTest {
    /**
     * Set at the start of the test; appOp reads its uid and package name, so it must be assigned
     * before any app-op change.
     */
    Application app;

    /**
     * Creates the parent directories, then fills the file with the given number of zero bytes, so
     * its length is exactly the size the scan should count; returns the same file for later
     * existence checks.
     */
    static File write(File file, int bytes) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
        return file;
    }

    /** Runs the main looper until the condition holds; the scan works on its own threads. */
    static void await(BooleanSupplier done) {
        // Polls for at most 30 seconds; each pass advances the paused main looper by 100 ms so
        // posted callbacks run, and yields so the scan's worker threads can progress.
        long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(30);
        while (!done.getAsBoolean() && System.nanoTime() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.yield();
        }
        // The condition is checked once more after the loop, so a condition met on the last pass
        // still passes and only a real timeout fails with "timed out".
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * Sets the op's mode for this app's own uid and package, the pair the screens' access checks
     * look up.
     */
    void appOp(String op, int mode) {
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(op, app.getApplicationInfo().uid, app.getPackageName(), mode);
    }

    @Test
    public void scanChooseCleanThenNoJunkWithinFiveMinutes() throws Exception {
        app = RuntimeEnvironment.getApplication();
        File sd = Environment.getExternalStorageDirectory();
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.game";
        // Installs the package so the cache under its Android/data directory belongs to a known
        // app.
        shadowOf(app.getPackageManager()).installPackage(game);
        write(new File(sd, "Android/data/com.example.game/cache/c.bin"), 3000);
        File apk = write(new File(sd, "Download/old.apk"), 7000);
        File thumbs = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), ".thumbnails");
        // The three sizes can be told apart: 3000 bytes of app cache, 7000 of APK and 9000 of
        // thumbnail data, 19000 in all.
        File thumbData = write(new File(thumbs, ".thumbdata4--1967290299"), 9000);

        // Neither all-files access nor the usage access that Android/data's app caches need.
        org.robolectric.shadows.ShadowEnvironment.addExternalDir("emulated");
        appOp(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, AppOpsManager.MODE_IGNORED);
        appOp(AppOpsManager.OPSTR_GET_USAGE_STATS, AppOpsManager.MODE_IGNORED);
        // Storage access: all-files access is asked, the user grants it, the scan is set up.
        PreScanTrashActivity pre = Robolectric.buildActivity(PreScanTrashActivity.class).setup().get();
        org.robolectric.shadows.ShadowActivity.IntentForResult ask = shadowOf(pre).getNextStartedActivityForResult();
        // The entrance asks for all-files access with an activity started for a result; only its
        // request code is checked here.
        assertEquals(1433, ask.requestCode);
        appOp(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, AppOpsManager.MODE_ALLOWED);
        // The mode is switched to allowed before the result is delivered, so the entrance's check
        // on return sees access and moves on to the scan.
        shadowOf(pre).receiveResult(ask.intent, Activity.RESULT_OK, null);
        await(pre::isFinishing);
        // The scan screen's intent is taken from the application's record of started activities
        // and then built by hand, because Robolectric does not launch it.
        Intent scanIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(ScanTrashActivity.class.getName(), scanIntent.getComponent().getClassName());
        ScanTrashActivity scan = Robolectric.buildActivity(ScanTrashActivity.class, scanIntent).setup().get();
        // The scan runs on background threads, so the test waits until viewState is 3 before
        // reading any result view.
        await(() -> scan.viewState == 3);
        // A progress row a category, with its size once done, then a group each in the result list
        // with its label and size, the total, the recommended items chosen.
        assertEquals(5, scan.categoryContainer.getChildCount());
        assertEquals(app.getString(R.string.junk_log), scan.logItemView.titleView.getText().toString());
        // Sizes are shown in units of 1024 bytes with one decimal: 7000 / 1024 = 6.84 gives "6.8
        // KB", and 9000 / 1024 = 8.79 gives "8.8 KB".
        assertEquals("6.8 KB", scan.apkItemView.sizeView.getText().toString());
        assertEquals("8.8 KB", scan.logItemView.sizeView.getText().toString());
        assertEquals(android.view.View.VISIBLE, scan.listContainer.getVisibility());
        assertEquals(5, scan.adapter.items.size());
        assertEquals(app.getString(R.string.junk_log), ((mireria.scan.TrashGroup) scan.adapter.items.get(3)).title);
        assertEquals(9000, ((mireria.scan.TrashGroup) scan.adapter.items.get(3)).totalSize);
        // The total joins number and unit with no space: 19000 / 1024 = 18.55, shown as "18.6KB".
        assertEquals("18.6KB", scan.sizeNumberText.getText().toString() + scan.sizeUnitText.getText());
        // Three entries start chosen, and the APK is among them, as its checked box below shows.
        assertEquals(3, scan.adapter.selectedItems.size());
        // The APK group opened and its file unchosen: the clean leaves it.
        androidx.recyclerview.widget.RecyclerView list = scan.recyclerView;
        // Clicking the group header at position 2 expands it, so its first child row takes
        // position 3; the idle lets the adapter's change reach the list.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TrashAdapter.ChildViewHolder apkRow = (TrashAdapter.ChildViewHolder) list.findViewHolderForAdapterPosition(3);
        assertTrue(scan.adapter.items.get(2).items.get(0) instanceof junk.ApkJunk);
        assertTrue(apkRow.checkBox.isChecked());
        // Unticking the APK drops it from the choice: 3000 + 9000 = 12000 bytes, and 12000 / 1024
        // = 11.72, hence "11.7 KB" on the clean button.
        apkRow.itemView.performClick();
        assertEquals(2, scan.adapter.selectedItems.size());
        assertEquals(app.getString(R.string.clean_size, "11.7 KB"), scan.cleanButton.getText().toString());

        // No Android/data access: the clean button asks for it, three times at most.
        for (int i = 1; i <= 3; i++) {
            // Each click shows the Android/data access prompt; closing it raises the count stored
            // under show_data_access_permission_dialog_count, so after pass i the count equals i.
            scan.cleanButton.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            android.app.Dialog prompt = ShadowDialog.getLatestDialog();
            assertTrue(prompt.isShowing());
            prompt.findViewById(R.id.dialog_close).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(i, app.getSharedPreferences("trash_clean", 0).getInt("show_data_access_permission_dialog_count", 0));
        }
        // Clearing the recorded dialog makes the null check below prove that the fourth click
        // showed no prompt at all.
        ShadowDialog.reset();
        scan.cleanButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, ShadowDialog.getLatestDialog());
        // App caches go through the system's cache clearing first.
        org.robolectric.shadows.ShadowActivity.IntentForResult clearCache = shadowOf(scan).getNextStartedActivityForResult();
        assertEquals("android.os.storage.action.CLEAR_APP_CACHE", clearCache.intent.getAction());
        // Handing back RESULT_OK for the cache-clearing request finishes the scan screen and
        // starts the clean screen.
        shadowOf(scan).receiveResult(clearCache.intent, Activity.RESULT_OK, null);
        assertTrue(scan.isFinishing());
        Intent cleanIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(CleanTrashActivity.class.getName(), cleanIntent.getComponent().getClassName());

        CleanTrashActivity clean = Robolectric.buildActivity(CleanTrashActivity.class, cleanIntent).setup().get();
        await(() -> clean.summaryText.getVisibility() == android.view.View.VISIBLE);
        // The thumbnail data is deleted while the unticked APK stays; the deleted path is also
        // handed to the media scanner.
        assertFalse(thumbData.exists());
        assertTrue(apk.exists());
        assertTrue(org.robolectric.shadows.ShadowMediaScannerConnection.getSavedPaths().contains(thumbData.getPath()));
        // The app cache the system's screen cleared (3000 bytes) and the thumbdata (9000).
        assertEquals(app.getString(R.string.cleanedSizeFormat, "11.7 KB"), clean.summaryText.getText().toString());
        SharedPreferences trash = app.getSharedPreferences("trash_clean", 0);
        // The stored size is the 12000 bytes cleaned, the same total as the summary; the nonzero
        // time below is what the next entrance compares against.
        assertEquals(12000, trash.getLong("last_clean_junk_size", 0));
        assertTrue(trash.getLong("last_clean_trash_time", 0) > 0);

        // Within five minutes of a clean the entrance goes straight to "no junk".
        PreScanTrashActivity again = Robolectric.buildActivity(PreScanTrashActivity.class).setup().get();
        // Launched again right after the clean, the entrance finishes at once instead of asking
        // for access or scanning.
        assertTrue(again.isFinishing());
        CleanTrashActivity none = Robolectric.buildActivity(CleanTrashActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals(app.getString(R.string.noTrashFound), none.summaryText.getText().toString());
    }
}
