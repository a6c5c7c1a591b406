/*
 * A download job that returns a DownloadResult; pause asks it to stop.
 */
package app.download;

import java.util.concurrent.Callable;

public interface DownloadTask extends Callable<DownloadResult> {
    void pause();
}
