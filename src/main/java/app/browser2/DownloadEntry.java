/*
 * Plain DownloadTask subtype that DownloadFiles returns for MediaStore rows and local files.
 */
package app.browser2;

import download2.DownloadTask;

public class DownloadEntry extends DownloadTask {

    public DownloadEntry() {
        super();
    }

}
