/*
 * Keeps the download engine's shared services in one object for the whole process. get returns the
 * single instance, and init must run before the getters, which return null until then. init builds
 * the task store first because the status dispatcher is built around it; the executor, the file
 * sink factory and the online checker stand alone.
 */
package core;

import android.content.Context;

import app.download3.CachingTaskStore;
import app.download3.TaskDatabase;
import app.download3.TaskStore;
import dispatch.DefaultStatusDispatcher;
import events.DownloadListener2;
import filestore.ConnectivityChecker;
import filestore.FileSinkFactory;
import filestore.FileWriterFactory;
import filestore.OnlineChecker;

/**
 * The download engine's shared parts, made once for the process by init: the task store (SQLite),
 * the dispatcher that stores and hands on the tasks' reports, the executor, the file opener and
 * the network check.
 */
public final class AppComponents {
    /**
     * volatile, so the double-checked get sees a fully built instance from any thread.
     */
    private static volatile AppComponents instance;

    private TaskStore taskStore;
    private DownloadListener2 downloadListener;
    private ExecutorProvider executorProvider;
    private FileSinkFactory fileSinkFactory;
    private OnlineChecker onlineChecker;

    private AppComponents() {
    }

    public static AppComponents get() {
        if (instance == null) {
            synchronized (AppComponents.class) {
                if (instance == null) {
                    instance = new AppComponents();
                }
            }
        }
        return instance;
    }

    /** Makes the parts on first call; later calls keep them. */
    public synchronized void init(Context context) {
        // A non-null taskStore marks a finished init, so a repeated call, even with another
        // context, keeps the first parts.
        if (taskStore != null) return;
        // Using the application context keeps a passed-in activity from being held for the life of
        // the process.
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        taskStore = new CachingTaskStore(new TaskDatabase(appContext));
        downloadListener = new DefaultStatusDispatcher(taskStore);
        executorProvider = new ExecutorProvider();
        fileSinkFactory = new FileWriterFactory(appContext);
        onlineChecker = new ConnectivityChecker(appContext);
    }

    public TaskStore taskStore() {
        return taskStore;
    }

    public DownloadListener2 downloadListener() {
        return downloadListener;
    }

    public ExecutorProvider executorProvider() {
        return executorProvider;
    }

    public FileSinkFactory fileSinkFactory() {
        return fileSinkFactory;
    }

    public OnlineChecker onlineChecker() {
        return onlineChecker;
    }
}
