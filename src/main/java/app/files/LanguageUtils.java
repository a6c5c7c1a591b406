/*
 * Supplies the languages offered for selection and turns a language tag into a name for display.
 * getLanguageOptions builds a map from tag to name, with many more entries when
 * RegionChecker.isSupported() is true. getLanguageDisplayName names a single tag, using fixed
 * names for Chinese and the platform locale data for other tags, and falls back to a value the
 * caller supplies.
 */
package app.files;

import androidx.core.os.LocaleListCompat;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Helpers to enumerate available languages.
 */
public class LanguageUtils {

    /**
     * Builds a new HashMap on each call, so iteration order is unspecified and callers that need
     * an order must sort. Keys are language tags and values are names written in that language;
     * the three entries above are always present.
     */
    public static Map<String, String> getLanguageOptions() {
        final Map<String, String> languageMapping = new HashMap<>();
        languageMapping.put("en", "English");
        languageMapping.put("zh-CN", "中文(简体)");
        languageMapping.put("zh-TW", "中文(繁體)");

        if (RegionChecker.isSupported()) {
            languageMapping.put("ar", "العربية");
            languageMapping.put("az", "azərbaycan");
            languageMapping.put("be", "беларуская");
            languageMapping.put("bn", "বাংলা");
            languageMapping.put("cs", "čeština");
            languageMapping.put("de", "Deutsch");
            languageMapping.put("es", "español");
            languageMapping.put("fa", "فارسی");
            languageMapping.put("fil", "Filipino");
            languageMapping.put("fr", "français");
            languageMapping.put("hi", "हिन्दी");
            languageMapping.put("hr", "hrvatski");
            languageMapping.put("hu", "magyar");
            languageMapping.put("in", "Indonesia");
            languageMapping.put("it", "italiano");
            languageMapping.put("ja", "日本語");
            languageMapping.put("ko", "한국어");
            languageMapping.put("lt", "lietuvių");
            languageMapping.put("ne", "नेपाली");
            languageMapping.put("pl", "polski");
            languageMapping.put("pt", "português");
            languageMapping.put("pt-BR", "português(Brasil)");
            languageMapping.put("ro", "română");
            languageMapping.put("ru", "русский");
            languageMapping.put("sl", "slovenščina");
            languageMapping.put("ta", "தமிழ்");
            languageMapping.put("tr", "Türkçe");
            languageMapping.put("uk", "українська");
            languageMapping.put("uz", "o‘zbek");
            languageMapping.put("vi", "Tiếng Việt");
        }
        return languageMapping;
    }

    public static String getLanguageDisplayName(String languageTag, String fallback) {
        String customDisplayValue = fallback;
        if (languageTag != null && !languageTag.isEmpty()) {
            // Chinese tags map to a fixed Simplified or Traditional name
            if (languageTag.startsWith("zh-")) {
                customDisplayValue = "中文(简体)";
                // Traditional Chinese is chosen for any tag starting with zh-Hant or equal to
                // zh-TW, so zh-Hant-HK gives the Traditional name while zh-HK and zh-CN keep the
                // Simplified one.
                if (languageTag.startsWith("zh-Hant") || languageTag.equals("zh-TW")) {
                    customDisplayValue = "中文(繁體)";
                }
            } else {
                // Only the first locale of the parsed list is used, and the name is rendered in
                // that locale itself, with the country appended in parentheses when there is one.
                final Locale locale = LocaleListCompat.forLanguageTags(languageTag).get(0);
                customDisplayValue = locale.getDisplayLanguage(locale);
                String country = locale.getDisplayCountry(locale);
                if (!country.isEmpty()) {
                    customDisplayValue += "(" + country + ")";
                }
                // If the computed name is just the tag again, the caller's fallback is returned
                // instead; a null or empty tag also yields the fallback.
                if (languageTag.equals(customDisplayValue)) {
                    customDisplayValue = fallback;
                }
            }
        }
        return customDisplayValue;
    }

}
