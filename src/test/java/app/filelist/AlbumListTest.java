/*
 * Robolectric tests for the vault's album list in PrivateListFragment, run inside
 * PrivateFolderActivity. Each test seeds albums straight into the database and the hidden
 * directory, opens the activity, and then acts on the list: selection, the "more" menu, the name
 * dialog, sorting and deleting. It then checks both the fragment's folders and the DAO rows.
 * Database work goes through onVault on VaultRepository.executor, and drain flushes that executor
 * and the main looper so loads and their UI updates land before each assert. The order matters:
 * allowStorage clears the shared rows, album seeds, and open comes last so the first load sees the
 * seeded rows.
 */
package app.filelist;

import app.settings.Screens;
import android.content.Context;
import android.os.Looper;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.work.WorkerParameters;

import com.zennolix.fingerprint.protector.master.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.io.FileOutputStream;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import app.privatefolder.AppConstants;
import app.privatefolder.DatabaseBackup;
import app.privatefolder.FolderInfo;
import app.privatefolder.VaultRepository;
import gallery.hidepictures.photovault.lockgallery.p137zl.activities.PrivateFolderActivity;
import gallery.hidepictures.photovault.lockgallery.p137zl.content.BackupWorker;
import model.FileInfo;
import model.PrivateFolder;
import prefs.Prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The vault's album list: each album with its count and cover (hidden files and rows rebuilt from
 * the backup count); a pinned album comes first; with no album left the empty vault shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumListTest {

    /**
     * Runs the step on the vault executor and blocks for its result, so DAO calls happen on the
     * thread the app uses. A thrown exception comes back from get as an ExecutionException, and
     * more than 20 seconds throws a TimeoutException; either one fails the test.
     */
    private static <T> T onVault(Callable<T> step) throws Exception {
        FutureTask<T> task = new FutureTask<>(step);
        VaultRepository.executor.execute(task);
        return task.get(20, TimeUnit.SECONDS);
    }

    /**
     * Each round waits until a countdown queued on the vault executor has run, then idles the main
     * looper so posted results are delivered. Three rounds cover a load whose main-thread callback
     * queues further vault work, up to that depth.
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
     * Gets or creates the album row called name, then writes that many one-byte files into the
     * hidden directory, each with a hidden photo row linked to the album. For example,
     * album(context, "Beach", 2) writes Beach0 and Beach1 and returns Beach's id.
     */
    private static long album(Context context, String name, int files) throws Exception {
        long id = onVault(() -> Prefs.getPrivateFolderDao(context).getOrCreateId(name));
        for (int i = 0; i < files; i++) {
            File hidden = new File(AppConstants.getHiddenDir(), name + i);
            // The || short-circuits, so an existing directory passes without calling mkdirs.
            assertTrue(hidden.getParentFile().isDirectory() || hidden.getParentFile().mkdirs());
            try (FileOutputStream out = new FileOutputStream(hidden)) {
                // Writing the byte i gives each file different content.
                out.write(new byte[]{(byte) i});
            }
            FileInfo row = new FileInfo();
            row.path = hidden.getAbsolutePath();
            // hiddenPath gets a made-up device location; the other tests compare this field with
            // the spot a file was hidden from.
            row.hiddenPath = "/storage/emulated/0/DCIM/" + name + i + ".jpg";
            row.name = name;
            row.folderId = id;
            row.hidden = true;
            row.mediaType = FileInfo.TYPE_PHOTO;
            onVault(() -> {
                Prefs.getMediaDao(context).insert(row);
                return null;
            });
        }
        return id;
    }

    /**
     * Searches the fragment's current folders in order. It returns null when the id is missing,
     * which tests use to assert that an album is gone.
     */
    private static FolderInfo find(PrivateListFragment list, long id) {
        for (FolderInfo folder : list.folders) {
            if (folder.id == id) {
                return folder;
            }
        }
        return null;
    }

    private static void allowStorage(Context context) throws Exception {
        // The vault was recovered on an earlier open; the database is one per process, so each
        // test starts from no rows.
        Prefs.getAppPreferences(context).putBoolean("isRecoveryPrivate", false);
        // Media rows are deleted before the album rows, one id at a time, on the vault executor.
        onVault(() -> {
            for (FileInfo row : Prefs.getMediaDao(context).getAll()) {
                Prefs.getMediaDao(context).deleteById(row.id);
            }
            for (PrivateFolder row : Prefs.getPrivateFolderDao(context).getAll()) {
                Prefs.getPrivateFolderDao(context).deleteByIds(java.util.Collections.singletonList(row.id));
            }
            return null;
        });
        // Storage access is set only after the database is empty and before any activity opens.
        Screens.allowStorage(context);
    }

    private static PrivateFolderActivity open() throws Exception {
        // setup() takes the activity through create, start and resume; drain then waits for its
        // first album load.
        PrivateFolderActivity activity = Robolectric.buildActivity(PrivateFolderActivity.class).setup().get();
        drain();
        return activity;
    }

    private static PrivateListFragment shown(PrivateFolderActivity activity) {
        // Returns whatever fragment is in R.id.body right now. After navigation this is a
        // different fragment, so callers call it again rather than keep an old reference.
        return (PrivateListFragment) activity.X().findFragmentById(R.id.body);
    }

    /** Selects the album and picks an item of the selection bar's "more" menu. */
    private static void more(PrivateListFragment list, long id, int item) throws Exception {
        // The drain lets selection mode settle before the selection bar's moreView is clicked.
        list.enterSelectMode(id);
        drain();
        list.moreView.performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the popup's listener directly with the found menu item rather than simulating a
        // tap on it.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        popup.dismiss(); // as a tap on the item does; a popup left showing outlives the test
        // Runs whatever the menu item posted, such as showing the name dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types the name into the latest album name dialog and presses OK. */
    private static void name(String name) throws Exception {
        // Idling first makes sure a dialog posted by the previous step exists before the latest
        // one is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(name);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waits for the create or rename on the vault executor and the list refresh that follows
        // it.
        drain();
    }

    @Test
    public void albumsShowCountAndCoverAndAPinnedOneLeads() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        allowStorage(context);
        long beach = album(context, "Beach", 2);
        long snow = album(context, "Snow", 1);

        PrivateListFragment list = shown(open());
        FolderInfo beachInfo = find(list, beach);
        assertNotNull(beachInfo);
        assertEquals(2, beachInfo.count);
        // The cover is one of Beach0 or Beach1, and both paths start with the hidden directory
        // plus "Beach".
        assertTrue(beachInfo.coverPath.startsWith(new File(AppConstants.getHiddenDir(), "Beach").getAbsolutePath()));
        assertEquals(1, find(list, snow).count);

        // Pin "Snow": it moves in front.
        list.selectedIds.add(snow);
        // selectedIds is filled directly instead of through select mode; toggleTop(true) acts on
        // that set.
        list.toggleTop(true);
        drain();
        assertEquals(snow, (long) list.folders.get(0).id);
    }

    @Test
    public void renamedAlbumKeepsItsFilesAndADeletedOneLeavesWithThem() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        allowStorage(context);
        long beach = album(context, "Beach", 2);
        long snow = album(context, "Snow", 1);
        PrivateListFragment list = shown(open());

        // Renames Beach to Summer through the "more" menu.
        more(list, beach, R.id.rename);
        name("Summer");
        assertEquals(null, onVault(() -> Prefs.getPrivateFolderDao(context).getByName("Beach")));
        // The rename keeps the album's id, so both of its rows stay linked, which the count of 2
        // below confirms.
        assertEquals(beach, (long) onVault(() -> Prefs.getPrivateFolderDao(context).getByName("Summer")).id);
        assertEquals("Summer", find(list, beach).name);
        assertEquals(2, find(list, beach).count);

        // Deleting Snow must remove its album row, its hidden file Snow0 and its list entry, while
        // Beach stays.
        list.enterSelectMode(snow);
        list.deleteView.performClick();
        drain();
        assertEquals(null, find(list, snow));
        assertEquals(null, onVault(() -> Prefs.getPrivateFolderDao(context).getByName("Snow")));
        assertFalse(new File(AppConstants.getHiddenDir(), "Snow0").exists());
        assertNotNull(find(list, beach));
    }

    @Test
    public void contentsMoveIntoANewAlbumMadeFromTheMoveList() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        allowStorage(context);
        long beach = album(context, "Beach", 2);
        album(context, "Snow", 1);
        PrivateFolderActivity activity = open();
        PrivateListFragment list = shown(activity);

        more(list, beach, R.id.move_to);
        drain();
        // The fragment is read again because move_to puts a picker-mode list in R.id.body.
        PrivateListFragment targets = shown(activity);
        assertTrue(targets.selectionPickerMode);
        // The add tile opens the new album dialog.
        RecyclerView rows = targets.recyclerView;
        // Measuring and laying out at 1080 by 1920 makes the RecyclerView create its child views;
        // without this, getChildCount is 0.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        View add = null;
        for (int i = 0; i < rows.getChildCount(); i++) {
            // The add tile is the child whose tag is an ImageView; if several match, the last one
            // is kept.
            if (rows.getChildAt(i).getTag() instanceof ImageView) {
                add = rows.getChildAt(i);
            }
        }
        assertNotNull(add);
        add.performClick();
        name("Archive");
        // A second drain covers the move of Beach's files, which starts after Archive is created.
        drain();

        PrivateFolder archive = onVault(() -> Prefs.getPrivateFolderDao(context).getByName("Archive"));
        assertNotNull(archive);
        assertEquals(2, onVault(() -> Prefs.getMediaDao(context).getByParentId(archive.id)).size());
        // Both Beach files now belong to Archive, and Beach has none left.
        assertEquals(0, onVault(() -> Prefs.getMediaDao(context).getByParentId(beach)).size());
        // shown is called again because the album list has replaced the picker.
        assertEquals(2, find(shown(activity), archive.id).count);
    }

    @Test
    public void sortByNameDescendingPutsSnowFirst() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        allowStorage(context);
        album(context, "Beach", 1);
        long snow = album(context, "Snow", 1);
        PrivateListFragment list = shown(open());

        // I1 receives a RoboMenuItem with id R.id.sort; the latest dialog after idling is taken to
        // be the sorting dialog.
        list.I1(new RoboMenuItem(R.id.sort));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RadioButton) dialog.findViewById(R.id.sorting_dialog_radio_name)).setChecked(true);
        ((RadioButton) dialog.findViewById(R.id.sorting_dialog_radio_descending)).setChecked(true);
        dialog.findViewById(R.id.btn_ok).performClick();
        drain();
        // Sorting by name in descending order puts "Snow" before "Beach"; a size of 2 shows
        // neither album was dropped.
        assertEquals(snow, (long) list.folders.get(0).id);
        assertEquals(2, list.folders.size());
    }

    @Test
    public void propertiesShowTheAlbumsFileCount() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        allowStorage(context);
        long beach = album(context, "Beach", 2);
        PrivateListFragment list = shown(open());

        more(list, beach, R.id.property);
        // The dialog view's first child holds rows, each a label TextView followed by a value
        // TextView.
        ViewGroup rows = (ViewGroup) ((ViewGroup) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getChildAt(0);
        String files = null;
        for (int i = 0; i < rows.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) rows.getChildAt(i);
            // Finds the row labelled with vault_prop_files and keeps its value; if no row matches,
            // files stays null and the assert fails.
            if (context.getString(R.string.vault_prop_files).contentEquals(((TextView) row.getChildAt(0)).getText())) {
                files = ((TextView) row.getChildAt(1)).getText().toString();
            }
        }
        assertEquals("2", files);
    }

    @Test
    public void hiddenFilesCountAndSoDoRowsRebuiltFromTheBackup() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        allowStorage(context);
        // Hides two named photos into a new album "Trip" through the app's own hide path, using
        // AlbumFilesTest, and returns its id.
        long trip = AlbumFilesTest.hideInto(context, "Trip", "IMG_0401.jpg", "IMG_0402.jpg");
        PrivateListFragment list = shown(open());
        assertEquals(2, find(list, trip).count);
        assertTrue(find(list, trip).coverPath.startsWith(AppConstants.getHiddenDir().getAbsolutePath()));

        // Backed up, the rows lost, and rebuilt from the backup: they count again.
        assertTrue(onVault(() -> {
            // Runs the backup synchronously on the vault thread, with WorkerParameters using
            // Runnable::run as its executor. It then deletes every media row and calls
            // recoverData(1), whose true result is asserted.
            new BackupWorker(context, new WorkerParameters(UUID.randomUUID(), 0, Runnable::run)).doWork();
            for (FileInfo row : Prefs.getMediaDao(context).getAll()) {
                Prefs.getMediaDao(context).deleteById(row.id);
            }
            return DatabaseBackup.INSTANCE.recoverData(1);
        }));
        // refresh(true) reloads the albums from the database, which now holds only the recovered
        // rows.
        list.refresh(true);
        drain();
        // A count of 2 again means the recovered rows still link to Trip.
        assertEquals(2, find(list, trip).count);
    }

    @Test
    public void deletingTheLastAlbumShowsTheEmptyVault() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        allowStorage(context);
        long beach = album(context, "Beach", 1);
        PrivateListFragment list = shown(open());

        list.enterSelectMode(beach);
        list.deleteView.performClick();
        drain();
        // With Beach deleted, folders is empty and the empty view is the one visible.
        assertTrue(list.folders.isEmpty());
        assertEquals(View.VISIBLE, list.emptyView.getVisibility());
    }
}
