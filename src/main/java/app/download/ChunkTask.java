/*
 * Job that downloads one chunk into a DownloadChunkResult; cancel asks it to stop.
 */
package app.download;

import java.util.concurrent.Callable;

public interface ChunkTask extends Callable<DownloadChunkResult> {
    void cancel();
}
