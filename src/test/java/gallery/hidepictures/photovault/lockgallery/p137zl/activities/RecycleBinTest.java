package gallery.hidepictures.photovault.lockgallery.p137zl.activities;

import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import app.privatefolder.AppConstants;
import app.privatefolder.VaultRepository;
import model.FileInfo;
import prefs.Prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The recycle bin lists what was deleted in the last 30 days, drops older files, and restores to the album. */
@RunWith(RobolectricTestRunner.class)
public class RecycleBinTest {

    private static <T> T onVault(Callable<T> step) throws Exception {
        FutureTask<T> task = new FutureTask<>(step);
        VaultRepository.executor.execute(task);
        T result = task.get(20, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }

    private static void drain() throws Exception {
        for (int i = 0; i < 2; i++) {
            CountDownLatch latch = new CountDownLatch(1);
            VaultRepository.executor.execute(latch::countDown);
            assertTrue(latch.await(20, TimeUnit.SECONDS));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A hidden file of the album, deleted daysAgo days ago. */
    private static FileInfo deleted(Context context, long albumId, String name, int daysAgo) throws Exception {
        File hidden = new File(AppConstants.getHiddenDir(), name);
        assertTrue(hidden.getParentFile().isDirectory() || hidden.getParentFile().mkdirs());
        try (FileOutputStream out = new FileOutputStream(hidden)) {
            out.write(new byte[]{1, 2, 3});
        }
        FileInfo row = new FileInfo();
        row.path = hidden.getAbsolutePath();
        row.hiddenPath = "/storage/emulated/0/DCIM/" + name + ".jpg";
        row.name = "Trip";
        row.folderId = albumId;
        row.hidden = true;
        row.mediaType = FileInfo.TYPE_PHOTO;
        row.deletedAt = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(daysAgo);
        return onVault(() -> {
            Prefs.getMediaDao(context).insert(row);
            return row;
        });
    }

    @Test
    public void listsRecentDeletionsAndRestoresThemToTheirAlbum() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        long albumId = onVault(() -> Prefs.getPrivateFolderDao(context).getOrCreateId("Trip"));
        FileInfo recent = deleted(context, albumId, "a1b2c3d4", 5);
        FileInfo expired = deleted(context, albumId, "e5f6a7b8", 40);

        RecycleFolderActivity activity = Robolectric.buildActivity(RecycleFolderActivity.class).setup().get();
        drain();
        assertEquals(1, activity.adapter.getItemCount());
        assertEquals(recent.path, activity.visibleItems.get(0).path);
        assertFalse(new File(expired.path).exists());

        // Select the file and press restore.
        AppConstants.selectedItems.put(recent.path, recent.hiddenPath);
        activity.restoreButton.performClick();
        drain();
        FileInfo restored = onVault(() -> Prefs.getMediaDao(context).findById(recent.id));
        assertEquals(0L, restored.deletedAt);
        assertEquals(albumId, (long) restored.folderId);
        assertEquals(null, onVault(() -> Prefs.getPrivateFolderDao(context).getByName(recent.path)));
        assertEquals(0, activity.allItems.size());
    }
}
