/*
 * Exercises the private vault's album screen end to end. Files are written to disk, their rows are
 * inserted through the media DAO on VaultRepository's executor, and PrivateFolderActivity is shown
 * with one album's file list. Database calls run on that executor through onVault. drain
 * alternates executor barriers with main-looper idles, so work passed back and forth between the
 * two threads settles before anything is asserted. openBeach resets the rows and builds the two
 * albums that the move, delete, toolbar and slideshow tests act on, while hideInto imports through
 * VaultLoader as the media picker does.
 */
package app.filelist;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.zennolix.fingerprint.protector.master.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import app.listeners.SelectAllListener;
import app.privatefolder.AppConstants;
import app.privatefolder.FolderInfo;
import app.privatefolder.VaultLoader;
import app.privatefolder.VaultRepository;
import app.privatefolder.VaultTask;
import app.settings.Screens;
import com.zennolix.fingerprint.protector.master.activity.HomeTest;
import gallery.hidepictures.photovault.lockgallery.p136ss.activities.ViewPagerActivity;
import gallery.hidepictures.photovault.lockgallery.p137zl.activities.PrivateFolderActivity;
import gallery.hidepictures.photovault.lockgallery.p137zl.activities.RecycleFolderActivity;
import model.FileInfo;
import prefs.Prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * An album's files: sorted from the sort dialog, a video with its duration; selected files move to
 * another album through the album chooser or go to the recycle bin; the album's slide show.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumFilesTest {

    /**
     * Runs a DAO call on the vault's executor and waits up to 20 s for its result. A failure
     * inside the call is rethrown by get.
     */
    private static <T> T onVault(Callable<T> step) throws Exception {
        FutureTask<T> task = new FutureTask<>(step);
        VaultRepository.executor.execute(task);
        return task.get(20, TimeUnit.SECONDS);
    }

    /**
     * Three rounds, because executor work may post to the main thread, which may in turn queue
     * more executor work. Each round waits for a latch task queued on the executor, then idles the
     * main looper.
     */
    private static void drain() throws Exception {
        for (int i = 0; i < 3; i++) {
            CountDownLatch latch = new CountDownLatch(1);
            VaultRepository.executor.execute(latch::countDown);
            assertTrue(latch.await(20, TimeUnit.SECONDS));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Writes a two-byte file into the hidden directory and inserts a row for it that is already
     * marked hidden. The media type follows the ".mp4" suffix.
     */
    private static FileInfo hidden(Context context, long albumId, String name) throws Exception {
        File file = new File(AppConstants.getHiddenDir(), name);
        // mkdirs is tried only when the directory is missing, and either way the directory must
        // then exist.
        assertTrue(file.getParentFile().isDirectory() || file.getParentFile().mkdirs());
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2});
        }
        FileInfo row = new FileInfo();
        row.path = file.getAbsolutePath();
        row.name = name;
        row.hiddenPath = "/storage/emulated/0/DCIM/" + name + ".jpg";
        row.folderId = albumId;
        row.hidden = true;
        row.mediaType = name.endsWith(".mp4") ? FileInfo.TYPE_VIDEO : FileInfo.TYPE_PHOTO;
        return onVault(() -> {
            Prefs.getMediaDao(context).insert(row);
            return row;
        });
    }

    /** Device files of DCIM/Camera hidden into the album as the media picker hides them; the album's id. */
    static long hideInto(Context context, String album, String... names) throws Exception {
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        assertTrue(camera.isDirectory() || camera.mkdirs());
        List<FileInfo> picked = new ArrayList<>();
        for (String name : names) {
            // Each named file is written into DCIM/Camera with two bytes, and a picked entry for
            // it carries its path and modification time.
            File file = new File(camera, name);
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(new byte[]{5, 5});
            }
            FileInfo info = new FileInfo();
            info.path = file.getAbsolutePath();
            info.name = name;
            info.dateModified = file.lastModified();
            info.mediaType = name.endsWith(".mp4") ? FileInfo.TYPE_VIDEO : FileInfo.TYPE_PHOTO;
            picked.add(info);
        }
        // The callback is a proxy whose every method returns null, so import progress is ignored
        // and the result is read from the database instead.
        new VaultLoader().load(Collections.singletonMap(album, picked), (VaultTask.ImportCallback) Proxy.newProxyInstance(
                VaultTask.ImportCallback.class.getClassLoader(), new Class<?>[]{VaultTask.ImportCallback.class}, (proxy, method, args) -> null));
        // Lets the import's executor and main-thread steps finish before the album is looked up by
        // name.
        drain();
        return onVault(() -> Prefs.getPrivateFolderDao(context).getByName(album).id);
    }

    /**
     * The album IDs, the row that later tests move or delete, and the activity are set by
     * openBeach and read by the tests after it.
     */
    private long beach;
    private long snow;
    private FileInfo moved;
    private PrivateFolderActivity activity;

    /** Albums "Beach" (two files) and "Snow" (one); Beach's files are shown. */
    private VideoFileListFragment openBeach(Context context) throws Exception {
        Screens.allowStorage(context);
        // The vault was recovered on an earlier open; the database is one per process.
        Prefs.getAppPreferences(context).putBoolean("isRecoveryPrivate", false);
        // Clears every media row, so the counts below start from the three rows inserted here.
        onVault(() -> {
            for (FileInfo row : Prefs.getMediaDao(context).getAll()) {
                Prefs.getMediaDao(context).deleteById(row.id);
            }
            return null;
        });
        // getOrCreateId returns the existing album if an earlier test in this process already made
        // it.
        beach = onVault(() -> Prefs.getPrivateFolderDao(context).getOrCreateId("Beach"));
        snow = onVault(() -> Prefs.getPrivateFolderDao(context).getOrCreateId("Snow"));
        // Beach's first file is kept as the one the move and delete tests act on.
        moved = hidden(context, beach, "b0000001");
        hidden(context, beach, "b0000002");
        hidden(context, snow, "s0000001");

        activity = Robolectric.buildActivity(PrivateFolderActivity.class).setup().get();
        drain();
        PrivateFolderActivity.showVideoFileList(activity.X().findFragmentById(R.id.body), new FolderInfo(beach, "Beach"), 2, true);
        drain();
        // The body fragment is read again after drain, because showVideoFileList puts the list
        // there.
        VideoFileListFragment files = (VideoFileListFragment) activity.X().findFragmentById(R.id.body);
        assertEquals(2, files.fileAdapter.getItemCount());
        return files;
    }

    /** More > Select, pick Beach's first file and press the selection bar's button. */
    private void pressForTheFirstFile(VideoFileListFragment files, int button) throws Exception {
        // Applying "select" puts the list into selection mode. The file is then put into the
        // static selection map directly instead of being tapped.
        new MenuActionHandler(files, 1).apply(R.string.select);
        AppConstants.selectedFiles.put(moved.path, moved.hiddenPath);
        // On the selection bar, index 0 moves the selection and index 2 deletes it, as the tests
        // calling this show.
        files.bottomActions.getChildAt(button).performClick();
        drain();
    }

    @Test
    public void sortByNameDescendingReordersTheFiles() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        openBeach(context);
        // Trip is filled through a real import, so its files carry the names given here.
        long trip = hideInto(context, "Trip", "IMG_0311.jpg", "IMG_0312.jpg");
        PrivateFolderActivity.showVideoFileList(activity.X().findFragmentById(R.id.body), new FolderInfo(trip, "Trip"), 2, true);
        drain();
        VideoFileListFragment files = (VideoFileListFragment) activity.X().findFragmentById(R.id.body);
        new MenuActionHandler(files, 1).apply(R.string.sort_by);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RadioButton) dialog.findViewById(R.id.sorting_dialog_radio_name)).setChecked(true);
        ((RadioButton) dialog.findViewById(R.id.sorting_dialog_radio_descending)).setChecked(true);
        dialog.findViewById(R.id.btn_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Sorting by name, descending, puts IMG_0312 before IMG_0311.
        assertEquals("IMG_0312.jpg", files.folderInfo.files.get(0).getFileName());
        assertEquals("IMG_0311.jpg", files.folderInfo.files.get(1).getFileName());
    }

    /** The first file's duration as the album shows it, once its row has one. */
    private String durationShown(Context context, long album) throws Exception {
        // Polls until the first row has a duration, which is filled in after the row exists. A DAO
        // failure becomes an AssertionError and fails the test.
        Screens.await(() -> {
            try {
                return onVault(() -> Prefs.getMediaDao(context).getByParentId(album)).get(0).duration > 0;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        PrivateFolderActivity.showVideoFileList(activity.X().findFragmentById(R.id.body), new FolderInfo(album, "Album"), 2, true);
        drain();
        VideoFileListFragment files = (VideoFileListFragment) activity.X().findFragmentById(R.id.body);
        // Creates and binds a holder for position 0 directly, so no layout pass is needed to read
        // the cell.
        RecyclerView.ViewHolder cell = files.fileAdapter.onCreateViewHolder(new FrameLayout(activity), 0);
        files.fileAdapter.onBindViewHolder(cell, 0);
        return ((TextView) cell.itemView.findViewById(R.id.duration)).getText().toString();
    }

    @Test
    public void hiddenVideoShowsItsDuration() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The video's length as the device reads it: 65 s.
        DataSource.setFileDescriptorTransform((fd, offset) -> "the video");
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource("the video"), MediaMetadataRetriever.METADATA_KEY_DURATION, "65000");
        openBeach(context);
        // 65000 ms is 65 s, which the cell shows as 01:05.
        assertEquals("01:05", durationShown(context, hideInto(context, "Trip", "VID_0321.mp4")));

        // A video kept without its length (as a backup gives it back): the vault, opened again, reads it.
        long clips = onVault(() -> Prefs.getPrivateFolderDao(context).getOrCreateId("Clips"));
        // Inserted directly, so this row has no duration until a new activity reads the video.
        hidden(context, clips, "c0000001.mp4");
        activity = Robolectric.buildActivity(PrivateFolderActivity.class).setup().get();
        assertEquals("01:05", durationShown(context, clips));
    }

    @Test
    public void folderPickerHideFromTheAlbumListsTheNewFilesAtOnce() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        VideoFileListFragment files = openBeach(context);
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        assertTrue(camera.isDirectory() || camera.mkdirs());
        for (String name : new String[]{"IMG_0331.jpg", "IMG_0332.jpg", "IMG_0333.jpg"}) {
            // Empty files are enough for the folder list to find them.
            new FileOutputStream(new File(camera, name)).close();
        }

        // The album's Import, "Select all" on the folder list and "Hide 3": back in the album,
        // the result shows and the three files are listed with its two.
        files.importView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        FolderPickerFragment folders = (FolderPickerFragment) activity.X().findFragmentById(R.id.body);
        Screens.await(() -> folders.adapter != null && !folders.adapter.items.isEmpty());
        // Selects every folder on the list before the hide button is pressed.
        new SelectAllListener(folders, 5).onClick(folders.hiderButton);
        folders.hiderButton.performClick();
        // Waits until the body is the same file list again, now holding Beach's two files plus the
        // three hidden ones.
        Screens.await(() -> activity.X().findFragmentById(R.id.body) == files && files.fileAdapter.getItemCount() == 5);
        assertEquals(context.getString(R.string.lock_file_success, 3),
                Screens.toast());
    }

    @Test
    public void selectedFileMovesToTheChosenAlbum() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        VideoFileListFragment files = openBeach(context);

        // More > Select, pick one file, press move and choose "Snow" in the chooser.
        pressForTheFirstFile(files, 0);
        PrivateListFragment chooser = (PrivateListFragment) activity.X().findFragmentById(R.id.body);
        RecyclerView rows = chooser.recyclerView;
        // The chooser list is measured and laid out by hand, so its rows exist as children that
        // can be found.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        View snowRow = null;
        for (int i = 0; i < rows.getChildCount(); i++) {
            Object tag = rows.getChildAt(i).getTag();
            // Each row is tagged with its FolderInfo, and the Snow row is found by its id.
            if (tag instanceof FolderInfo && ((FolderInfo) tag).id == snow) {
                snowRow = rows.getChildAt(i);
            }
        }
        assertNotNull(snowRow);
        snowRow.performClick();
        chooser.confirmButton.performClick();
        drain();

        FileInfo movedRow = onVault(() -> Prefs.getMediaDao(context).findById(moved.id));
        // The row keeps its ID and name and changes only its album.
        assertEquals(snow, (long) movedRow.folderId);
        assertEquals("b0000001", movedRow.name);
        // Snow now holds its own file plus the moved one, and Beach keeps one file.
        assertEquals(2, onVault(() -> Prefs.getMediaDao(context).getByParentId(snow)).size());
        assertEquals(1, onVault(() -> Prefs.getMediaDao(context).getByParentId(beach)).size());
        // After the move, the body shows the file list again, now with one file.
        assertTrue(activity.X().findFragmentById(R.id.body) instanceof VideoFileListFragment);
        assertEquals(1, files.fileAdapter.getItemCount());
    }

    @Test
    public void selectionBarDeleteMovesTheFileToTheRecycleBin() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        VideoFileListFragment files = openBeach(context);
        pressForTheFirstFile(files, 2);

        // Deleting only stamps deletedAt on the row, and the file stays on disk.
        assertTrue(onVault(() -> Prefs.getMediaDao(context).findById(moved.id)).deletedAt > 0);
        assertTrue(new File(moved.path).exists());
        assertEquals(1, files.fileAdapter.getItemCount());
        RecycleFolderActivity bin = Robolectric.buildActivity(RecycleFolderActivity.class).setup().get();
        drain();
        // The recycle bin lists that same file first.
        assertEquals(moved.path, bin.visibleItems.get(0).path);
    }

    /** Sort and More on the album, Delete and More on the recycle bin (it holds a file): each shows on white. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp")
    public void toolbarButtonsShowOnTheWhiteAlbumAndRecycleBin() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        openBeach(context);
        // Marks the row as deleted, so the recycle bin has a file and shows its toolbar buttons.
        moved.deletedAt = System.currentTimeMillis();
        onVault(() -> {
            Prefs.getMediaDao(context).update(moved);
            return null;
        });
        RecycleFolderActivity bin = Robolectric.buildActivity(RecycleFolderActivity.class).setup().get();
        drain();
        HomeTest.assertToolbarShowsOnWhite(activity, R.id.sort, R.id.menu_more);
        HomeTest.assertToolbarShowsOnWhite(bin, R.id.menu_recycle_delete, R.id.menu_recycle_more);
    }

    @Test
    public void slideshowFromTheAlbumsMenuPlaysItsFiles() throws Exception {
        VideoFileListFragment files = openBeach(RuntimeEnvironment.getApplication());
        // More opens a popup whose rows are matched by their title text.
        files.onOptionsItemSelected(new RoboMenuItem(R.id.menu_more));
        ViewGroup rows = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.menu_layout);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView title = rows.getChildAt(i).findViewById(R.id.menu_title);
            if (title != null && files.getString(R.string.slide_show).contentEquals(title.getText())) {
                rows.getChildAt(i).performClick();
            }
        }
        // The slideshow starts the viewer at the album's first file, with the start-on-enter flag
        // set.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ViewPagerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(files.folderInfo.files.get(0).path, intent.getStringExtra("path"));
        assertTrue(intent.getBooleanExtra("slideshow_start_on_enter", false));

        // The viewer hides its bars and moves on to the album's other file by itself.
        ViewPagerActivity viewer = Robolectric.buildActivity(ViewPagerActivity.class, intent).setup().get();
        drain();
        // Three seconds of looper time lets the slideshow hide the bars and move past the first
        // file.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(viewer.getSupportActionBar().isShowing());
        // The viewer now shows the album's second file.
        assertEquals(files.folderInfo.files.get(1).path, viewer.currentPath);
    }
}
