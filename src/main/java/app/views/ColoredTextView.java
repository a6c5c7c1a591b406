/*
 * A TextView subclass with no behaviour of its own; its three constructors pass straight to
 * TextView, so the view can be built in code or inflated from XML, with or without a default
 * style.
 */
package app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text view that takes the theme's text colour (AppUtils.applyThemeColors).
 */
public class ColoredTextView extends TextView {

    public ColoredTextView(Context context) {
        super(context);
    }

    public ColoredTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColoredTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
