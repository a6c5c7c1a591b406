/*
 * Walks one photo through the vault. The photo is written under DCIM/Camera, hidden by VaultLoader
 * and found as a row in the media DAO. BackupWorker then backs it up, the row is deleted and
 * recovered from the backup, and finally the row is marked deleted and restored by BackupTask.
 * Every database step goes through onVault, which runs it on VaultRepository.executor and waits
 * for the result. drainVault queues a latch behind pending work, so each assertion runs only after
 * earlier vault tasks finish, which relies on that executor running tasks in order.
 */
package app.privatefolder;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;

import androidx.work.WorkerParameters;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import app.feedback2.FileUtils;
import app.task2.BackupTask;
import base.BaseApplication;
import gallery.hidepictures.photovault.lockgallery.p137zl.content.BackupWorker;
import listener.ProgressListener;
import model.FileInfo;
import prefs.Prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The vault: hide a device file, back up and recover its row, restore it from the recycle bin. */
@RunWith(RobolectricTestRunner.class)
public class VaultHideRestoreBackupTest {

    /** Waits for the vault's single-thread executor to finish what is queued, then runs the main looper. */
    private static void drainVault() throws InterruptedException {
        // The countdown is queued last, so on a single-thread executor it runs only after every
        // earlier task. The 20-second await fails the test instead of hanging; the idle then runs
        // callbacks those tasks posted to the main thread.
        CountDownLatch latch = new CountDownLatch(1);
        VaultRepository.executor.execute(latch::countDown);
        assertTrue(latch.await(20, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs a database step off the main thread, on the vault executor, as the vault does. */
    private static <T> T onVault(Callable<T> step) throws Exception {
        // The FutureTask carries the callable's value or exception back; get rethrows a failure
        // wrapped in ExecutionException and gives up after 20 seconds.
        FutureTask<T> task = new FutureTask<>(step);
        VaultRepository.executor.execute(task);
        return task.get(20, TimeUnit.SECONDS);
    }

    @Test
    public void hideBackUpRecoverAndRestore() throws Exception {
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        assertTrue(camera.isDirectory() || camera.mkdirs());
        File photo = new File(camera, "IMG_0001.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // The assertions check only where the file is, never its bytes.
            out.write(new byte[]{1, 2, 3, 4, 5, 6, 7, 8});
        }
        String original = photo.getAbsolutePath();

        // Hide, as the folder picker does: VaultLoader runs AddPrivateVideoRunnable on the vault executor.
        FileInfo info = new FileInfo();
        info.path = original;
        info.name = photo.getName();
        info.mediaType = FileInfo.TYPE_PHOTO;
        Map<String, List<FileInfo>> byFolder = new HashMap<>();
        byFolder.put(camera.getAbsolutePath(), new ArrayList<>(Collections.singletonList(info)));
        // Both slots start at -1 so a callback that never ran stays visible; onError writes -2, so
        // the count check below fails on an error as well as on silence.
        final int[] result = {-1, -1};
        new VaultLoader().load(byFolder, new VaultTask.ImportCallback() {
            @Override public void onStart() { }
            @Override public void onPathChanged(String str) { }
            @Override public void onResult(Set<String> set, int count, int total, String error, boolean finished) {
                result[0] = count;
                result[1] = total;
            }
            @Override public void onError(String str) { result[0] = -2; }
            @Override public void onProgress(int current, int total) { }
        });
        drainVault();
        assertEquals(1, result[0]);
        // The hidden copy is named by FileUtils.md5Key of the original absolute path inside
        // AppConstants.getHiddenDir(). The photo must be gone from DCIM, so the file was moved,
        // not copied.
        File hidden = new File(AppConstants.getHiddenDir(), FileUtils.md5Key(original));
        assertFalse(photo.exists());
        assertTrue(hidden.exists());
        List<FileInfo> rows = new ArrayList<>();
        // All rows are filtered by the hidden path so rows for other files don't count, and
        // exactly one must match.
        for (FileInfo stored : onVault(() -> Prefs.getMediaDao(BaseApplication.getAppContext()).getAll())) {
            if (hidden.getAbsolutePath().equals(stored.path)) {
                rows.add(stored);
            }
        }
        assertEquals(1, rows.size());
        FileInfo row = rows.get(0);
        // In these rows path holds the hidden location and hiddenPath the original one, as the
        // filter above and this assertion show.
        assertEquals(original, row.hiddenPath);
        // It keeps its own name; the album's name is its folder.
        assertEquals("IMG_0001.jpg", row.name);
        assertEquals(camera.getAbsolutePath(), row.folder);
        assertNotNull(row.id);

        // Backup writes "df" and "dm"; after the rows are lost, recovery reads them back for files on disk.
        onVault(() -> new BackupWorker(BaseApplication.getAppContext(), new WorkerParameters(UUID.randomUUID(), 0, Runnable::run)).doWork());
        assertTrue(new File(DatabaseBackup.backupDir, "df").exists());
        assertTrue(new File(DatabaseBackup.backupDir, "dm").exists());
        // Deleting by id and reading back in the same vault step proves the row is gone before
        // recovery runs.
        assertEquals(null, onVault(() -> {
            Prefs.getMediaDao(BaseApplication.getAppContext()).deleteById(row.id);
            return Prefs.getMediaDao(BaseApplication.getAppContext()).findById(row.id);
        }));
        // recoverData must return true, and the row is then found under its old id, so recovery
        // keeps the id.
        assertTrue(onVault(() -> DatabaseBackup.INSTANCE.recoverData(1)));
        shadowOf(Looper.getMainLooper()).idle();
        FileInfo recovered = onVault(() -> Prefs.getMediaDao(BaseApplication.getAppContext()).findById(row.id));
        assertNotNull(recovered);
        assertEquals(original, recovered.hiddenPath);

        // Recycle bin: a deleted row is restored by BackupTask, as RecycleFolderActivity runs it.
        recovered.deletedAt = System.currentTimeMillis();
        onVault(() -> {
            Prefs.getMediaDao(BaseApplication.getAppContext()).update(recovered);
            return null;
        });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> events = new ArrayList<>();
        ProgressListener listener = new ProgressListener() {
            @Override public void onProgress(int done, int total) { events.add(done + "/" + total); }
            @Override public void onStart() { events.add("start"); }
            @Override public void onFinish() { events.add("finish"); }
        };
        ArrayList<VaultFile> items = new ArrayList<>(Collections.singletonList(new VaultFile(recovered)));
        // BackupTask is queued on the same executor and then drained, so the DAO read below sees
        // its result.
        VaultRepository.executor.execute(new BackupTask(items, activity, listener, 5));
        drainVault();
        assertEquals(0L, (long) onVault(() -> Prefs.getMediaDao(BaseApplication.getAppContext()).findById(row.id).deletedAt));
        // The first recorded event must be progress 1/1 for the single item, so no onStart event
        // comes before it.
        assertEquals("1/1", events.get(0));
    }
}
