/*
 * Sends analytics events and formats timestamps as localized dates. logEvent checks each event
 * against the ad-personalization setting and a remotely configured switch cached in
 * analyticsState. It then copies parallel key and value arrays into a Bundle and hands it to
 * FirebaseAnalytics, and logContentSelected is a fixed wrapper around it. formatDateRange picks an
 * ICU date skeleton and uses isSameYear to leave out the year for current-year dates.
 */
package util3;

import android.content.Context;
import android.icu.text.DateIntervalFormat;
import android.icu.util.DateInterval;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import app.ads.loader.AdIdUtils;
import app.ads.loader.StringHelper;
import app.config.LocaleUtils;
import ads.AdPersonalization;
import app.remoteconfig.RemoteConfig;

public class AnalyticsHelper {
    // -1 until read from preferences, then 1 when analytics are enabled
    public static int analyticsState = -1;

    public static void logEvent(Context context, String event, String[] keys, Object[] values) {
        // A null context or non-personalized mode drops the event before the remote switch is
        // read.
        if (context == null || RemoteConfig.getAdPersonalization(context) == AdPersonalization.NON_PERSONALIZED) {
            return;
        }
        // The remote value is fetched only on the first call and then reused; any value other than
        // 1 disables logging from then on.
        if (analyticsState == -1) {
            analyticsState = RemoteConfig.getInt(context, "enable_analytics", 1);
        }
        if (analyticsState == 1) {
            try {
                Bundle bundle = new Bundle();
                // keys and values are read by shared index; a values array shorter than keys
                // throws inside the try, and the event is lost.
                for (int i = 0; i < keys.length; i++) {
                    // Only String and Long values are copied; null or any other type, such as an
                    // Integer, is skipped without error.
                    if (values[i] instanceof String) {
                        bundle.putString(keys[i], (String) values[i]);
                    } else if (values[i] instanceof Long) {
                        bundle.putLong(keys[i], ((Long) values[i]).longValue());
                    }
                }
                FirebaseAnalytics.getInstance(context).a(event, bundle);
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
    }

    public static final boolean isSameYear(Context context, String timestamp) {
        try {
            // Formats the epoch-millisecond value with the pattern yyyy and compares it with
            // Calendar field 1, the current year. A non-numeric string throws
            // NumberFormatException, and the method returns false.
            return TextUtils.equals(new SimpleDateFormat("yyyy", LocaleUtils.getSystemLocale(context)).format(Long.valueOf(Long.parseLong(timestamp))).toString(), String.valueOf(Calendar.getInstance().get(1)));
        } catch (Exception e) {
            StringHelper.printException(e, e);
            return false;
        }
    }

    public static final String formatDateRange(Context context, String timestamp, boolean showDay) {
        // These IntrinsicsKt checks have empty bodies, so null arguments are not rejected here.
        IntrinsicsKt.checkParameterIsNotNull(context, "context");
        IntrinsicsKt.checkParameterIsNotNull(timestamp, "timestamp");
        try {
            if (!AdIdUtils.isNumeric(timestamp)) {
                return "";
            }
            Locale systemLocale = LocaleUtils.getSystemLocale(context);
            // With showDay and a current-year timestamp the skeleton is MMMMd (month and day).
            // With showDay and another year it is yMMMd. Without showDay it is yMMM (month and
            // year only).
            DateIntervalFormat dateIntervalFormat = DateIntervalFormat.getInstance(showDay ? isSameYear(context, timestamp) ? "MMMMd" : "yMMMd" : "yMMM", systemLocale);
            long parseLong = Long.parseLong(timestamp);
            // An interval whose start and end are the same instant formats as a single date.
            String format = dateIntervalFormat.format(new DateInterval(parseLong, parseLong));
            IntrinsicsKt.checkNotNullExpressionValue(format, "getInstance(sekleton, lo\u2026g(), timestamp.toLong()))");
            return format;
        } catch (Exception e) {
            StringHelper.printException(e, e);
            return "";
        }
    }

    public static void logContentSelected(Context context, String contentType, String itemId) {
        // A null contentType or itemId fails the instanceof String test in logEvent and is left
        // out of the bundle.
        logEvent(context, "select_content", new String[]{"content_type", "item_id"}, new String[]{contentType, itemId});
    }
}
