/*
 * Turns a time into a day-based section. sectionKey gives the local midnight that groups rows, and
 * getTitle names that day relative to now.
 */
package sections;

import android.content.Context;
import android.text.format.DateUtils;

import java.util.Calendar;

import res.StringRes;

/**
 * Names the section an item's time falls in: today, yesterday, or the day's date.
 */
public class SectionHeaderProvider {
    public final Context context;

    public SectionHeaderProvider(Context context) {
        // The application context is kept when there is one, so the provider does not hold an
        // activity alive.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** Start of the day (local time) that holds the time. */
    public long sectionKey(long timeMillis) {
        // Uses the default time zone. For example, 15:42:10.500 on some day becomes 00:00:00.000
        // of that same day.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public String getTitle(long timeMillis) {
        long day = sectionKey(timeMillis);
        // Now is read on each call, but titles stored by SectionIndex keep the wording from when
        // they were built.
        long today = sectionKey(System.currentTimeMillis());
        if (day == today) return context.getString(StringRes.section_today);
        if (day == today - DateUtils.DAY_IN_MILLIS) return context.getString(StringRes.yesterday);
        return DateUtils.formatDateTime(context, day, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);
    }
}
