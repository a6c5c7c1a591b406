/*
 * Shared error callback that passes each received Throwable to Log2.logError; a non-Throwable
 * argument fails the cast.
 */
package app.settings;

import app.log.Log2;
import ng.e_2;

public final class ReportErrorConsumer implements e_2 {
    public static final ReportErrorConsumer INSTANCE;

    public ReportErrorConsumer() {
    }

    @Override
    public final void a(Object obj) {
        Log2.logError((Throwable) obj);
    }

    static {
        ReportErrorConsumer instance = new ReportErrorConsumer();
        INSTANCE = instance;
    }
}
