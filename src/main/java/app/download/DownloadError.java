/*
 * Describes why a download or chunk failed as an int code, an optional message and an optional
 * cause. The code is either a named constant, all of which are below 400 (the largest is 0x28), or
 * an HTTP status put there by httpError. Both kinds share one field, so HttpDownloadTask2 can test
 * 416 and the 400–499 range next to the named codes. getMessage falls back to fixed text per named
 * code, and isRetryable picks the codes worth another chunk attempt.
 */
package app.download;

public class DownloadError {
    /**
     * Codes are compared by value only and nothing checks for clashes, so a new constant has to
     * stay clear of the HTTP status range and of the existing values.
     */
    public static final int USER_CANCEL = 0x01;
    public static final int UNSUPPORTED_PROTOCOL = 0x02;
    public static final int FILE_CANNOT_CREATE = 0x0b;
    public static final int FILE_CANNOT_WRITE = 0x0c;

    public static final int PARSE_ERROR = 0x28;
    public static final int HTTP_BAD_REQUEST = 0x15;
    public static final int HTTP_BAD_CERTIFICATE = 0x16;
    public static final int HTTP_DATA_ERROR = 0x14;
    public static final int NETWORK_ERROR = 0x17;
    public static final int TOO_MANY_REDIRECT = 0x19;
    public static final int NON_RESUMABLE = 0x18;

    public static final int NO_NETWORK = 0x20;

    public static final int TASK_SUBMIT_FAILED = 0x1e;
    public static final int CHUNK_VERIFY_FAILED = 0x1f;

    public final int code;
    public final String message;
    public final Throwable cause;

    public DownloadError(int code) {
        this(code, null, null);
    }

    public DownloadError(int code, String message) {
        this(code, message, null);
    }

    public DownloadError(int code, String message, Throwable cause) {
        this.code = code;
        this.message = message;
        this.cause = cause;
    }

    /**
     * The message is the cause's toString, so getMessage returns it instead of the fixed text; a
     * null cause leaves both message and cause null.
     */
    public DownloadError(int code, Throwable cause) {
        this(code, cause == null ? null : cause.toString(), cause);
    }

    /**
     * The HTTP status becomes the code itself: httpError(503, "Service Unavailable") has code 503
     * and message "downloader.HttpException: 503 Service Unavailable".
     */
    public static DownloadError httpError(int statusCode, String message) {
        return new DownloadError(statusCode, "downloader.HttpException: " + statusCode + " " + message);
    }

    /**
     * True for HTTP_DATA_ERROR and for codes 500 and 503. downloadChunks queues a retry of the
     * chunk on these and treats every other chunk error as fatal.
     */
    public boolean isRetryable() {
        switch (this.code) {
            case DownloadError.HTTP_DATA_ERROR:
            case 500:
            case 503:
                return true;
            default:
                return false;
        }
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        // An explicit message wins; otherwise there is a fixed text per named code, and null for
        // any other code.
        if (this.message != null) {
            return this.message;
        }

        switch (this.code) {
            case DownloadError.USER_CANCEL:
                return "downloader.WorkerException: User Cancel";
            case DownloadError.UNSUPPORTED_PROTOCOL:
                return "downloader.WorkerException: Unsupported Protocol";
            case DownloadError.FILE_CANNOT_CREATE:
                return "downloader.WorkerException: Can Not Create File";
            case DownloadError.FILE_CANNOT_WRITE:
                return "downloader.WorkerException: Can Not Write File";
            case DownloadError.PARSE_ERROR:
                return "downloader.WorkerException: Decode Error";
            case DownloadError.HTTP_BAD_REQUEST:
                return "downloader.WorkerException: Http Bad Request";
            case DownloadError.HTTP_BAD_CERTIFICATE:
                return "downloader.WorkerException: Certificate Error";
            case DownloadError.HTTP_DATA_ERROR:
                return "downloader.WorkerException: Http Data Error";
            case DownloadError.NETWORK_ERROR:
                return "downloader.WorkerException: Network Timeout";
            case DownloadError.NO_NETWORK:
                return "downloader.WorkerException: No Network Connection";
            case DownloadError.NON_RESUMABLE:
                return "downloader.WorkerException: Non Resumable";
            case DownloadError.TOO_MANY_REDIRECT:
                return "downloader.WorkerException: Too Many Redirects";
            case DownloadError.TASK_SUBMIT_FAILED:
                return "downloader.WorkerException: Task Submit Failed";
            case DownloadError.CHUNK_VERIFY_FAILED:
                return "downloader.WorkerException: Chunk Verify Failed";
        }

        return null;
    }

    @Override
    public String toString() {
        return "DownloadError{" +
                "code=" + this.code +
                ", message='" + this.message + '\'' +
                ", throwable=" + this.cause +
                '}';
    }
}
