/*
 * Outcome of a whole download task: a success or failure code, plus the error for failures, built
 * through success or failure.
 */
package app.download;

public class DownloadResult {
    private static final int SUCCESS = 1;
    private static final int FAILED = 2;

    public final int code;
    public final DownloadError error;

    public DownloadResult(int code) {
        this(code, null);
    }

    public DownloadResult(int code, DownloadError error) {
        this.code = code;
        this.error = error;
    }

    public static DownloadResult success() {
        return new DownloadResult(SUCCESS);
    }

    public static DownloadResult failure(DownloadError error) {
        return new DownloadResult(FAILED, error);
    }

    /**
     * Both checks compare exact codes, so any other value passed to the public constructor makes
     * isSuccess and isFailed both false.
     */
    public boolean isSuccess() {
        return this.code == SUCCESS;
    }

    public boolean isFailed() {
        return this.code == FAILED;
    }

    public DownloadError getError() {
        return this.error;
    }

    @Override
    public String toString() {
        return "DownloadResult{" +
                "code=" + code +
                ", error=" + error +
                '}';
    }
}
