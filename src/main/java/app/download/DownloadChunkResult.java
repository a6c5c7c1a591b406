/*
 * Outcome of one chunk download: the chunk, a success or failure code, and the error for failures.
 * downloadChunks uses the chunk to queue a retry of the same chunk record.
 */
package app.download;

import download2.Chunk;

public class DownloadChunkResult {
    private static final int SUCCESS = 1;
    private static final int FAILED = 2;

    public final Chunk chunk;
    public final int code;
    public final DownloadError error;

    public DownloadChunkResult(Chunk chunk, int code) {
        this(chunk, code, null);
    }

    public DownloadChunkResult(Chunk chunk, int code, DownloadError error) {
        this.chunk = chunk;
        this.code = code;
        this.error = error;
    }

    public static DownloadChunkResult success(Chunk chunk) {
        return new DownloadChunkResult(chunk, SUCCESS);
    }

    public static DownloadChunkResult failure(Chunk chunk, DownloadError error) {
        return new DownloadChunkResult(chunk, FAILED, error);
    }

    /**
     * Only the FAILED code counts, so a code from the public constructor other than the two
     * constants is never a failure.
     */
    public boolean isFailed() {
        return this.code == FAILED;
    }

    public DownloadError getError() {
        return this.error;
    }

    public Chunk getChunk() {
        return chunk;
    }

    @Override
    public String toString() {
        return "DownloadChunkResult{" +
                "code=" + this.code +
                ", error=" + this.error +
                '}';
    }
}
