package app.browser2;

import android.content.Context;
import android.webkit.CookieManager;

import app.inject.ComponentLocator;
import app.log.Log2;
import download.DownloadManagerImpl;
import download2.DownloadTask;
import res.StringRes;
import util.ToastUtils;

/**
 * What happens when the user confirms a page's download in DownloadNameDialog. Where the user has
 * picked another downloader app, that app gets the address (the system's download manager fetches
 * it into the public Downloads folder). Otherwise a task is made in the download folder the user
 * picked, stored, and started by DownloadService, in eight byte ranges where the server allows it.
 */
public class DownloadConfirmHandler implements DownloadNameDialog.OnConfirmListener {
    public final Context context;

    public DownloadConfirmHandler(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @Override
    public void onConfirm(DownloadRequest request) {
        if (request == null || request.getUrl() == null) return;
        ExternalDownloaderApps downloaders = ExternalDownloaderApps.getInstance();
        if (downloaders.isExternalDownloaderSelected()) {
            if (!downloaders.shareToDownloader(context, request.getUrl())) {
                ToastUtils.showToast(context, StringRes.downloaderNotFound);
            }
            return;
        }
        if (downloaders.isSystemDownloaderSelected()) {
            long id = downloaders.enqueueDownload(context, request.getUrl(), request.getFileName(),
                    request.getUserAgent(), request.getMimeType());
            ToastUtils.showToast(context, id > 0 ? StringRes.downloadStarted : StringRes.downloaderNotFound);
            return;
        }

        String folder = ComponentLocator.getSettings().getDownloadPath();
        DownloadTask task = createTask(request, folder);
        int result = FileRenamer.renameDownloadFile(context, task, folder);
        // 2: no folder or name; 3: no file could be made in the folder.
        if (result == 2 || result == 3) {
            ToastUtils.showToast(context, StringRes.storageError);
            return;
        }
        long id = DownloadManagerImpl.getInstance(context).getTaskId(task);
        Log2.logTrace("new download task %d: %s", id, task.getName());
        if (id > 0) {
            task.setId(id);
            DownloadServiceCommands.resume(context, id);
            ToastUtils.showToast(context, StringRes.downloadStarted);
        } else {
            ToastUtils.showToast(context, StringRes.storageError);
        }
    }

    /** A waiting task for the request, to be saved in the given folder. */
    public static DownloadTask createTask(DownloadRequest request, String folder) {
        DownloadTask task = new DownloadTask();
        task.setUrl(request.getUrl());
        task.setName(request.getFileName());
        task.setPath(folder);
        task.setMimeType(request.getMimeType() != null ? request.getMimeType() : "application/octet-stream");
        task.setTotalSize(request.getContentLength() > 0 ? request.getContentLength() : -1);
        // Taken as resumable until the server's answer says otherwise.
        task.setResumable(true);
        task.setChunks(8);
        task.setStatus(90);
        long now = System.currentTimeMillis();
        task.setCreatedAt(now);
        task.setUpdatedAt(now);
        String referer = request.getReferer() != null ? request.getReferer() : request.getUrl();
        task.putHeader("Referer", referer);
        task.putHeader("User-Agent", request.getUserAgent());
        if (!request.getUrl().startsWith("data:")) {
            try {
                task.putHeader("Cookie", CookieManager.getInstance().getCookie(request.getUrl()));
            } catch (RuntimeException e) {
                // No WebView on this device: the download goes without the page's cookies.
                Log2.logError(e);
            }
        }
        return task;
    }
}
