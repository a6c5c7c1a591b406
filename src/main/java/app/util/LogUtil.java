/*
 * Builds short strings by plain concatenation, and passes a composed log line to AppUtils when
 * both it and a context are given.
 */
package app.util;

import android.content.Context;

/** Small string joins for labels and the ad adapters' log lines. */
public class LogUtil {

    /** prefix + number, e.g. ("0", 5) gives "05". */
    public static String concat(String prefix, int number) {
        return prefix + number;
    }

    /** separator + number, e.g. ("_", 3) gives "_3". */
    public static String formatSuffix(String separator, int number) {
        return separator + number;
    }

    /** Joins tag and message into the builder and logs the line through AppUtils. */
    public static void log(StringBuilder builder, String tag, String message, AppUtils appUtils, Context context) {
        // The builder is appended to and never cleared, so earlier text comes first; an empty
        // builder with ("A", "b") holds "Ab".
        builder.append(tag).append(message);
        if (appUtils != null && context != null) {
            appUtils.logMessage(context, builder.toString());
        }
    }
}
