/*
 * Describes a timestamp relative to the current clock in abbreviated platform wording, in the
 * user's language.
 */
package app.files;

import android.content.Context;
import android.text.format.DateUtils;

/** A past time as the user reads it relative to now, e.g. "5 minutes ago" or "Yesterday". */
public class RelativeTimeFormatter {

    /**
     * A time in the future reads as "in …" rather than "… ago".
     */
    public static String format(Context context, long time) {
        // Under a minute reads "0 minutes ago"; older times in minutes, hours, days, then the date.
        return DateUtils.getRelativeTimeSpanString(time, System.currentTimeMillis(),
                DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE).toString();
    }
}
