/*
 * Parses trimmed integer text and picks a black or white icon colour by background brightness.
 */
package app.ext;

import android.graphics.Color;

/**
 * Conversions of the values the vault reads back (metadata texts, theme colours).
 */
public final class ValueExtensions {

    private ValueExtensions() {
    }

    /** The text as a whole number; throws NumberFormatException for anything else. */
    public static int toInt(String value) {
        return Integer.parseInt(value.trim());
    }

    /** An icon colour readable on the given background: black on light colours, white on dark ones. */
    public static int iconColorFor(int background) {
        // Weighted brightness from 0 to 255, alpha ignored: red (255,0,0) gives 76, so white;
        // yellow (255,255,0) gives 225, so black.
        int brightness = (Color.red(background) * 299 + Color.green(background) * 587
                + Color.blue(background) * 114) / 1000;
        return brightness >= 150 ? Color.BLACK : Color.WHITE;
    }
}
