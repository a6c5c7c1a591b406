package app.browser2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.system.Os;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.sun.net.httpserver.HttpServer;

import app.inject.ComponentLocator;
import download.DownloadManagerImpl;
import download2.DownloadStatus;
import download2.DownloadTask;
import res.Ids;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowParcelFileDescriptor;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** Downloads: a page's download is probed with HEAD, confirmed in the name dialog and fetched in byte ranges into the picked folder. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PageDownloadTest.SeekingOs.class, PageDownloadTest.ClosingDescriptor.class})
public class PageDownloadTest {
    /** Robolectric's close reaches into the JDK's FileDescriptor, closed to reflection on Java 17; the streams over it close the descriptor. */
    @Implements(ParcelFileDescriptor.class)
    public static class ClosingDescriptor extends ShadowParcelFileDescriptor {
        @Implementation
        @Override
        protected void close() {
        }
    }

    /** The device's lseek, which the JVM under Robolectric lacks: each chunk writes from its own offset. */
    @Implements(Os.class)
    public static class SeekingOs {
        @Implementation
        protected static long lseek(FileDescriptor fd, long offset, int whence) throws IOException {
            return new FileOutputStream(fd).getChannel().position(offset).position();
        }
    }

    private HttpServer server;
    private final List<String> ranges = new CopyOnWriteArrayList<>();

    /** Serves the body, with HEAD and byte ranges, under an attachment name. */
    private String serve(byte[] body) throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/get", ex -> {
            ex.getResponseHeaders().add("Content-Type", "application/pdf");
            ex.getResponseHeaders().add("Content-Disposition", "attachment; filename=\"report.pdf\"");
            ex.getResponseHeaders().add("Accept-Ranges", "bytes");
            String range = ex.getRequestHeaders().getFirst("Range");
            if (range != null) ranges.add(range);
            int from = 0, to = body.length - 1;
            if (range != null && range.startsWith("bytes=")) {
                String[] p = range.substring(6).split("-", -1);
                from = Integer.parseInt(p[0]);
                if (!p[1].isEmpty()) to = Math.min(to, Integer.parseInt(p[1]));
                ex.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
            }
            int code = range != null ? 206 : 200;
            if ("HEAD".equals(ex.getRequestMethod())) {
                ex.getResponseHeaders().add("Content-Length", String.valueOf(body.length));
                ex.sendResponseHeaders(code, -1);
            } else {
                ex.sendResponseHeaders(code, to - from + 1);
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(body, from, to - from + 1);
                }
            }
            ex.close();
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/get?id=7";
    }

    /** The device's MediaStore: each inserted download is a file under its relative path in the files folder. */
    public static class MediaStoreDevice extends ContentProvider {
        private final List<File> files = new CopyOnWriteArrayList<>();

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return file(uri).delete() ? 1 : 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            File dir = new File(getContext().getFilesDir(), values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
            dir.mkdirs();
            files.add(new File(dir, values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME)));
            return ContentUris.withAppendedId(uri, files.size());
        }

        private File file(Uri uri) {
            return files.get((int) ContentUris.parseId(uri) - 1);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String s, String[] a, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.SIZE});
            cursor.addRow(new Object[]{file(uri).getName(), file(uri).length()});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode) | ParcelFileDescriptor.MODE_CREATE);
        }
    }

    @After
    public void stop() {
        if (server != null) server.stop(0);
    }

    private static void await(BooleanSupplier done, String what) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20); // bounded wait on the probe and download threads
        }
        assertTrue(what, done.getAsBoolean());
    }

    @Test
    public void confirmedDownloadLandsInPickedFolder() throws Exception {
        byte[] body = new byte[8 * 1024 * 1024 + 100];
        for (int i = 0; i < body.length; i++) body[i] = (byte) (i * 31 + 7);
        String url = serve(body);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Context context = activity.getApplicationContext();
        Robolectric.setupContentProvider(MediaStoreDevice.class, "media");
        File folder = new File(context.getFilesDir(), "Download/Browser");
        ComponentLocator.getSettings().setDownloadPath("Download/Browser");

        DownloadNameDialog dialog = DownloadNameDialog.newInstance(
                new DownloadRequest(url, null, "TestAgent", null, null, url, -1));
        dialog.setListener(new DownloadConfirmHandler(activity));
        dialog.show(activity.getSupportFragmentManager(), "download");
        shadowOf(Looper.getMainLooper()).idle();

        // The HEAD answer names the file and gives its size and type.
        EditText name = dialog.nameInput;
        await(() -> "report.pdf".equals(name.getText().toString()), "probed name: " + name.getText());
        assertEquals(body.length, dialog.request.getContentLength());
        name.setText("annual.pdf");
        dialog.requireView().findViewById(Ids.download).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        DownloadManagerImpl manager = DownloadManagerImpl.getInstance(context);
        File file = new File(folder, "annual.pdf");
        await(() -> {
            List<DownloadTask> tasks = manager.getTasks();
            return tasks.size() == 1 && DownloadStatus.isInformational(tasks.get(0).getStatus());
        }, "task finished: " + manager.getTasks());
        DownloadTask task = manager.getTasks().get(0);
        assertEquals("annual.pdf", task.getName());
        assertEquals("application/pdf", task.getMimeType());
        assertEquals(8, task.getChunks());
        assertEquals(ranges.toString(), 8, ranges.size());
        assertArrayEquals(body, Files.readAllBytes(file.toPath()));
    }
}
