package app.filelist;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;

import com.zennolix.fingerprint.protector.master.R;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import app.privatefolder.AppConstants;
import app.privatefolder.FolderInfo;
import app.privatefolder.FolderInfoParcel;
import app.privatefolder.VaultRepository;
import gallery.hidepictures.photovault.lockgallery.p137zl.activities.PrivateFolderActivity;
import model.FileInfo;
import model.PrivateFolder;
import prefs.Prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Hiding picked photos into a new album from the media picker, the album's file list, unhiding them. */
@RunWith(RobolectricTestRunner.class)
public class VaultHideAlbumTest {

    private static void drain() throws InterruptedException {
        for (int i = 0; i < 3; i++) {
            CountDownLatch latch = new CountDownLatch(1);
            VaultRepository.executor.execute(latch::countDown);
            assertTrue(latch.await(20, TimeUnit.SECONDS));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static <T> T onVault(Callable<T> step) throws Exception {
        FutureTask<T> task = new FutureTask<>(step);
        VaultRepository.executor.execute(task);
        return task.get(20, TimeUnit.SECONDS);
    }

    @Test
    public void pickedPhotoIsHiddenIntoTheAlbumAndListed() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ShadowEnvironment.addExternalDir("sdcard0");
        for (int uid : new int[]{Process.myUid(), context.getApplicationInfo().uid}) {
            shadowOf(context.getPackageManager()).setPackagesForUid(uid, context.getPackageName());
            shadowOf((AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE))
                    .setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, uid, context.getPackageName(), AppOpsManager.MODE_ALLOWED);
        }
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        assertTrue(camera.isDirectory() || camera.mkdirs());
        File photo = new File(camera, "IMG_0002.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{9, 8, 7, 6});
        }
        String original = photo.getAbsolutePath();

        PrivateFolderActivity activity = Robolectric.buildActivity(PrivateFolderActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        Fragment home = activity.X().findFragmentById(R.id.body);
        // The new album "Trip", as the album dialog hands it to the picker.
        FolderInfo album = new FolderInfo(-2L, "Trip");
        album.path = "Trip";
        MediaPickerFragment picker = new MediaPickerFragment();
        Bundle args = new Bundle();
        args.putString("path", camera.getAbsolutePath());
        args.putParcelable("om85K6fI", new FolderInfoParcel(album));
        args.putBoolean("IS_NEW_FOLDER", true);
        picker.G2(args);
        PrivateFolderActivity.replaceFragment(activity.X(), picker, "MediaPickerFragment", true);
        drain();

        FileInfo picked = new FileInfo();
        picked.path = original;
        picked.name = photo.getName();
        picked.mediaType = FileInfo.TYPE_PHOTO;
        AppConstants.selectedMedia.clear();
        AppConstants.selectedMedia.add(picked);
        picker.btnHide.performClick();
        drain();

        assertFalse(photo.exists());
        PrivateFolder folder = onVault(() -> Prefs.getPrivateFolderDao(context).getByName("Trip"));
        assertNotNull(folder);
        List<FileInfo> rows = onVault(() -> Prefs.getMediaDao(context).getByParentId(folder.id));
        assertEquals(1, rows.size());
        assertEquals(original, rows.get(0).hiddenPath);
        assertTrue(new File(rows.get(0).path).exists());
        assertEquals(context.getString(R.string.lock_file_success, 1), picker.pickerResultViewModel.pathLiveData.getValue());

        // The picker has closed, the album list is back, and the album opens with its one file.
        assertTrue(activity.X().findFragmentById(R.id.body) instanceof PrivateListFragment);
        PrivateFolderActivity.showVideoFileList(home, new FolderInfo(folder.id, "Trip"), 1, true);
        drain();
        VideoFileListFragment list = (VideoFileListFragment) activity.X().findFragmentById(R.id.body);
        assertNotNull(list.fileAdapter);
        assertEquals(1, list.fileAdapter.getItemCount());

        // Unhide all: the file goes back to where it came from and leaves the album.
        list.showUnhideDialog(true);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        drain();
        assertTrue(photo.exists());
        assertFalse(new File(rows.get(0).path).exists());
        assertEquals(0, onVault(() -> Prefs.getMediaDao(context).getByParentId(folder.id)).size());
    }
}
