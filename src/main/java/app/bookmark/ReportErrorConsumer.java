/*
 * Shared callback that casts its argument to Throwable and passes it to Log2.logInfo.
 */
package app.bookmark;

import app.log.Log2;
import ng.e_2;

public final class ReportErrorConsumer implements e_2 {
    public static final ReportErrorConsumer INSTANCE = new ReportErrorConsumer();

    @Override
    public final void a(Object obj) {
        Log2.logInfo((Throwable) obj);
    }
}
