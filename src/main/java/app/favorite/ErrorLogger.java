/*
 * Shared error consumer that casts each received value to Throwable and logs it at info level.
 */
package app.favorite;

import app.log.Log2;

import functions.Consumer;

public final class ErrorLogger implements Consumer<Object> {
    public static final ErrorLogger INSTANCE = new ErrorLogger();

    @Override
    public final void accept(Object value) {
        Log2.logInfo((Throwable) value);
    }
}
