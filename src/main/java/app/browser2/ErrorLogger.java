/*
 * Shared ValueHandler that logs each value it receives as a Throwable; a value of any other type
 * fails the cast.
 */
package app.browser2;

import app.log.Log2;
import callback.ValueHandler;

public final class ErrorLogger implements ValueHandler {

    public static final ErrorLogger INSTANCE = new ErrorLogger();

    @Override
    public final void handle(Object obj) {
        Log2.logInfo((Throwable) obj);
    }

}
