/*
 * Handles a request locally instead of over HTTP: the constructor moves the URL out of the
 * request, and call() checks it with FileNameUtils against a file sink opened for the request. A
 * request whose status is already informational succeeds at once. Otherwise the result is recorded
 * on the request as status 100 on success, or status 200 with the error message stored through
 * setEtag on failure. Each status change goes through setStatus, which notifies the listener.
 */
package app.download;

import java.io.FileNotFoundException;
import java.io.IOException;

import download2.DownloadStatus;
import events.DownloadListener2;
import filestore.FileSink;
import filestore.FileSinkFactory;
import logging.Logger;
import net.zendezo.FileNameUtils;

public class UriDownloadTask implements DownloadTask {
    public final download2.DownloadTask request;
    public final DownloadListener2 listener;
    public final String uri;
    public final FileSinkFactory store;

    public UriDownloadTask(download2.DownloadTask task, FileSinkFactory store2, DownloadListener2 listener2) {
        this.request = task;
        this.uri = task.getUrl();
        this.listener = listener2;
        this.store = store2;
        // The request's URL is cleared after copying, so only this task keeps it, in uri.
        task.setUrl(null);
    }

    @Override
    public DownloadResult call() {
        if (DownloadStatus.isInformational(this.request.getStatus())) {
            return DownloadResult.success();
        }
        DownloadError error = null;
        if (!FileNameUtils.isSupported(this.uri)) {
            error = new DownloadError(2);
        }
        if (error == null) {
            error = readUri();
        }
        if (error == null) {
            setStatus(100);
            return DownloadResult.success();
        }
        // The message is stored before setStatus, so the listener sees it when notified of the
        // failure.
        this.request.setEtag(error.getMessage());
        setStatus(200);
        return DownloadResult.failure(error);
    }

    public final DownloadError readUri() {
        FileSink stream = null;
        try {
            try {
                stream = this.store.open(this.request.getUriString());
                // Null from this method means success; a check that fails gives error 40.
                if (FileNameUtils.isValid(this.uri, stream)) {
                    return null;
                }
                return new DownloadError(40);
            } catch (FileNotFoundException | IllegalArgumentException e) {
                Logger.error("b", e.getMessage(), e);
                return new DownloadError(12, e);
            } catch (IOException e2) {
                // Other IOExceptions are wrapped and leave the method through the outer catch.
                throw new RuntimeException(e2);
            } finally {
                if (stream != null) {
                    stream.close();
                }
            }
        } catch (RuntimeException e3) {
            // A failing close() propagates its exception unchanged
            throw sneakyThrow(e3);
        }
    }

    public final void setStatus(int status) {
        // The listener is told only about real changes, and the old status is read before it is
        // overwritten.
        if (this.request.getStatus() != status) {
            int old = this.request.getStatus();
            this.request.setStatus(status);
            this.listener.onStatusChanged(this.request, old, status);
        }
    }

    @Override
    public void pause() {
        // Pausing does nothing beyond logging.
        Logger.verbose("b", "Data uri task can not be paused");
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
