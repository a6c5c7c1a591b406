package app.filelist;

import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.zennolix.fingerprint.protector.master.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import app.privatefolder.AppConstants;
import app.privatefolder.FolderInfo;
import app.privatefolder.VaultRepository;
import gallery.hidepictures.photovault.lockgallery.p136ss.activities.ViewPagerActivity;
import gallery.hidepictures.photovault.lockgallery.p137zl.activities.PrivateFolderActivity;
import model.FileInfo;
import prefs.Prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An album's files: sorted from the sort dialog; selected files move to another album through the album chooser. */
@RunWith(RobolectricTestRunner.class)
public class AlbumFilesTest {

    private static <T> T onVault(Callable<T> step) throws Exception {
        FutureTask<T> task = new FutureTask<>(step);
        VaultRepository.executor.execute(task);
        return task.get(20, TimeUnit.SECONDS);
    }

    private static void drain() throws Exception {
        for (int i = 0; i < 3; i++) {
            CountDownLatch latch = new CountDownLatch(1);
            VaultRepository.executor.execute(latch::countDown);
            assertTrue(latch.await(20, TimeUnit.SECONDS));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static FileInfo hidden(Context context, long albumId, String name) throws Exception {
        File file = new File(AppConstants.getHiddenDir(), name);
        assertTrue(file.getParentFile().isDirectory() || file.getParentFile().mkdirs());
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2});
        }
        FileInfo row = new FileInfo();
        row.path = file.getAbsolutePath();
        row.hiddenPath = "/storage/emulated/0/DCIM/" + name + ".jpg";
        row.folderId = albumId;
        row.hidden = true;
        row.mediaType = FileInfo.TYPE_PHOTO;
        return onVault(() -> {
            Prefs.getMediaDao(context).insert(row);
            return row;
        });
    }

    private long beach;
    private long snow;
    private FileInfo moved;
    private PrivateFolderActivity activity;

    /** Albums "Beach" (two files) and "Snow" (one); Beach's files are shown. */
    private VideoFileListFragment openBeach(Context context) throws Exception {
        ShadowEnvironment.addExternalDir("sdcard0");
        for (int uid : new int[]{Process.myUid(), context.getApplicationInfo().uid}) {
            shadowOf(context.getPackageManager()).setPackagesForUid(uid, context.getPackageName());
            shadowOf((AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE))
                    .setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, uid, context.getPackageName(), AppOpsManager.MODE_ALLOWED);
        }
        // The vault was recovered on an earlier open; the database is one per process.
        Prefs.getAppPreferences(context).putBoolean("isRecoveryPrivate", false);
        onVault(() -> {
            for (FileInfo row : Prefs.getMediaDao(context).getAll()) {
                Prefs.getMediaDao(context).deleteById(row.id);
            }
            return null;
        });
        beach = onVault(() -> Prefs.getPrivateFolderDao(context).getOrCreateId("Beach"));
        snow = onVault(() -> Prefs.getPrivateFolderDao(context).getOrCreateId("Snow"));
        moved = hidden(context, beach, "b0000001");
        hidden(context, beach, "b0000002");
        hidden(context, snow, "s0000001");

        activity = Robolectric.buildActivity(PrivateFolderActivity.class).setup().get();
        drain();
        PrivateFolderActivity.showVideoFileList(activity.X().findFragmentById(R.id.body), new FolderInfo(beach, "Beach"), 2, true);
        drain();
        VideoFileListFragment files = (VideoFileListFragment) activity.X().findFragmentById(R.id.body);
        assertEquals(2, files.fileAdapter.getItemCount());
        return files;
    }

    @Test
    public void sortByNameDescendingReordersTheFiles() throws Exception {
        VideoFileListFragment files = openBeach(RuntimeEnvironment.getApplication());
        new MenuActionHandler(files, 1).apply(R.string.sort_by);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RadioButton) dialog.findViewById(R.id.sorting_dialog_radio_name)).setChecked(true);
        ((RadioButton) dialog.findViewById(R.id.sorting_dialog_radio_descending)).setChecked(true);
        dialog.findViewById(R.id.btn_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("b0000002", files.folderInfo.files.get(0).getFileName());
        assertEquals("b0000001", files.folderInfo.files.get(1).getFileName());
    }

    @Test
    public void selectedFileMovesToTheChosenAlbum() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        VideoFileListFragment files = openBeach(context);

        // More > Select, pick one file, press move and choose "Snow" in the chooser.
        new MenuActionHandler(files, 1).apply(R.string.select);
        AppConstants.selectedFiles.put(moved.path, moved.hiddenPath);
        files.bottomActions.getChildAt(0).performClick();
        drain();
        PrivateListFragment chooser = (PrivateListFragment) activity.X().findFragmentById(R.id.body);
        RecyclerView rows = chooser.recyclerView;
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        View snowRow = null;
        for (int i = 0; i < rows.getChildCount(); i++) {
            Object tag = rows.getChildAt(i).getTag();
            if (tag instanceof FolderInfo && ((FolderInfo) tag).id == snow) {
                snowRow = rows.getChildAt(i);
            }
        }
        assertNotNull(snowRow);
        snowRow.performClick();
        chooser.confirmButton.performClick();
        drain();

        assertEquals(snow, (long) onVault(() -> Prefs.getMediaDao(context).findById(moved.id)).folderId);
        assertEquals(2, onVault(() -> Prefs.getMediaDao(context).getByParentId(snow)).size());
        assertEquals(1, onVault(() -> Prefs.getMediaDao(context).getByParentId(beach)).size());
        assertTrue(activity.X().findFragmentById(R.id.body) instanceof VideoFileListFragment);
        assertEquals(1, files.fileAdapter.getItemCount());
    }

    @Test
    public void slideshowStartsTheViewerOnTheAlbumsFirstFile() throws Exception {
        VideoFileListFragment files = openBeach(RuntimeEnvironment.getApplication());
        new MenuActionHandler(files, 1).apply(R.string.slide_show);
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(ViewPagerActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(files.folderInfo.files.get(0).path, viewer.getStringExtra("path"));
        assertEquals(beach, viewer.getLongExtra("private_folder_id", -1));
        assertTrue(viewer.getBooleanExtra("slideshow_start_on_enter", false));
    }
}
