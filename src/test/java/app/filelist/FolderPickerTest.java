/*
 * Robolectric tests for the folder picker that a new album opens in PrivateFolderActivity. Each
 * test first writes a photo into a device folder, then shows the picker for an album "Trip" that
 * exists only in memory. They check that the folder is listed, that clicking its cell opens
 * MediaPickerFragment for that path, and that the options menu offers multi-select and swaps its
 * items once it is chosen. Folder scanning runs on BackgroundExecutor, so drainPool waits until
 * that pool is free before anything is read.
 */
package app.filelist;

import app.settings.Screens;
import android.os.Environment;
import android.os.Looper;
import android.view.Menu;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.zennolix.fingerprint.protector.master.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.config.BackgroundExecutor;
import app.privatefolder.FolderInfo;
import app.privatefolder.FolderInfoParcel;
import gallery.hidepictures.photovault.lockgallery.p137zl.activities.PrivateFolderActivity;
import holders.FolderViewHolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A new album's folder picker lists the device folders with media; a tapped folder opens its media picker. */
@RunWith(RobolectricTestRunner.class)
public class FolderPickerTest {

    /**
     * Fills every thread of the pool with a task waiting on a barrier sized threads + 1. The
     * barrier trips only once all of them and the test thread arrive together, which means no pool
     * thread is still busy with earlier work. This needs the pool to run maximumPoolSize tasks at
     * once; otherwise the test thread's await throws after 30 seconds.
     */
    private static void drainPool() throws Exception {
        int threads = ((ThreadPoolExecutor) BackgroundExecutor.getExecutor()).getMaximumPoolSize();
        CyclicBarrier barrier = new CyclicBarrier(threads + 1);
        for (int i = 0; i < threads; i++) {
            BackgroundExecutor.execute(() -> {
                try {
                    barrier.await(30, TimeUnit.SECONDS);
                } catch (Exception ignored) {
                }
            });
        }
        barrier.await(30, TimeUnit.SECONDS);
        // Delivers the results the finished background work posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Storage allowed, a photo in {@code camera}, and the vault's folder picker shown for album "Trip", its folders listed. */
    private static PrivateFolderActivity openPicker(File camera, String photo) throws Exception {
        Screens.allowStorage(RuntimeEnvironment.getApplication());
        assertTrue(camera.isDirectory() || camera.mkdirs());
        try (FileOutputStream out = new FileOutputStream(new File(camera, photo))) {
            // The bytes are arbitrary; the scan only needs a file with an image name in the
            // folder.
            out.write(new byte[]{1, 1, 2, 3, 5});
        }
        PrivateFolderActivity activity = Robolectric.buildActivity(PrivateFolderActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The album handed to the picker has id -2L and path "Trip" and has no database row.
        FolderInfo album = new FolderInfo(-2L, "Trip");
        album.path = "Trip";
        PrivateFolderActivity.showFolderPicker(activity.X().findFragmentById(R.id.body), new FolderInfoParcel(album), true, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // Drained twice, so work queued by the first pass's results also finishes before the
        // folders are read.
        drainPool();
        drainPool();
        return activity;
    }

    @Test
    public void cameraFolderIsListedAndOpensItsMedia() throws Exception {
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        PrivateFolderActivity activity = openPicker(camera, "IMG_0004.jpg");

        FolderPickerFragment picker = (FolderPickerFragment) activity.X().findFragmentById(R.id.body);
        int position = -1;
        // Finds the camera folder's index by absolute path, keeping the last match; position stays
        // -1 if it is not listed.
        for (int i = 0; i < picker.adapter.items.size(); i++) {
            if (camera.getAbsolutePath().equals(picker.adapter.items.get(i).path)) {
                position = i;
            }
        }
        assertTrue(position >= 0);

        // Tap the folder's cell as the grid shows it.
        RecyclerView.ViewHolder cell = picker.adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        picker.adapter.onBindViewHolder(cell, position);
        ((FolderViewHolder) cell).container.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MediaPickerFragment media = (MediaPickerFragment) activity.X().findFragmentById(R.id.body);
        // The fragment that replaced the picker must be showing the tapped folder.
        assertEquals(camera.getAbsolutePath(), media.getFolderPath());
    }

    @Test
    public void multiSelectIsOfferedAndEntered() throws Exception {
        PrivateFolderActivity activity = openPicker(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera"), "IMG_0005.jpg");
        FolderPickerFragment picker = (FolderPickerFragment) activity.X().findFragmentById(R.id.body);
        // Rebuilds the options menu now that the folders are loaded, so the visibility checks
        // reflect the listed state.
        activity.invalidateOptionsMenu();
        shadowOf(Looper.getMainLooper()).idle();

        // With folders listed, the menu offers multi-select; choosing it enters selection mode.
        Menu menu = shadowOf(activity).getOptionsMenu();
        assertTrue(menu.findItem(R.id.multi_select).isVisible());
        menu.performIdentifierAction(R.id.multi_select, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(picker.isMultiSelect);
        // The menu is fetched again because entering multi-select rebuilds it: select_all shows
        // and multi_select hides.
        menu = shadowOf(activity).getOptionsMenu();
        assertTrue(menu.findItem(R.id.select_all).isVisible());
        assertFalse(menu.findItem(R.id.multi_select).isVisible());
    }
}
