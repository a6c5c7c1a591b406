/*
 * Tests RecycleFolderActivity on vault rows marked deleted: only rows deleted within 30 days are
 * listed, each with its days left, and older hidden files are removed. It also covers restoring a
 * row to its album, search by name, and deleting forever with a confirm dialog. Database work runs
 * on VaultRepository.executor through onVault. drain waits for both the background pool and the
 * vault executor, then for the main looper, so the screen's lists are up to date before checks.
 * Selection is passed through the static AppConstants.selectedItems map of hidden path to original
 * path.
 */
package gallery.hidepictures.photovault.lockgallery.p137zl.activities;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.zennolix.fingerprint.protector.master.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import app.privatefolder.AppConstants;
import app.privatefolder.VaultRepository;
import gallery.hidepictures.photovault.lockgallery.p136ss.activities.ViewerShareTest;
import model.FileInfo;
import prefs.Prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The recycle bin lists what was deleted in the last 30 days with the days each has left, drops
 * older files, and restores to the album.
 */
@RunWith(RobolectricTestRunner.class)
public class RecycleBinTest {

    private static <T> T onVault(Callable<T> step) throws Exception {
        // The step runs on the vault executor, and a failure inside it comes back from get wrapped
        // in an ExecutionException.
        FutureTask<T> task = new FutureTask<>(step);
        VaultRepository.executor.execute(task);
        T result = task.get(20, TimeUnit.SECONDS);
        // The main looper is idled after each step, so any posts caused by the step reach the
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }

    /** Waits until the vault's loads and background work queued so far have run and their results reached the screen. */
    public static void drain() throws Exception {
        // Two rounds, because work that finishes on one executor can queue more on the other, such
        // as a load on the pool whose result is written through the vault.
        for (int i = 0; i < 2; i++) {
            ViewerShareTest.drainPool(); // the vault's start work (its recovery) runs on the background pool
            CountDownLatch latch = new CountDownLatch(1);
            // The latch is counted down only when the vault executor reaches this task, after what
            // was queued before it.
            VaultRepository.executor.execute(latch::countDown);
            assertTrue(latch.await(20, TimeUnit.SECONDS));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The vault database is one per process: each test starts from no rows. */
    @Before
    public void noRows() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Every row is deleted on the vault executor, so each test starts with an empty database.
        onVault(() -> {
            for (FileInfo row : Prefs.getMediaDao(context).getAll()) {
                Prefs.getMediaDao(context).deleteById(row.id);
            }
            return null;
        });
    }

    /** A hidden file of the album, deleted daysAgo days ago. */
    private static FileInfo deleted(Context context, long albumId, String name, int daysAgo) throws Exception {
        File hidden = new File(AppConstants.getHiddenDir(), name);
        // The parent directory is created if missing, and the assert fails if it cannot be made.
        assertTrue(hidden.getParentFile().isDirectory() || hidden.getParentFile().mkdirs());
        try (FileOutputStream out = new FileOutputStream(hidden)) {
            out.write(new byte[]{1, 2, 3});
        }
        FileInfo row = new FileInfo();
        row.path = hidden.getAbsolutePath();
        // hiddenPath is the path before hiding, under DCIM with the name plus .jpg.
        row.hiddenPath = "/storage/emulated/0/DCIM/" + name + ".jpg";
        row.name = name + ".jpg";
        row.folder = "Trip";
        row.folderId = albumId;
        row.hidden = true;
        row.mediaType = FileInfo.TYPE_PHOTO;
        // The deletion time is now minus the given days; for example 5 gives a row five days old,
        // with 25 of the 30 days left.
        row.deletedAt = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(daysAgo);
        return onVault(() -> {
            Prefs.getMediaDao(context).insert(row);
            return row;
        });
    }

    @Test
    public void listsRecentDeletionsAndRestoresThemToTheirAlbum() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The album id is created or looked up on the vault executor, and the restore must return
        // the row to it.
        long albumId = onVault(() -> Prefs.getPrivateFolderDao(context).getOrCreateId("Trip"));
        FileInfo recent = deleted(context, albumId, "a1b2c3d4", 5);
        // At 40 days this row is past the 30-day window.
        FileInfo expired = deleted(context, albumId, "e5f6a7b8", 40);

        RecycleFolderActivity activity = Robolectric.buildActivity(RecycleFolderActivity.class).setup().get();
        drain();
        // Only the five-day-old row is listed, and loading the screen removes the expired hidden
        // file from disk.
        assertEquals(1, activity.adapter.getItemCount());
        assertEquals(recent.path, activity.visibleItems.get(0).path);
        assertFalse(new File(expired.path).exists());

        // Select the file and press restore.
        AppConstants.selectedItems.put(recent.path, recent.hiddenPath);
        assertEquals("Restore", activity.restoreButton.getText().toString());
        // The restore reads its files from the selection map set just above.
        activity.restoreButton.performClick();
        drain();
        FileInfo restored = onVault(() -> Prefs.getMediaDao(context).findById(recent.id));
        // A restored row has deletedAt reset to 0 and keeps its album id.
        assertEquals(0L, restored.deletedAt);
        assertEquals(albumId, (long) restored.folderId);
        // Restoring must not create an album named after the file's path.
        assertEquals(null, onVault(() -> Prefs.getPrivateFolderDao(context).getByName(recent.path)));
        assertEquals(0, activity.allItems.size());
    }

    @Test
    public void searchFindsByNameAndDeleteForeverRemovesFileAndRow() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        long albumId = onVault(() -> Prefs.getPrivateFolderDao(context).getOrCreateId("Trip"));
        FileInfo beach = deleted(context, albumId, "c0ffee01", 2);
        // The names are changed on the in-memory rows and then written with update, so search can
        // match beach and snow.
        beach.name = "beach.jpg";
        FileInfo snow = deleted(context, albumId, "c0ffee02", 3);
        snow.name = "snow.jpg";
        onVault(() -> {
            Prefs.getMediaDao(context).update(beach);
            Prefs.getMediaDao(context).update(snow);
            return null;
        });

        RecycleFolderActivity activity = Robolectric.buildActivity(RecycleFolderActivity.class).setup().get();
        drain();
        assertEquals(2, activity.adapter.getItemCount());
        SearchView search = (SearchView) activity.searchMenuItem.getActionView();
        search.setQuery("snow", false);
        // The query filter runs through the main looper, so it is idled before visibleItems is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, activity.visibleItems.size());
        assertEquals(snow.path, activity.visibleItems.get(0).path);
        // An empty query shows both rows again.
        search.setQuery("", false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, activity.visibleItems.size());

        // Select the beach photo, press delete and confirm: file and row are gone for good.
        AppConstants.selectedItems.clear();
        AppConstants.selectedItems.put(beach.path, beach.hiddenPath);
        assertEquals("Delete", activity.deleteButton.getText().toString());
        activity.deleteButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Pressing OK in the newest dialog confirms the permanent delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        drain();
        assertFalse(new File(beach.path).exists());
        assertNull(onVault(() -> Prefs.getMediaDao(context).findById(beach.id)));
        // The other deleted file is untouched and remains the only row listed.
        assertTrue(new File(snow.path).exists());
        assertEquals(1, activity.allItems.size());
        assertEquals(snow.path, activity.allItems.get(0).path);
    }

    @Test
    public void eachFileShowsItsDaysLeftAndTheTipItsNumber() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        long albumId = onVault(() -> Prefs.getPrivateFolderDao(context).getOrCreateId("Trip"));
        deleted(context, albumId, "d1e2a3d4", 5);

        RecycleFolderActivity activity = Robolectric.buildActivity(RecycleFolderActivity.class).setup().get();
        drain();
        RecyclerView list = activity.recyclerView;
        // Measuring with unspecified specs and laying out at 1080 by 1920 makes the list create
        // its first child view.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // The row was deleted 5 days ago, so 30 - 5 = 25 days are left.
        assertEquals("25 days left", ((TextView) list.getChildAt(0).findViewById(R.id.recycle_message_tip)).getText().toString());

        // The tip's "30" stands out from what is behind it.
        Spanned tip = (Spanned) activity.tipView.getText();
        // The first colour span in the tip must cover exactly the number 30.
        ForegroundColorSpan number = tip.getSpans(0, tip.length(), ForegroundColorSpan.class)[0];
        assertEquals("30", tip.subSequence(tip.getSpanStart(number), tip.getSpanEnd(number)).toString());
        View behind = activity.tipView;
        // Climbs the parents until one has a plain colour background, which is the colour behind
        // the tip.
        while (!(behind.getBackground() instanceof ColorDrawable)) {
            behind = (View) behind.getParent();
        }
        assertNotEquals(((ColorDrawable) behind.getBackground()).getColor(), number.getForegroundColor());
    }
}
