package app.browser2;

import download2.DownloadTask;

/**
 * Built by DownloadTracker from DownloadManager rows.
 */
public class DownloadItem extends DownloadTask {

    public DownloadItem() {
        super();
    }

}
