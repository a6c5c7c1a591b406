/*
 * Shared error callback for the subscription streams that passes the throwable to Log2.logInfo.
 */
package app.adblock.ui;

import app.log.Log2;

/**
 * Logs the given exception.
 */
public final class ThrowableLogConsumer implements ng.e_2<Throwable> {

    public static final ThrowableLogConsumer INSTANCE = new ThrowableLogConsumer();

    @Override
    public void a(Throwable ex) {
        Log2.logInfo(ex);
    }
}
