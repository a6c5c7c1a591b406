package app.junk;

import android.content.Context;

public final class ResultNotifier {

    /**
     * The body is empty, so calls have no effect.
     */
    public static void notifyResult(Context context, long cleanedSize) {
        // No notification logic implemented
    }
}
