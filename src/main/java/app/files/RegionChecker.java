/*
 * Reads the region and the language of Locale.getDefault() on every call, so the answers follow
 * locale changes made at runtime. The region is upper-cased before it is compared.
 */
package app.files;

import java.util.Locale;

/**
 * The device's region, from its default locale.
 */
public final class RegionChecker {

    private RegionChecker() {
    }

    public static String getCountry() {
        String country = Locale.getDefault().getCountry();
        return country == null ? "" : country.toUpperCase(Locale.ROOT);
    }

    public static boolean isChinaRegion() {
        return "CN".equals(getCountry());
    }

    public static boolean isIndonesianRegion() {
        // Indonesian counts by region or by language, and the language is checked as both "in" and
        // "id" because Java can report either code.
        return "ID".equals(getCountry()) || "in".equals(Locale.getDefault().getLanguage())
                || "id".equals(Locale.getDefault().getLanguage());
    }

    /** All interface languages are offered outside mainland China. */
    public static boolean isSupported() {
        return !isChinaRegion();
    }
}
