/*
 * Formats a millisecond timestamp in the device's date and time formats, leaving out the date when
 * the time falls on the current day.
 */
package app.files;

import android.content.Context;
import android.text.format.DateFormat;
import android.text.format.DateUtils;

/** Dates of files as shown to the user. */
public class FileDateUtils {

    /** Date and time in the user's format, e.g. "3/14/26, 9:05 AM"; today only the time. */
    public static String formatDate(Context context, long time) {
        // isToday compares against the device's current local day.
        if (DateUtils.isToday(time)) {
            return DateFormat.getTimeFormat(context).format(time);
        }
        return DateFormat.getDateFormat(context).format(time) + " " + DateFormat.getTimeFormat(context).format(time);
    }
}
