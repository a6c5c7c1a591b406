package util;

import android.app.Activity;

import androidx.core.util.d_2;

/** Byte counts split for display, and a guard for work handed to a screen. */
public final class ByteSizeFormatter {

    private ByteSizeFormatter() {
    }

    /**
     * The number and the unit of a byte count, apart: 1536 gives ("1.5", "KB"), 500 ("500", "B").
     */
    public static d_2<String, String> splitNumberAndUnit(long bytes) {
        String text = IntentHelper.formatSize(1, Math.max(bytes, 0L));
        int space = text.lastIndexOf(' ');
        return new d_2<>(text.substring(0, space), text.substring(space + 1));
    }

    /** Runs the work unless the activity is finishing or gone. */
    public static void runWhenReady(Activity activity, Runnable work) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        work.run();
    }
}
