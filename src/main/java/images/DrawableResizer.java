/*
 * Decides whether an app label needs a transliterated sort key and builds one, lowercased, with a
 * single lazily created ICU transliterator that first converts any script to Latin and then to
 * ASCII.
 */
package images;

import android.icu.text.Transliterator;

import java.util.Locale;

/**
 * Sort keys for app labels: a label that does not start with a Latin letter or digit (a Chinese
 * name, an accented letter) is compared by its Latin transliteration, so "微信" sorts as "wei xin".
 */
public final class DrawableResizer {
    public static Transliterator transliterator;

    public static boolean needsSortKey(String label) {
        if (label == null || label.isEmpty()) {
            return false;
        }
        char first = label.charAt(0);
        // True only when the first character is outside ASCII (above 0x7F); null or empty labels
        // need no key.
        return first > 0x7F;
    }

    /**
     * Synchronized so the lazy creation and the shared instance are used by one thread at a time;
     * any failure returns the label unchanged.
     */
    public static synchronized String toSortKey(String label) {
        try {
            if (transliterator == null) {
                transliterator = Transliterator.getInstance("Any-Latin; Latin-ASCII");
            }
            return transliterator.transliterate(label).toLowerCase(Locale.ROOT);
        } catch (Throwable t) {
            return label;
        }
    }
}
