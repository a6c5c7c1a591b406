/*
 * Passes each received object, cast to Throwable, to Log2.logInfo through one shared instance.
 */
package app.bookmarks;

import app.log.Log2;
import functions.Consumer;

public final class LoggingErrorConsumer implements Consumer {
    public static final LoggingErrorConsumer INSTANCE = new LoggingErrorConsumer();

    @Override
    public final void accept(Object obj) {
        Log2.logInfo((Throwable) obj);
    }
}
