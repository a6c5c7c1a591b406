/*
 * Locale handling for the app's configuration, for web requests and for date stamps. applyLocale
 * only writes a tag's locale into a Configuration. applyConfiguration then makes that
 * configuration's first locale the process default, which getLocaleTag and the fallback in
 * getLocale read. getAcceptLanguageLocales builds a weighted header from the system's list of
 * preferred locales.
 */
package app.files;

import android.content.Context;
import android.content.res.Configuration;
import android.os.LocaleList;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Languages and locales of the app and its pages, and date stamps for file names. */
public class LocaleUtil {

    /** Puts the locale of the tag into the configuration. */
    public static void applyLocale(Context base, Configuration configuration, String tag) {
        Locale locale = Locale.forLanguageTag(tag);
        // The configuration then carries this single locale and no fallbacks.
        configuration.setLocales(new LocaleList(locale));
    }

    /** Makes the configuration's locale the process default. */
    public static void applyConfiguration(Configuration configuration) {
        // An empty locale list leaves the default as it was.
        if (!configuration.getLocales().isEmpty()) {
            Locale.setDefault(configuration.getLocales().get(0));
        }
    }

    /** Accept-Language value of the default locales, e.g. "de-DE,de;q=0.9,en;q=0.8". */
    public static String getAcceptLanguageLocales() {
        LocaleList locales = LocaleList.getDefault();
        StringBuilder sb = new StringBuilder();
        double q = 1.0;
        for (int i = 0; i < locales.size(); i++) {
            Locale locale = locales.get(i);
            // A locale with a country adds its full tag and then its bare language, while one
            // without a country adds only the language.
            String[] tags = locale.getCountry().isEmpty()
                    ? new String[]{locale.getLanguage()}
                    : new String[]{locale.toLanguageTag(), locale.getLanguage()};
            for (String tag : tags) {
                // A tag already written with a following ',' or ';' is skipped, so a second region
                // of the same language does not repeat the bare language.
                if (sb.indexOf(tag + ",") >= 0 || sb.indexOf(tag + ";") >= 0) continue;
                if (sb.length() > 0) sb.append(',');
                sb.append(tag);
                // The first tag gets no q, which means 1.0, and each tag after it steps down by
                // 0.1. So de-DE then en-US gives "de-DE,de;q=0.9,en-US;q=0.8,en;q=0.7".
                // Locale.ROOT keeps the decimal mark a dot.
                if (q < 1.0) sb.append(String.format(Locale.ROOT, ";q=%.1f", q));
                // Math.max stops q from falling below 0.1 when there are many tags.
                q = Math.max(0.1, q - 0.1);
            }
        }
        return sb.toString();
    }

    public static String getDateStamp() {
        // Eight ASCII digits for year, month and day in the device's time zone, so the stamps sort
        // in time order.
        return new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(new Date());
    }

    public static String getTimestamp() {
        // Adds hours, minutes and seconds on a 24-hour clock after an underscore, so stamps sort
        // in time order.
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ROOT).format(new Date());
    }

    public static Locale getLocale(Context context) {
        LocaleList locales = context.getResources().getConfiguration().getLocales();
        // When the resources carry no locale, this falls back to the process default.
        return locales.isEmpty() ? Locale.getDefault() : locales.get(0);
    }

    /** The app's language, e.g. "en". */
    public static String getLanguage(Context context) {
        return getLocale(context).getLanguage();
    }

    /** The language part of a tag: "zh-TW" gives "zh". */
    public static String getLanguage(String tag) {
        // Underscores become hyphens first, so "pt_BR" gives "pt" as well. A null tag throws
        // NullPointerException.
        return Locale.forLanguageTag(tag.replace('_', '-')).getLanguage();
    }

    public static String getLanguageCode(Locale locale) {
        return locale.getLanguage();
    }

    /** ISO 639 codes in their current form ("iw" becomes "he", "in" "id", "ji" "yi"). */
    public static String normalizeLanguageCode(String code) {
        // A switch on a null String throws NullPointerException, so code must not be null.
        switch (code) {
            case "iw": return "he";
            case "in": return "id";
            case "ji": return "yi";
            default: return code;
        }
    }

    /** The default locale as a tag, e.g. "en-US". */
    public static String getLocaleTag() {
        return Locale.getDefault().toLanguageTag();
    }
}
