/*
 * A null locale falls back to the device default as it is at construction; later changes to that
 * default are not followed.
 */
package translation;

import java.util.Locale;

/**
 * The locale the translator names languages in.
 */
public class LocaleConfig {

    public final Locale displayLocale;

    public LocaleConfig(Locale displayLocale) {
        this.displayLocale = displayLocale == null ? Locale.getDefault() : displayLocale;
    }

    public Locale getDisplayLocale() {
        return displayLocale;
    }
}
