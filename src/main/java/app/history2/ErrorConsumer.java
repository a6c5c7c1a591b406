/*
 * Error handler that casts each received object to Throwable and logs it through Log2.logInfo.
 */
package app.history2;

import app.log.Log2;
import functions.Consumer;

public final class ErrorConsumer implements Consumer {
    public static final ErrorConsumer INSTANCE = new ErrorConsumer();

    @Override
    public final void accept(Object it) {
        Log2.logInfo((Throwable) it);
    }
}
