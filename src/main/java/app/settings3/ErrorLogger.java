/*
 * Casts each value it receives to Throwable and passes it to Log2.logError; a value of any other
 * type throws ClassCastException.
 */
package app.settings3;

import app.log.Log2;

public final class ErrorLogger implements ng.e_2 {

    public static final ErrorLogger INSTANCE = new ErrorLogger();

    @Override
    public final void a(Object value) {

        Throwable error = (Throwable) value;

        Log2.logError(error);
    }

}
