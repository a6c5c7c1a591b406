/*
 * Passes each received object, cast to Throwable, to Log2.logError through one shared instance.
 */
package app.bookmarks;

import app.log.Log2;
import functions.Consumer;

public final class CrashErrorConsumer implements Consumer {
    public static final CrashErrorConsumer INSTANCE = new CrashErrorConsumer();

    @Override
    public final void accept(Object obj) {
        Log2.logError((Throwable) obj);
    }
}
