/*
 * Static arithmetic helper for text layout; the private constructor prevents instances.
 */
package metrics;

/** Arithmetic for placing text. */
public final class FontMath {

    private FontMath() {
    }

    /**
     * (ascent - descent) / divisor + offset: with the font's ascent (as a positive number), its
     * descent, divisor 2 and the view's half height, the baseline that centres a line vertically.
     */
    public static float scale(float ascent, float descent, float divisor, float offset) {
        // Example: ascent 20, descent 6, divisor 2 and offset 50 give (20 - 6) / 2 + 50 = 57.
        return (ascent - descent) / divisor + offset;
    }
}
