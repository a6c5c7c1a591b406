/*
 * Fields copy R.plurals ids. Text comes from Resources.getQuantityString(id, count, args), which
 * picks the form for count under the device language's rules; items therefore gives one form for 1
 * and another for 5 in English.
 */
package res;

import com.zennolix.fingerprint.protector.master.R;

/**
 * The app's plural string resources under the names the code reads them by.
 */
public class PluralRes {
    protected PluralRes() {
    }

    public static final int eta_hour = R.plurals.eta_hour;
    public static final int eta_instant = R.plurals.eta_instant;
    public static final int eta_minute = R.plurals.eta_minute;
    public static final int hours_left = R.plurals.hours_left;
    public static final int items = R.plurals.items;
    public static final int minutes_left = R.plurals.minutes_left;
    public static final int seconds_left = R.plurals.seconds_left;
    public static final int TAB_COUNT_DESC = R.plurals.TAB_COUNT_DESC;
}
