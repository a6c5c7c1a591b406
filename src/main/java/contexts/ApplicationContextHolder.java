/*
 * Keeps one Context, which is the application context whenever the given context has one.
 */
package contexts;

import android.content.Context;

/**
 * Holds the application context, so that what keeps it never keeps an activity alive.
 */
public class ApplicationContextHolder {

    public final Context context;

    public ApplicationContextHolder(Context context) {
        // Falls back to the given context when getApplicationContext returns null.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public Context getContext() {
        return context;
    }
}
