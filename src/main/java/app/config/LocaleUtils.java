/*
 * Resolves the locale the app displays in. AppConfig.languageIndex picks an entry from the locales
 * table; any index outside the table falls back to the system locale when that locale's language
 * is in the table, and to English otherwise. languageNames and locales are parallel arrays of the
 * same length, so one index both names and selects a language. The remaining helpers derive RTL
 * checks, an Indonesian check and a language code from that resolved locale, and wrapContext and
 * applyLocale push it into a context's resources.
 */
package app.config;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;

import com.zennolix.fingerprint.protector.master.R;

import java.util.Locale;

public class LocaleUtils {

    /**
     * Entry i here must stay aligned with locales[i]; getLanguageName bounds its lookup by
     * locales.length.
     */
    public static String[] languageNames = new String[]{
            "English",
            "Español",
            "العربية",
            "Português",
            "Indonesia",
            "Русский",
            "Türkçe",
            "Melayu",
            "Deutsch",
            "Italiano",
            "简体中文",
            "繁體中文",
            "עברית",
            "Tiếng Việt",
            "Nederlands",
            "Pilipino",
            "ภาษาไทย",
            "हिंदी",
            "فارسی",
            "Français"};

    /**
     * Uses the legacy codes in and iw, which are the values isIndonesian and isRtlLanguage compare
     * against.
     */
    public static Locale[] locales = new Locale[]{
            Locale.ENGLISH,
            new Locale("es"),
            new Locale("ar"),
            new Locale("pt", "BR"),
            new Locale("in", "ID"),
            new Locale("ru"),
            new Locale("tr"),
            new Locale("ms"),
            new Locale("de"),
            new Locale("it"),
            Locale.SIMPLIFIED_CHINESE,
            Locale.TAIWAN,
            new Locale("iw"),
            new Locale("vi"),
            new Locale("nl"),
            new Locale("fil"),
            new Locale("th"),
            new Locale("hi"),
            new Locale("fa"),
            new Locale("fr")
    };

    /**
     * Compares the language code only, so any country variant of ar, fa or iw counts.
     */
    public static boolean isRtlLanguage(Context context) {
        Locale locale = getCurrentLocale(context);
        String lan = locale.getLanguage();
        boolean isArabic = TextUtils.equals("ar", lan);
        boolean isPer = TextUtils.equals("fa", lan);
        boolean isIb = TextUtils.equals("iw", lan);
        if (isArabic || isPer || isIb) {
            return true;
        }
        return false;
    }

    /**
     * Asks the platform for the direction of the resolved locale instead of using a fixed list, so
     * any language the platform lays out right to left counts.
     */
    public static boolean isRtlLayout(Context context) {
        Locale locale = getCurrentLocale(context);
        return locale != null && TextUtils.getLayoutDirectionFromLocale(locale) == View.LAYOUT_DIRECTION_RTL;
    }


    /**
     * A country of ID is enough on its own; otherwise a language starting with in counts. For
     * example, in_ID is true by country, and in with no country is true by language.
     */
    public static boolean isIndonesian(Context context) {
        Locale locale = getCurrentLocale(context);
        if (locale == null) {
            return false;
        }
        String country = locale.getCountry();
        String lan = locale.getLanguage();
        if (!TextUtils.isEmpty(country) && country.equalsIgnoreCase("ID")) {
            return true;
        } else {
            if (!TextUtils.isEmpty(lan) && lan.toLowerCase().startsWith("in")) {
                return true;
            }
        }

        return false;
    }

    /**
     * Never returns null: the result is either a table entry or the result of getSystemLocale.
     */
    public static Locale getCurrentLocale(Context context) {
        int index = AppConfig.getInstance(context).languageIndex;
        // 无特殊情况下直接使用系统语言
        if (index < 0 || index >= locales.length) {
            return getSystemLocale(context);
        }
        return locales[index];
    }

    /**
     * Takes the first system locale, or English if it can't be read. It returns that locale with
     * its own country when its language is in the table, so de_AT comes back as de_AT, while an
     * unlisted language falls back to English.
     */
    public static Locale getSystemLocale(Context context) {
        Locale locale = null;
        try {
            locale = context.getResources().getConfiguration().getLocales().get(0);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (locale == null) {
            locale = Locale.ENGLISH;
        }

        for (Locale item : locales) {
            if (TextUtils.equals(item.getLanguage(), locale.getLanguage())) {
                return locale;
            }
        }
        return Locale.ENGLISH;
    }

    /**
     * Appends the country for zh, in and pt so that variants differ, for example zh_TW from
     * Locale.TAIWAN and pt_BR; a tl language is reported as fil.
     */
    public static String getLanguageCode(Context context) {
        Locale currentLocale = getCurrentLocale(context);
        if (currentLocale == null) {
            return "en";
        }
        String language = null;
        try {
            language = currentLocale.getLanguage();
        } catch (Exception e) {
            return "";
        }
        try {
            if (TextUtils.equals("zh", language) || TextUtils.equals("in", language) || TextUtils.equals("pt", language)) {
                language = language + "_" + currentLocale.getCountry();
            } else if (TextUtils.equals("tl", language)) {
                // 菲律宾
                language = "fil";
            }
        } catch (Exception e) {

        }

        return language;
    }

    /**
     * An index of -1 shows the localized default label, and any other out-of-range value shows the
     * first name.
     */
    public static String getLanguageName(Context context) {
        int languageIndex = AppConfig.getInstance(context).languageIndex;
        if (languageIndex == -1) {
            return context.getResources().getString(R.string.default_text);
        } else if (languageIndex >= 0 && languageIndex < locales.length) {
            return languageNames[languageIndex];
        }
        return languageNames[0];
    }

    /**
     * Sets the locale and layout direction on the current resources' Configuration object, then
     * returns a new context built from it; on any exception the original context is returned
     * unchanged.
     */
    public static Context wrapContext(Context context) {
        try {
            Locale locale = getCurrentLocale(context);
            Configuration configuration = context.getResources().getConfiguration();
            configuration.setLocale(locale);
            configuration.setLayoutDirection(locale);
            context = context.createConfigurationContext(configuration);
            context.getResources().updateConfiguration(configuration, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return context;
    }

    /**
     * Updates the given context's resources in place instead of making a new context, and returns
     * the resolved locale even when the update failed.
     */
    public static Locale applyLocale(Context context) {
        Locale locale = getCurrentLocale(context);
        try {
            Configuration configuration = context.getResources().getConfiguration();
            configuration.locale = locale;
            configuration.setLayoutDirection(locale);
            context.getResources().updateConfiguration(configuration, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return locale;
    }
}
