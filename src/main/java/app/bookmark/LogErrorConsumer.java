/*
 * Shared error callback that casts the object it receives to Throwable and passes it to
 * Log2.logError.
 */
package app.bookmark;

import app.log.Log2;
import ng.e_2;

public final class LogErrorConsumer implements e_2 {

    public static final LogErrorConsumer INSTANCE = new LogErrorConsumer();

    @Override
    public final void a(Object obj) {
        Log2.logError((Throwable) obj);
    }
}
