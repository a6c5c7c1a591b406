/*
 * Carries a status code, a message and an optional throwable for one update; success uses code 0
 * and failure code 1, both without a throwable.
 */
package app.update;

import app.hash.ObjectHelper;

/**
 * The result of an update operation.
 */
public class UpdateResult {

    /**
     * The fields are public and mutable, so a result changed after being stored in a hashed
     * collection can no longer be found there.
     */
    public int code;
    public String message;
    public Throwable error;

    public UpdateResult(int code, String message) {
        this(code, message, null);
    }

    public UpdateResult(int code, String message, Throwable error) {
        this.code = code;
        this.message = message;
        this.error = error;
    }

    public static UpdateResult success(String message) {
        return new UpdateResult(0, message);
    }

    public static UpdateResult failure(String message) {
        return new UpdateResult(1, message);
    }

    /**
     * Two results are equal when class, code, message and error all match; hashCode combines the
     * same three fields, so equal results hash alike.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        UpdateResult that = (UpdateResult) o;
        return code == that.code &&
                ObjectHelper.equal(message, that.message) &&
                ObjectHelper.equal(error, that.error);
    }

    @Override
    public int hashCode() {
        return ObjectHelper.hash(code, message, error);
    }

    @Override
    public String toString() {
        return "UpdateResult{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", error=" + error +
                '}';
    }
}
