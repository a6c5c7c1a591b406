/*
 * Formats a byte count with the platform's file size formatter, in the context's locale.
 */
package common;

import android.content.Context;
import android.text.format.Formatter;

/** Byte counts as the system shows them, in the user's locale. */
public final class FileSizeFormatter {

    private FileSizeFormatter() {
    }

    public static String format(Context context, long bytes) {
        return Formatter.formatFileSize(context, bytes);
    }
}
