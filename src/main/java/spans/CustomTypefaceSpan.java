/*
 * Text span that switches the paint's typeface over its range.
 */
package spans;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Draws the spanned text in the given typeface (e.g. a bundled bold font).
 */
public class CustomTypefaceSpan extends MetricAffectingSpan {
    public final Typeface typeface;

    public CustomTypefaceSpan(Typeface typeface) {
        this.typeface = typeface;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        apply(paint);
    }

    /**
     * Applied while measuring as well as while drawing, so line widths are computed with the same
     * glyphs that are drawn.
     */
    @Override
    public void updateMeasureState(TextPaint paint) {
        apply(paint);
    }

    public void apply(Paint paint) {
        // A null typeface leaves the paint as it was.
        if (typeface != null) {
            paint.setTypeface(typeface);
        }
    }
}
