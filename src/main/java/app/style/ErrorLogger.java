/*
 * Logs each throwable it receives through Log2.logInfo, using one shared instance.
 */
package app.style;

import app.log.Log2;
import ng.e_2;

/**
 * Consumer that logs errors.
 */
public final class ErrorLogger implements e_2<Throwable> {

    public static final ErrorLogger INSTANCE = new ErrorLogger();

    @Override
    public void a(Throwable throwable) {
        Log2.logInfo(throwable);
    }
}
