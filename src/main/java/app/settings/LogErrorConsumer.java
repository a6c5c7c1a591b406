/*
 * Shared error callback that passes each received Throwable to Log2.logInfo; a non-Throwable
 * argument fails the cast.
 */
package app.settings;

import app.log.Log2;
import ng.e_2;

public final class LogErrorConsumer implements e_2 {
    public static final LogErrorConsumer INSTANCE;

    public LogErrorConsumer() {
    }

    @Override
    public final void a(Object obj) {
        Log2.logInfo((Throwable) obj);
    }

    static {
        LogErrorConsumer instance = new LogErrorConsumer();
        INSTANCE = instance;
    }
}
