/*
 * A stateless Consumer whose shared LOGGER instance passes each Throwable to Log2.logInfo and does
 * nothing else.
 */
package app.browser3;

import app.log.Log2;

/**
 * Error sink of this package's reactive subscriptions: logs the error.
 */
public final class ErrorLogger implements io.reactivex.rxjava3.functions.Consumer<Throwable> {

    public static final ErrorLogger LOGGER = new ErrorLogger();

    @Override
    public void accept(Throwable throwable) {
        Log2.logInfo(throwable);
    }
}
