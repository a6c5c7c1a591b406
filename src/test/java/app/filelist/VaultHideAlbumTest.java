/*
 * End-to-end Robolectric tests for hiding device media into a vault album and, in one test,
 * unhiding it. One test builds MediaPickerFragment by hand for an in-memory album "Trip", hides a
 * photo, checks the album row, its file row and the moved file, then opens the album's file list
 * and unhides everything. Two tests start from an empty vault and use Import, where hiding with no
 * album routes through the "Add to" list and its new-album dialog; addToNewAlbum waits until the
 * album list is back. Work is synchronized through the vault executor (drain, onVault), the main
 * looper and Screens.await polling, in that order.
 */
package app.filelist;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.zennolix.fingerprint.protector.master.R;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import app.listeners.SelectAllListener;
import app.privatefolder.AppConstants;
import app.settings.Screens;
import app.privatefolder.FolderInfo;
import app.privatefolder.FolderInfoParcel;
import app.privatefolder.VaultRepository;
import gallery.hidepictures.photovault.lockgallery.p137zl.activities.PrivateFolderActivity;
import holders.FolderViewHolder;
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

    /**
     * Flushes the vault executor three times, idling the main looper after each round, so
     * follow-up work queued by callbacks also finishes.
     */
    private static void drain() throws InterruptedException {
        for (int i = 0; i < 3; i++) {
            CountDownLatch latch = new CountDownLatch(1);
            VaultRepository.executor.execute(latch::countDown);
            assertTrue(latch.await(20, TimeUnit.SECONDS));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Runs the step on the vault executor and waits up to 20 seconds; a timeout or exception fails
     * the test.
     */
    private static <T> T onVault(Callable<T> step) throws Exception {
        FutureTask<T> task = new FutureTask<>(step);
        VaultRepository.executor.execute(task);
        return task.get(20, TimeUnit.SECONDS);
    }

    @Test
    public void pickedPhotoIsHiddenIntoTheAlbumAndListed() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Screens.allowStorage(context);
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        assertTrue(camera.isDirectory() || camera.mkdirs());
        File photo = new File(camera, "IMG_0002.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{9, 8, 7, 6});
        }
        // Keeps the photo's original path, since the assertions compare rows and files against it
        // after the hide.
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
        // The album travels as a FolderInfoParcel under the key "om85K6fI", and IS_NEW_FOLDER
        // marks it as not yet stored; G2 receives the bundle.
        args.putParcelable("om85K6fI", new FolderInfoParcel(album));
        args.putBoolean("IS_NEW_FOLDER", true);
        picker.G2(args);
        PrivateFolderActivity.replaceFragment(activity.X(), picker, "MediaPickerFragment", true);
        drain();

        FileInfo picked = new FileInfo();
        picked.path = original;
        picked.name = photo.getName();
        picked.mediaType = FileInfo.TYPE_PHOTO;
        // selectedMedia is static and shared, so it is cleared first; anything left from an
        // earlier test would be hidden too.
        AppConstants.selectedMedia.clear();
        AppConstants.selectedMedia.add(picked);
        picker.btnHide.performClick();
        drain();

        // Hiding moves the file, so the original is gone and the row's path points to the hidden
        // copy.
        assertFalse(photo.exists());
        PrivateFolder folder = onVault(() -> Prefs.getPrivateFolderDao(context).getByName("Trip"));
        assertNotNull(folder);
        List<FileInfo> rows = onVault(() -> Prefs.getMediaDao(context).getByParentId(folder.id));
        assertEquals(1, rows.size());
        assertEquals(original, rows.get(0).hiddenPath);
        assertTrue(new File(rows.get(0).path).exists());
        // The picker's result holds the success message for a count of 1.
        assertEquals(context.getString(R.string.lock_file_success, 1), picker.pickerResultViewModel.pathLiveData.getValue());

        // The picker has closed; the album list is back, shows the result and lists the album
        // with its file, and the album opens with its one file.
        assertTrue(activity.X().findFragmentById(R.id.body) instanceof PrivateListFragment);
        assertEquals(context.getString(R.string.lock_file_success, 1),
                Screens.toast());
        int count = -1;
        // home is the list fragment captured before the picker opened; count stays -1 if the album
        // is not listed.
        for (FolderInfo listed : ((PrivateListFragment) home).folders) {
            count = listed.id.equals(folder.id) ? listed.count : count;
        }
        assertEquals(1, count);
        PrivateFolderActivity.showVideoFileList(home, new FolderInfo(folder.id, "Trip"), 1, true);
        drain();
        VideoFileListFragment list = (VideoFileListFragment) activity.X().findFragmentById(R.id.body);
        assertNotNull(list.fileAdapter);
        assertEquals(1, list.fileAdapter.getItemCount());

        // Unhide all: the file goes back to where it came from and leaves the album.
        list.showUnhideDialog(true);
        // Confirms the unhide dialog by its btn_ok.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        drain();
        assertTrue(photo.exists());
        // After unhiding, the hidden copy is gone and the album has no rows left.
        assertFalse(new File(rows.get(0).path).exists());
        assertEquals(0, onVault(() -> Prefs.getMediaDao(context).getByParentId(folder.id)).size());
    }

    /** A new user (no albums, no rows) opens the vault: its empty view shows. */
    private static PrivateFolderActivity openEmptyVault(Context context) throws Exception {
        Screens.allowStorage(context);
        // The recovery flag is cleared and all rows are deleted before the activity opens, so its
        // first load finds nothing and shows the empty view.
        Prefs.getAppPreferences(context).putBoolean("isRecoveryPrivate", false);
        onVault(() -> {
            for (FileInfo row : Prefs.getMediaDao(context).getAll()) {
                Prefs.getMediaDao(context).deleteById(row.id);
            }
            for (PrivateFolder row : Prefs.getPrivateFolderDao(context).getAll()) {
                Prefs.getPrivateFolderDao(context).deleteByIds(Collections.singletonList(row.id));
            }
            return null;
        });
        PrivateFolderActivity activity = Robolectric.buildActivity(PrivateFolderActivity.class).setup().get();
        drain();
        assertEquals(View.VISIBLE, ((PrivateListFragment) activity.X().findFragmentById(R.id.body)).emptyView.getVisibility());
        return activity;
    }

    /** Device files made under the storage's root; their paths. */
    private static Set<String> deviceFiles(String... paths) throws Exception {
        // The paths are collected as a set of absolute paths, so assertHidden can compare them
        // regardless of order.
        Set<String> made = new HashSet<>();
        for (String path : paths) {
            File file = new File(Environment.getExternalStorageDirectory(), path);
            assertTrue(file.getParentFile().isDirectory() || file.getParentFile().mkdirs());
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(new byte[]{3, 1, 4});
            }
            made.add(file.getAbsolutePath());
        }
        return made;
    }

    /** The empty vault's Import: the device folders, once listed. */
    private static FolderPickerFragment importFolders(PrivateFolderActivity activity) {
        ((PrivateListFragment) activity.X().findFragmentById(R.id.body)).emptyView.findViewById(R.id.layout_import_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        FolderPickerFragment folders = (FolderPickerFragment) activity.X().findFragmentById(R.id.body);
        // Polls until the scan has produced an adapter with at least one folder, since listing
        // happens off the main thread.
        Screens.await(() -> folders.adapter != null && !folders.adapter.items.isEmpty());
        return folders;
    }

    /** In the "Add to" list, a new album made in its dialog; the hide goes on until the album list is back. */
    private static void addToNewAlbum(PrivateFolderActivity activity, String name) throws Exception {
        PrivateListFragment addTo = (PrivateListFragment) activity.X().findFragmentById(R.id.body);
        // Hiding with no albums must land on the selection-picker list in its "Add to" state.
        assertTrue(addTo.selectionPickerMode && addTo.addTo);
        RecyclerView rows = addTo.recyclerView;
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        // With no albums, the first child must be the add tile, whose tag is an ImageView.
        assertTrue(rows.getChildAt(0).getTag() instanceof ImageView);
        rows.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(name);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The hide continues after the dialog, so this polls until the normal album list replaces
        // the picker; the drain then finishes the vault writes.
        Screens.await(() -> activity.X().findFragmentById(R.id.body) instanceof PrivateListFragment
                && !((PrivateListFragment) activity.X().findFragmentById(R.id.body)).selectionPickerMode);
        drain();
    }

    /** The album's files now hidden from these device paths, each moved out of its place. */
    private static void assertHidden(Context context, String album, Set<String> originals) throws Exception {
        PrivateFolder folder = onVault(() -> Prefs.getPrivateFolderDao(context).getByName(album));
        assertNotNull(folder);
        Set<String> hiddenFrom = new HashSet<>();
        // Each row's hidden file must exist, and its hiddenPath is collected to compare with the
        // originals.
        for (FileInfo row : onVault(() -> Prefs.getMediaDao(context).getByParentId(folder.id))) {
            hiddenFrom.add(row.hiddenPath);
            assertTrue(new File(row.path).exists());
        }
        // Set equality means every original has exactly one row and there are no extra rows.
        assertEquals(originals, hiddenFrom);
        for (String original : originals) {
            assertFalse(new File(original).exists());
        }
    }

    @Test
    public void newUserHidesIntoANewAlbumMadeWhenHiding() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PrivateFolderActivity activity = openEmptyVault(context);
        // A video is included, so the picker must list it and hide it along with the two photos.
        Set<String> originals = deviceFiles("DCIM/Camera/IMG_0101.jpg", "DCIM/Camera/IMG_0102.jpg", "DCIM/Camera/VID_0103.mp4");

        // Import opens the device folders; the camera folder opens its media.
        FolderPickerFragment folders = importFolders(activity);
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        int position = -1;
        for (int i = 0; i < folders.adapter.items.size(); i++) {
            if (camera.getAbsolutePath().equals(folders.adapter.items.get(i).path)) {
                position = i;
            }
        }
        RecyclerView.ViewHolder cell = folders.adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        folders.adapter.onBindViewHolder(cell, position);
        ((FolderViewHolder) cell).container.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Select all three and hide: with no album yet, the "Add to" list asks for one; the new
        // album holds the three files, moved out of the camera folder.
        MediaPickerFragment picker = (MediaPickerFragment) activity.X().findFragmentById(R.id.body);
        // Waits until the picker's grid exists and its list holds all three files.
        Screens.await(() -> picker.getGridAdapter() != null && picker.mediaList.size() == 3);
        // SelectAllListener with picker and 5 is clicked on btnHide to select every listed file
        // before the hide.
        new SelectAllListener(picker, 5).onClick(picker.btnHide);
        picker.btnHide.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        addToNewAlbum(activity, "Trip");
        assertHidden(context, "Trip", originals);
    }

    @Test
    public void folderPickerHidesTwoFoldersIntoANewAlbum() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PrivateFolderActivity activity = openEmptyVault(context);
        // The two files sit in different folders, so "Select all" on the folder list covers two
        // folders.
        Set<String> originals = deviceFiles("DCIM/Camera/IMG_0201.jpg", "Pictures/Shots/IMG_0202.jpg");

        // Import, "Select all" on the folder list, "Hide 2": with no album, "Add to" asks for one.
        FolderPickerFragment folders = importFolders(activity);
        new SelectAllListener(folders, 5).onClick(folders.hiderButton);
        // The button's label must read hide_n with "2", showing both folders were selected.
        assertEquals(context.getString(R.string.hide_n, "2"), folders.hiderButton.getText().toString());
        folders.hiderButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        addToNewAlbum(activity, "Outing");
        // The success message counts 2 files, one from each folder.
        assertEquals(context.getString(R.string.lock_file_success, 2),
                Screens.toast());
        assertHidden(context, "Outing", originals);
    }
}
