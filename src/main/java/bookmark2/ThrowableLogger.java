package bookmark2;

import app.log.Log2;

import ng.e_2;

/**
 * A simple consumer that logs any throwable it receives, used as an error consumer in
 * onError callbacks throughout the ViewModel.
 */
public final class ThrowableLogger implements e_2 {

    /** Singleton instance for reuse across all error callbacks. */
    public static final ThrowableLogger INSTANCE = new ThrowableLogger();

    /**
     * The cast expects only Throwables to be delivered; any other object throws ClassCastException
     * here.
     */
    @Override
    public final void a(Object t) {
        Log2.logError((Throwable) t);
    }
}
