/*
 * exceptionOrNull inspects an untyped result value and returns the wrapped Throwable only when the
 * value is a Failure. It returns null for any other value, including null.
 */
package app.result;

import java.io.Serializable;

import util3.IntrinsicsKt;

import app.ads.loader.StringUtils;

public final class Result<T> implements Serializable {
    public static final Throwable exceptionOrNull(Object result) {
        Failure failure = result instanceof Failure ? (Failure)result : null;
        return failure != null ? failure.exception : null;
    }

    /**
     * Wraps a Throwable. equals compares exceptions null-safely, while hashCode needs a non-null
     * exception.
     */
    public static final class Failure implements Serializable {
        public final Throwable exception;

        public Failure(Throwable exception) {
            this.exception = exception;
        }

        @Override
        public String toString() {
            return StringUtils.newStringBuilder( "Failure(").append(this.exception).append(')').toString();
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof Failure && IntrinsicsKt.equalsNullSafe(this.exception, ((Failure)other).exception);
        }

        @Override
        public int hashCode() {
            return this.exception.hashCode();
        }
    }
}
