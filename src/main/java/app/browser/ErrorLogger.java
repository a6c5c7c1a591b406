/*
 * Shared error consumer for reactive subscriptions: casts each received object to Throwable and
 * logs it through Log2.logInfo.
 */
package app.browser;

import app.log.Log2;

import functions.Consumer;

public final class ErrorLogger implements Consumer {

    public static final ErrorLogger INSTANCE = new ErrorLogger();

    @Override
    public final void accept(Object obj) {
        Log2.logInfo((Throwable) obj);
    }
}
