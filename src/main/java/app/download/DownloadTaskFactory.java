/*
 * Chooses the download job for a stored task by its URL. HTTP URLs get HttpDownloadTask2, content
 * URIs get UriDownloadTask, and anything else gets an EmptyTask that succeeds without downloading.
 * The collaborators come from AppComponents.get() on each call.
 */
package app.download;

import core.AppComponents;
import net.zendezo.FileNameUtils;

public class DownloadTaskFactory implements TaskFactory {

    @Override
    public DownloadTask createTask(download2.DownloadTask task) {
        // The same task as the queue's, reporting to the app's own dispatcher with its store and
        // listeners.
        return createTaskWithDefaults(task);
    }

    @Override
    public DownloadTask createTaskWithDefaults(download2.DownloadTask task) {
        AppComponents appComponents = AppComponents.get();
        DownloadTask downloadTask;

        // HTTP is tested first, so a URL that passes both checks goes to HttpDownloadTask2.
        if (FileNameUtils.isHttpUrl(task.getUrl())) {
            downloadTask = new HttpDownloadTask2(appComponents.executorProvider(), task, appComponents.taskStore(), appComponents.fileSinkFactory(), appComponents.onlineChecker(), appComponents.downloadListener());
        } else if (FileNameUtils.isContentUri(task.getUrl())) {
            downloadTask = new UriDownloadTask(task, appComponents.fileSinkFactory(), appComponents.downloadListener());
        } else {
            downloadTask = new EmptyTask();
        }

        return downloadTask;
    }
}
