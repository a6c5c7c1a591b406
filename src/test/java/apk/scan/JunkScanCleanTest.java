/*
 * Robolectric test of the junk scan and clean from end to end. It installs two packages, writes
 * dummy files of known sizes under external storage, runs one worker thread per scan category and
 * waits on the session latch, then checks which category got each file by type and size. It then
 * collects the selected items, builds the clean screen from the intent startWithItems sends, and
 * pumps the main looper until the chosen files are gone. Finally it checks which files survived
 * and the cleaned size stored in preferences.
 */
package apk.scan;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;

import com.mireria.ui.activity.CleanTrashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import junk.JunkFile;
import mireria.scan.ItemIndex;
import mireria.scan.TrashCategoryGroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The junk scan: each category finds its own kind of file; the clean deletes the chosen ones. */
@RunWith(RobolectricTestRunner.class)
public class JunkScanCleanTest {

    /**
     * Creates the parent folders and writes a zero-filled file of exactly the given size, so each
     * file's size identifies it in the assertions.
     */
    private static File write(File file, int bytes) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
        return file;
    }

    /**
     * Renders a group as "ClassName size;" per item in list order, so one assertion checks kind,
     * size and order together.
     */
    private static String kinds(TrashCategoryGroup group) {
        StringBuilder out = new StringBuilder();
        for (JunkFile item : group.items) out.append(item.getClass().getSimpleName()).append(' ').append(item.size.get()).append(';');
        return out.toString();
    }

    @Test
    public void scanFindsEachKindInItsCategoryThenCleanDeletesChosen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File sd = Environment.getExternalStorageDirectory();
        // An installed app's cache folder, an uninstalled app's leftover, an APK, thumbnails (one
        // the media store doesn't list), an installed chat app's log folder.
        for (String pkg : new String[]{"com.example.game", "com.tencent.tim"}) {
            // Installing these packages decides which Android/data folders belong to installed
            // apps; com.example.gone is left uninstalled.
            PackageInfo installed = new PackageInfo();
            installed.packageName = pkg;
            shadowOf(app.getPackageManager()).installPackage(installed);
        }
        File appCache = write(new File(sd, "Android/data/com.example.game/cache/c.bin"), 3000);
        File leftover = write(new File(sd, "Android/data/com.example.gone/cache/old.bin"), 5000);
        File thumbs = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), ".thumbnails");
        File apk = write(new File(sd, "Download/old.apk"), 7000);
        File thumbJpg = write(new File(thumbs, "t1.jpg"), 1100);
        File thumbCache = write(new File(thumbs, "t2.jpg.hwbk"), 1300);
        File thumbData = write(new File(thumbs, ".thumbdata4--1967290299"), 9000);
        File chatLog = write(new File(sd, "Android/data/com.tencent.tim/files/tbslog/t.log"), 2500);

        // The test replaces the session latch with one counting every category and starts a Worker
        // per category on its own threads, so await returns only after all of them count down.
        Scanner2 scanner = new Scanner2(app);
        scanner.startScan(false);
        ScanSession session = scanner.session;
        session.latch = new CountDownLatch(session.categories.size());
        for (int i = 0; i < session.categories.size(); i++) {
            new Thread(new ScanSession.Worker(session, session.categories.valueAt(i))).start();
        }
        // Fails if any worker hasn't counted down within 20 seconds.
        assertTrue(session.latch.await(20, TimeUnit.SECONDS));

        // Categories are read by index 0 to 4; the expected strings below pin down each one's
        // contents and order.
        TrashCategoryGroup cache = scanner.categories.get(0), ad = scanner.categories.get(1),
                apkGroup = scanner.categories.get(2), log = scanner.categories.get(3), temp = scanner.categories.get(4);
        // cache: the installed app's cache folder; ad: the gone app's leftover; apk: the APK;
        // log: the thumbdata, a chat app's log folder and the orphan .jpg; temp: the rest of the
        // thumbnail cache (left unchosen).
        assertEquals("AppJunk 3000;", kinds(cache));
        assertEquals("ResidueJunk 5000;", kinds(ad));
        assertEquals("ApkJunk 7000;", kinds(apkGroup));
        assertEquals("MiscJunk 9000;MiscJunk 2500;MiscJunk 1100;", kinds(log));
        assertEquals("CacheJunk 1300;", kinds(temp));

        // Each file counted once.
        assertEquals(3000 + 5000 + 7000 + 1100 + 1300 + 9000 + 2500, cache.totalSize.get() + ad.totalSize.get()
                + apkGroup.totalSize.get() + log.totalSize.get() + temp.totalSize.get());
        // Clean the recommended items, as ScanTrashActivity hands them on.
        HashSet<JunkFile> chosen = new HashSet<>();
        // Only items the scan marked selected are passed on; the temp group's cache file isn't, as
        // the later check that it survives shows.
        for (int i = 0; i < scanner.categories.size(); i++) {
            for (JunkFile item : scanner.categories.valueAt(i).items) if (item.selected) chosen.add(item);
        }
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CleanTrashActivity.startWithItems(host, new ItemIndex(chosen), 0, 0);
        // The intent startWithItems would launch is captured and used to build the clean activity
        // directly.
        Intent started = shadowOf(host).getNextStartedActivity();
        // The manifest gives the clean screen the app's action-bar theme, which clashes with its
        // Toolbar; the screen is run under a theme without one.
        org.robolectric.android.controller.ActivityController<CleanTrashActivity> clean =
                Robolectric.buildActivity(CleanTrashActivity.class, started);
        clean.get().setTheme(android.R.style.Theme_Material_Light_NoActionBar);
        clean.setup();
        // The clean may need many passes of the main looper, so it is idled until the four files
        // are gone or 20 seconds pass.
        long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(20);
        while ((leftover.exists() || apk.exists() || thumbData.exists() || chatLog.exists()) && System.nanoTime() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(apk.exists());
        assertFalse(leftover.exists());
        assertFalse(thumbData.exists());
        assertFalse(chatLog.exists());
        // The thumbnail that the media store doesn't list is chosen in log; the unchosen cache stays.
        assertFalse(thumbJpg.exists());
        assertTrue(thumbCache.exists());
        // appCache is not in the wait condition, yet it is expected to be gone by the time the
        // others are.
        assertFalse(appCache.exists());
        // Idling 5 more seconds of looper time lets posted delayed tasks run before the stored
        // size is read.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        // The expected 27600 is every file except the unchosen 1300-byte thumbnail cache; -1 as
        // the default makes a missing key fail.
        assertEquals(5000 + 7000 + 9000 + 2500 + 1100 + 3000,
                app.getSharedPreferences("trash_clean", 0).getLong("last_clean_junk_size", -1));
    }
}
