/*
 * Carries a failed sync step as a numeric code, an optional message and the underlying exception.
 * The sync classes return null instead of an instance on success.
 */
package app.sync2;

public class SyncError {
    public static final int ERROR_PULL_AND_MERGE = 101;
    public static final int ERROR_PUSH = 201;
    public static final int ERROR_PULL_AND_OVERRIDE = 301;

    public int code;
    public String message;
    public Throwable cause;

    public SyncError(int code, String message, Throwable cause) {
        this.code = code;
        this.message = message;
        this.cause = cause;
    }

    /**
     * Prefers the explicit message and falls back to the cause's message; the result can still be
     * null.
     */
    public String getMessage() {
        String m = message;
        if (m == null && cause != null) {
            m = cause.getMessage();
        }
        return m;
    }

    /**
     * Example: code 201 with a cause message of "timeout" gives "Cannot push: timeout". An unknown
     * code gets no prefix, and a missing message reads "No message".
     */
    public String describe() {
        String m = getMessage();
        if (m == null) {
            m = "No message";
        }
        String prefix = "";
        switch (code) {
            case ERROR_PULL_AND_MERGE:
                prefix = "Cannot merge: ";
                break;
            case ERROR_PUSH:
                prefix = "Cannot push: ";
                break;
            case ERROR_PULL_AND_OVERRIDE:
                prefix = "Cannot pull: ";
                break;
        }
        return prefix + m;
    }

    @Override
    public String toString() {
        return "SyncingError{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", exception=" + cause +
                '}';
    }
}
