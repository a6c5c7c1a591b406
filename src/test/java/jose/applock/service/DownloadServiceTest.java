package jose.applock.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import download.DownloadManagerImpl;
import download2.DownloadTask;
import jose.applock.receiver.DownloadReceiver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.robolectric.Shadows.shadowOf;

/** Downloads: the notification's pause all and resume all, through the service's own intents. */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {
    private static final String ACTION = "jose.applock.browser.receiver.DownloadReceiver.";
    private final List<Socket> held = new CopyOnWriteArrayList<>();
    private ServerSocket server;

    /** A loopback server that takes each request and never answers, so the download stays running. */
    private String startStallingServer() throws Exception {
        server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(() -> {
            try {
                while (true) {
                    held.add(server.accept());
                }
            } catch (Exception closed) {
                // server closed
            }
        });
        accept.setDaemon(true);
        accept.start();
        return "http://127.0.0.1:" + server.getLocalPort() + "/file";
    }

    private void awaitConnections(int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (held.size() < count && System.currentTimeMillis() < end) {
            Thread.sleep(20); // bounded wait on the download threads
        }
        assertTrue("connections: " + held.size(), held.size() >= count);
    }

    private static DownloadTask newTask(String url, String name, String folder) {
        DownloadTask task = new DownloadTask();
        task.setUrl(url + "/" + name);
        task.setName(name);
        task.setPath(folder);
        task.setFileUri(android.net.Uri.fromFile(new java.io.File(folder, name)));
        task.setMimeType("application/octet-stream");
        task.setTotalSize(-1);
        task.setResumable(true);
        task.setChunks(8);
        task.setStatus(90);
        task.setCreatedAt(System.currentTimeMillis());
        task.setUpdatedAt(System.currentTimeMillis());
        return task;
    }

    @After
    public void closeServer() throws Exception {
        // The manager is one for the process: its running tasks stop, so none holds an id the next test's task gets.
        DownloadManagerImpl.getInstance(RuntimeEnvironment.getApplication()).pauseAll();
        if (server != null) {
            server.close();
        }
        for (Socket socket : held) {
            socket.close();
        }
    }

    @Test
    public void pauseAllPausesRunningTasksAndResumeAllRunsThemAgain() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String url = startStallingServer();
        String folder = context.getFilesDir().getAbsolutePath();
        ServiceController<DownloadService> controller = Robolectric.buildService(DownloadService.class).create();
        DownloadManagerImpl manager = DownloadManagerImpl.getInstance(context);
        // The manager is a static singleton: drop the tasks an earlier test left in it.
        for (DownloadTask old : new ArrayList<>(manager.getTasks())) manager.cancelTask(old.getId());
        assertTrue(manager.getTaskId(newTask(url, "a.bin", folder)) > 0);
        assertTrue(manager.getTaskId(newTask(url, "b.bin", folder)) > 0);
        awaitConnections(2);
        assertTrue(manager.isDownloading());

        controller.withIntent(new Intent(context, DownloadService.class).setAction(ACTION + "PAUSE_ALL"))
                .startCommand(0, 1);
        assertFalse(manager.isDownloading());
        List<DownloadTask> tasks = manager.getTasks();
        assertEquals(2, tasks.size());
        for (DownloadTask task : tasks) {
            assertEquals(task.getName(), 80, task.getStatus());
        }

        controller.withIntent(new Intent(context, DownloadService.class).setAction(ACTION + "RESUME_ALL"))
                .startCommand(0, 2);
        assertTrue(manager.isDownloading());
        for (DownloadTask task : manager.getTasks()) {
            assertTrue(task.getName() + " " + task.getStatus(), task.getStatus() != 80);
        }
        // Both downloads ask the server again.
        awaitConnections(4);
    }

    /** Taps the action of the task's notification once it offers the wanted one; the receiver hands it to the service. */
    private int tapAction(Context context, ServiceController<DownloadService> controller, long id, String wanted) throws InterruptedException {
        NotificationManager notifications = context.getSystemService(NotificationManager.class);
        int shownId = new app.browser2.DownloadNotifier.NotificationEntry(id).getIdHash();
        long end = System.currentTimeMillis() + 10000;
        Intent sent = null;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Notification shown = shadowOf(notifications).getNotification(shownId);
            sent = shown == null || shown.actions == null ? null : shadowOf(shown.actions[0].actionIntent).getSavedIntent();
            if (sent != null && sent.getAction().equals(ACTION + wanted)) break;
            Thread.sleep(20); // bounded wait on the download threads
        }
        assertEquals(ACTION + wanted, sent == null ? null : sent.getAction());
        int art = ((android.graphics.drawable.GradientDrawable) context.getDrawable(
                shadowOf(notifications).getNotification(shownId).actions[0].getIcon().getResId())).getColor().getDefaultColor();
        new DownloadReceiver().onReceive(context, sent);
        controller.withIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).startCommand(0, 3);
        return art; // the colour of the action's icon
    }

    /**
     * As on a fresh install: the download parts (statics, kept from earlier tests) are made again
     * on this test's application, with its empty task database, so its first task has id 1.
     */
    private static void freshInstall() {
        org.robolectric.util.ReflectionHelpers.setStaticField(core.AppComponents.class, "instance", null);
        DownloadManagerImpl.instance = null;
        app.browser2.DownloadNotifier.instance = null;
    }

    @Test
    public void runningDownloadPausesAndResumesFromItsNotification() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String url = startStallingServer();
        freshInstall();
        ServiceController<DownloadService> controller = Robolectric.buildService(DownloadService.class).create();
        NotificationManager notifications = context.getSystemService(NotificationManager.class);
        assertNotNull(notifications.getNotificationChannel(shadowOf(controller.get()).getLastForegroundNotification().getChannelId()));
        DownloadManagerImpl manager = DownloadManagerImpl.getInstance(context);
        long id = manager.getTaskId(newTask(url, "c.bin", context.getFilesDir().getAbsolutePath()));
        assertEquals(1, id);
        awaitConnections(1);
        assertFalse(manager.isFinished());

        int pause = tapAction(context, controller, id, "PAUSE");
        assertEquals(80, manager.getTasks().get(0).getStatus());
        // the paused task's notification outlives the service's stop, and its resume action looks apart
        assertTrue(pause != tapAction(context, controller, id, "RESUME"));
        awaitConnections(2); // the download asks the server again, which now answers each request: it completes
        answer(1, DATA, () -> ended(manager));
        assertEquals("data", saved("c.bin"));
        app.settings.Screens.await(manager::isFinished);
    }

    private static final String DATA = "HTTP/1.1 200 OK\r\nContent-Length: 4\r\nConnection: close\r\n\r\ndata";

    /** Answers the held requests, from the first'th on and each as it comes, with the response until done holds. */
    private void answer(int first, String response, java.util.function.BooleanSupplier done) {
        int[] answered = {first};
        app.settings.Screens.await(() -> {
            try {
                for (; answered[0] < held.size() && !done.getAsBoolean(); answered[0]++) {
                    held.get(answered[0]).getOutputStream().write(response.getBytes());
                    held.get(answered[0]).close();
                }
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
            return done.getAsBoolean();
        });
    }

    /** The text of the downloaded file with this name. */
    private static String saved(String name) throws java.io.IOException {
        return new String(java.nio.file.Files.readAllBytes(new java.io.File(RuntimeEnvironment.getApplication().getFilesDir(), name).toPath()));
    }

    /** Whether the first task has completed or failed. */
    private static boolean ended(DownloadManagerImpl manager) {
        return download2.DownloadStatus.isInformationalOrSuccessful(manager.getTasks().get(0).getStatus());
    }

    /** Download again, chosen while the file is being fetched, starts the download over: it completes. */
    @Test
    public void runningDownloadStartsOverWhenDownloadedAgain() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String url = startStallingServer();
        freshInstall();
        ServiceController<DownloadService> controller = Robolectric.buildService(DownloadService.class).create();
        DownloadManagerImpl manager = DownloadManagerImpl.getInstance(context);
        long id = manager.getTaskId(newTask(url, "g.bin", context.getFilesDir().getAbsolutePath()));
        answer(0, DATA, () -> manager.getTasks().get(0).getStatus() == 92); // probed
        awaitConnections(2); // the file's request, held
        app.browser2.DownloadServiceCommands.redownload(context, id);
        controller.withIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).startCommand(0, 1);
        answer(1, DATA, () -> ended(manager));
        assertEquals(100, manager.getTasks().get(0).getStatus());
        assertEquals("data", saved("g.bin"));
    }

    /**
     * A server that answers a (non-HTML) download with an HTML page, whatever headers it is asked with: the download
     * fails. Download again then fetches it anew, though it has no chunks yet.
     */
    @Test
    public void downloadAnsweredWithAPageFailsAndIsDownloadedAgain() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String url = startStallingServer();
        freshInstall();
        DownloadManagerImpl manager = DownloadManagerImpl.getInstance(context);
        long id = manager.getTaskId(newTask(url, "h.bin", context.getFilesDir().getAbsolutePath()));
        answer(0, "HTTP/1.1 200 OK\r\nContent-Type: text/html\r\nContent-Length: 4\r\nConnection: close\r\n\r\n<p/>", () -> ended(manager));
        assertEquals(200, manager.getTasks().get(0).getStatus());

        int asked = held.size();
        app.browser2.DownloadServiceCommands.redownload(context, id);
        Robolectric.buildService(DownloadService.class).create()
                .withIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).startCommand(0, 1);
        answer(asked, DATA, () -> manager.getTasks().get(0).getStatus() == 100);
        assertEquals("data", saved("h.bin"));
    }

    /** An install whose download database is still at version 1 (no error column, no chunk table) takes new downloads. */
    @Test
    public void downloadAfterAnUpgradeFromTheFirstDatabaseIsStored() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        java.io.File file = context.getDatabasePath("downloader");
        assertTrue(file.getParentFile().isDirectory() || file.getParentFile().mkdirs());
        try (android.database.sqlite.SQLiteDatabase db = android.database.sqlite.SQLiteDatabase.openOrCreateDatabase(file, null)) {
            db.execSQL("CREATE TABLE tasks (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL, url TEXT, header TEXT, mimetype TEXT, path TEXT, file_uri TEXT, "
                    + "downloaded_size INTEGER, total_size INTEGER, chunks INTEGER, priority INTEGER, state INTEGER, flags INTEGER, updated_at INTEGER DEFAULT 0, created_at INTEGER DEFAULT 0)");
            db.setVersion(1);
        }
        freshInstall();
        DownloadManagerImpl manager = DownloadManagerImpl.getInstance(context);
        assertEquals(1, manager.getTaskId(newTask(startStallingServer(), "f.bin", context.getFilesDir().getAbsolutePath())));
        assertEquals("f.bin", manager.getTasks().get(0).getName());
    }

    /** The lock service's notification (id 1) stays beside the notifications of two downloads, the first task's id 1. */
    @Test
    public void downloadsLeaveTheLockServiceNotification() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String url = startStallingServer();
        freshInstall();
        com.zennolix.fingerprint.protector.master.service.LockService lock = Robolectric.buildService(
                com.zennolix.fingerprint.protector.master.service.LockService.class).create().startCommand(0, 1).get();
        NotificationManager notifications = context.getSystemService(NotificationManager.class);
        Notification lockShown = shadowOf(notifications).getNotification(1);
        assertNotNull(lockShown);
        Robolectric.buildService(DownloadService.class).create();
        DownloadManagerImpl manager = DownloadManagerImpl.getInstance(context);
        assertEquals(1, manager.getTaskId(newTask(url, "d.bin", context.getFilesDir().getAbsolutePath())));
        manager.getTaskId(newTask(url, "e.bin", context.getFilesDir().getAbsolutePath()));
        app.settings.Screens.await(() -> shadowOf(notifications).getAllNotifications().stream()
                .filter(shown -> "demo.applock.DOWNLOAD".equals(shown.getChannelId())).count() == 2);
        lock.stopTimer(); // its polling, begun by its start on the background executor, ends with the test
        assertEquals(lockShown, shadowOf(notifications).getNotification(1));
    }
}
