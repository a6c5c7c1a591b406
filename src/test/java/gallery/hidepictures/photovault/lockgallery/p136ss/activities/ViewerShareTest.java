/*
 * Tests ViewPagerActivity on a hidden photo whose vault row keeps its original path. openHidden
 * writes bytes into the hidden directory, inserts a FileInfo row on VaultRepository.executor and
 * opens the viewer in private mode, then waits for the vault work to finish. The share test picks
 * menu item 1 and reads the chooser intent, then checks through ShareProvider the MIME type,
 * display name, size and bytes. The unhide test picks menu item 3 while another file already sits
 * at the original path, and checks that file and the hidden copy are both kept. drainPool and
 * awaitVault are public or static so RecycleBinTest can reuse them.
 */
package gallery.hidepictures.photovault.lockgallery.p136ss.activities;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.OpenableColumns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.config.BackgroundExecutor;
import app.privatefolder.AppConstants;
import app.privatefolder.VaultRepository;
import gallery.hidepictures.photovault.lockgallery.p137zl.ShareProvider;
import model.FileInfo;
import prefs.Prefs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The viewer shares a hidden file through ShareProvider under the name it had before hiding. */
@RunWith(RobolectricTestRunner.class)
public class ViewerShareTest {

    /** Waits until every thread of the background pool has finished what was queued before. */
    public static void drainPool() throws Exception {
        // The cast relies on the background executor being a ThreadPoolExecutor, and one blocking
        // task is queued per thread the pool may have.
        int threads = ((ThreadPoolExecutor) BackgroundExecutor.getExecutor()).getMaximumPoolSize();
        // The extra party is the test thread, so the barrier trips only when every pool thread has
        // taken one of the blocking tasks.
        CyclicBarrier barrier = new CyclicBarrier(threads + 1);
        // A thread can take a blocking task only after finishing its earlier work, so tripping the
        // barrier shows the work queued before has run.
        for (int i = 0; i < threads; i++) {
            BackgroundExecutor.execute(() -> {
                try {
                    // The timeout keeps a pool that never fills from hanging the test, and errors
                    // are ignored because the test thread's own await reports the failure.
                    barrier.await(20, TimeUnit.SECONDS);
                } catch (Exception ignored) {
                }
            });
        }
        barrier.await(20, TimeUnit.SECONDS);
        // Work on the pool may post results to the main thread, so those posts run next.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for what the vault's executor was given before, then for the main looper. */
    private static void awaitVault() throws Exception {
        FutureTask<Void> done = new FutureTask<>(() -> { }, null);
        VaultRepository.executor.execute(done);
        // The empty task finishes only after the executor reaches it; get throws after 20 seconds
        // instead of blocking forever.
        done.get(20, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A photo of album {@code album} hidden as {@code hidden} with {@code bytes}, first at
     * {@code originalPath}: its row is stored and the viewer opened on it, loaded.
     */
    private static ViewPagerActivity openHidden(File hidden, byte[] bytes, String originalPath, String album) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The parent directory is created if missing, and the assert fails if it can be neither
        // found nor made.
        assertTrue(hidden.getParentFile().isDirectory() || hidden.getParentFile().mkdirs());
        try (FileOutputStream out = new FileOutputStream(hidden)) {
            out.write(bytes);
        }
        FileInfo row = new FileInfo();
        row.path = hidden.getAbsolutePath();
        // hiddenPath holds the file's path from before hiding, which the share test expects to
        // give the shared name.
        row.hiddenPath = originalPath;
        row.name = album;
        row.hidden = true;
        row.mediaType = FileInfo.TYPE_PHOTO;
        // The insert runs on the vault executor and is awaited, so the row exists before the
        // viewer looks it up.
        FutureTask<Void> insert = new FutureTask<>(() -> Prefs.getMediaDao(context).insert(row), null);
        VaultRepository.executor.execute(insert);
        insert.get(20, TimeUnit.SECONDS);

        // The viewer is opened on the hidden path with private items shown.
        Intent open = new Intent(context, ViewPagerActivity.class).putExtra("path", row.path).putExtra("show_private", true);
        ViewPagerActivity viewer = Robolectric.buildActivity(ViewPagerActivity.class, open).setup().get();
        awaitVault();
        return viewer;
    }

    @Test
    public void shareMenuServesTheHiddenFileUnderItsOriginalName() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Registers ShareProvider under the package name plus ".share", so the resolver can reach
        // the URIs the share intent carries.
        Robolectric.setupContentProvider(ShareProvider.class, context.getPackageName() + ".share");
        byte[] bytes = {10, 20, 30, 40, 50};
        // The hidden file has no extension, so the jpeg type and the name checked below can come
        // only from the original path.
        ViewPagerActivity viewer = openHidden(new File(AppConstants.getHiddenDir(), "0f1e2d3c4b5a6978"), bytes,
                "/storage/emulated/0/DCIM/Camera/IMG_0003.jpg", "Camera");

        // Menu item id 1 is the share action here; the share is then given time on the background
        // pool before the chooser is read.
        viewer.onOptionsItemSelected(new RoboMenuItem(1));
        drainPool();
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual send intent, which carries the content URI as its stream.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(ContentResolver.SCHEME_CONTENT, uri.getScheme());
        assertEquals("image/jpeg", send.getType());

        ContentResolver resolver = context.getContentResolver();
        assertEquals("image/jpeg", resolver.getType(uri));
        // With a null projection the provider must still return the display name, the last part of
        // the original path, and the size of the hidden file.
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("IMG_0003.jpg", cursor.getString(cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)));
            assertEquals(bytes.length, cursor.getLong(cursor.getColumnIndexOrThrow(OpenableColumns.SIZE)));
        }
        // Read through the descriptor, closed by java.io: closing the ParcelFileDescriptor itself needs
        // java.io opened to Robolectric on this JVM.
        try (InputStream in = new FileInputStream(resolver.openFileDescriptor(uri, "r").getFileDescriptor())) {
            // The buffer is sized to the written bytes, and one read must fill it.
            byte[] read = new byte[bytes.length];
            assertEquals(bytes.length, in.read(read));
            assertArrayEquals(bytes, read);
        }
    }

    @Test
    public void unhideKeepsAnotherFileAlreadyAtTheOriginalPath() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // An unrelated file already occupies the path the hidden photo came from.
        File original = new File(context.getExternalFilesDir(null), "DCIM/IMG_0004.jpg");
        assertTrue(original.getParentFile().isDirectory() || original.getParentFile().mkdirs());
        byte[] other = {7, 8, 9, 10};
        try (FileOutputStream out = new FileOutputStream(original)) {
            out.write(other);
        }
        File hidden = new File(AppConstants.getHiddenDir(), "1a2b3c4d5e6f7081");
        ViewPagerActivity viewer = openHidden(hidden, new byte[]{1, 2, 3}, original.getAbsolutePath(), "DCIM");

        // Menu item id 3 is the unhide action here, and its vault work is awaited before the
        // checks.
        viewer.onOptionsItemSelected(new RoboMenuItem(3));
        awaitVault();

        byte[] read = new byte[other.length];
        try (InputStream in = new FileInputStream(original)) {
            // The file at the original path must still hold its own four bytes after the unhide.
            assertEquals(other.length, in.read(read));
        }
        assertArrayEquals(other, read);
        // The hidden copy also stays, since it had nowhere to go.
        assertTrue(hidden.exists());
    }
}
