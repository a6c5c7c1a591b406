/*
 * Shared error callback for loading custom filters that passes the throwable to Log2.logError.
 */
package app.adblock.ui;

import app.log.Log2;

/**
 * Logs the given exception.
 */
public final class ThrowableTraceConsumer implements ng.e_2<Throwable> {

    public static final ThrowableTraceConsumer INSTANCE = new ThrowableTraceConsumer();

    @Override
    public void a(Throwable ex) {
        Log2.logError(ex);
    }
}
