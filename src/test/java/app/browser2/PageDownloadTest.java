/*
 * Runs one download end to end. A loopback server serves the file, the browser's download listener
 * starts the download, the name dialog probes the URL, and the download manager writes the body
 * through the provider in DownloadDevice. The server records each Range header it receives, so
 * once the task finishes the test can check both the chunk count and that the file's bytes equal
 * the served body. The manager is one instance for the whole process, so tasks are found by name
 * and all of them are cancelled after each test.
 */
package app.browser2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.EditText;

import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;

import app.browser3.BrowserFragment;
import app.inject.ComponentLocator;
import download.DownloadManagerImpl;
import download2.DownloadStatus;
import download2.DownloadTask;
import jose.applock.Shell;
import res.Ids;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** Downloads: a page's download is probed with HEAD, confirmed in the name dialog and fetched in byte ranges into the picked folder. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {DownloadDevice.SeekingOs.class})
public class PageDownloadTest {
    private HttpServer server;
    // Filled by the server's handler threads and read by the test thread, hence copy-on-write.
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
            // Without a Range header the whole body is sent. "bytes=100-199" gives from 100 to
            // 199, and "bytes=100-" keeps to at the last byte, because split with limit -1 keeps
            // the empty part after the dash.
            int from = 0, to = body.length - 1;
            if (range != null && range.startsWith("bytes=")) {
                String[] p = range.substring(6).split("-", -1);
                from = Integer.parseInt(p[0]);
                if (!p[1].isEmpty()) to = Math.min(to, Integer.parseInt(p[1]));
                ex.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
            }
            // Any Range header gets 206, even one without the "bytes=" prefix; requests without
            // one get 200.
            int code = range != null ? 206 : 200;
            if ("HEAD".equals(ex.getRequestMethod())) {
                ex.getResponseHeaders().add("Content-Length", String.valueOf(body.length));
                // For HEAD, a length of -1 sends no body, so the size reaches the probe only
                // through the explicit Content-Length header.
                ex.sendResponseHeaders(code, -1);
            } else {
                // The declared length matches the bytes written: to - from + 1, which is the whole
                // body when there is no range.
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

    @After
    public void stop() {
        if (server != null) server.stop(0);
        // The download manager is one for the process: its tasks are dropped for the next test.
        DownloadManagerImpl manager = DownloadManagerImpl.getInstance(RuntimeEnvironment.getApplication());
        for (DownloadTask task : manager.getTasks()) manager.cancelTask(task.getId());
    }

    private static void await(BooleanSupplier done, String what) throws InterruptedException {
        // Waits up to 15 seconds, idling the main looper each round so callbacks posted from other
        // threads run. The assertion then carries the message built by the caller.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20); // bounded wait on the probe and download threads
        }
        assertTrue(what, done.getAsBoolean());
    }

    /** The task of that name: the manager is one for the process and may still list an earlier test's tasks. */
    private static DownloadTask find(DownloadManagerImpl manager, String name) {
        for (DownloadTask task : manager.getTasks()) {
            if (name.equals(task.getName())) return task;
        }
        return null;
    }

    @Test
    public void confirmedDownloadLandsInPickedFolder() throws Exception {
        // The body is 8 MiB + 100 = 8388708 bytes. The byte i * 31 + 7 depends on each index, so a
        // chunk written at the wrong offset makes the array comparison fail.
        byte[] body = new byte[8 * 1024 * 1024 + 100];
        for (int i = 0; i < body.length; i++) body[i] = (byte) (i * 31 + 7);
        String url = serve(body);
        android.content.pm.PackageInfo webView = new android.content.pm.PackageInfo();
        webView.packageName = "com.android.webview";
        ShadowWebView.setCurrentWebViewPackage(webView);
        Shell shell = Robolectric.buildActivity(Shell.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Context context = shell.getApplicationContext();
        // The provider is registered under the "media" authority after the activity is built and
        // before the download starts.
        Robolectric.setupContentProvider(DownloadDevice.MediaStore.class, "media");
        // Same relative path as the download path below, so the provider places the file under
        // filesDir/Download/Browser.
        File folder = new File(context.getFilesDir(), "Download/Browser");
        ComponentLocator.getSettings().setDownloadPath("Download/Browser");

        // The page's download, of unknown length, reaches the listener the browser set on its WebView.
        BrowserFragment browser = shell.findBrowserFragment();
        browser.onUrlInput("http://127.0.0.1:8/page");
        WebView view = browser.getCurrentTab().getCurrentWebView();
        // A content length of -1 and null disposition and MIME type leave the name, size and type
        // to be learned from the HEAD probe.
        shadowOf(view).getDownloadListener().onDownloadStart(url, "TestAgent", null, null, -1);
        shadowOf(Looper.getMainLooper()).idle();
        DownloadNameDialog dialog = (DownloadNameDialog) shell.getSupportFragmentManager().findFragmentByTag("download");

        // The HEAD answer names the file and gives its size and type.
        EditText name = dialog.nameInput;
        // The name field is filled from the Content-Disposition filename once the probe's answer
        // arrives.
        await(() -> "report.pdf".equals(name.getText().toString()), "probed name: " + name.getText());
        assertEquals(body.length, dialog.request.getContentLength());
        // The file is renamed before confirming, so both the task and the written file must use
        // the new name.
        name.setText("annual.pdf");
        dialog.requireView().findViewById(Ids.download).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        DownloadManagerImpl manager = DownloadManagerImpl.getInstance(context);
        File file = new File(folder, "annual.pdf");
        await(() -> {
            DownloadTask task = find(manager, "annual.pdf");
            // The task counts as finished when DownloadStatus.isInformational holds for its
            // status.
            return task != null && DownloadStatus.isInformational(task.getStatus());
        }, "task finished: " + manager.getTasks());
        DownloadTask task = find(manager, "annual.pdf");
        assertEquals("annual.pdf", task.getName());
        assertEquals("application/pdf", task.getMimeType());
        // Eight chunks and eight recorded Range headers: each chunk was fetched with a request of
        // its own.
        assertEquals(8, task.getChunks());
        assertEquals(body.length, task.getDownloadedSize()); // the progress, stored
        assertEquals(ranges.toString(), 8, ranges.size());
        // A byte-for-byte match requires every chunk to have been written at its own offset
        // through the lseek shadow.
        assertArrayEquals(body, Files.readAllBytes(file.toPath()));
    }
}
