/*
 * Job for URLs with no handler: pause only logs, and call reports success without downloading.
 */
package app.download;

import logging.Logger;

public class EmptyTask implements DownloadTask {
    private static final String TAG = "k";

    @Override
    public void pause() {
        Logger.verbose(TAG, "The empty task can not be paused");
    }

    @Override
    public DownloadResult call() {
        return DownloadResult.success();
    }
}
