/*
 * A Spinner subclass with no behaviour of its own; its three constructors forward to Spinner, so
 * it can be built in code or inflated from XML.
 */
package app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

/**
 * A spinner whose items and arrow take the theme's text colour (AppUtils.applyThemeColors).
 */
public class ThemedSpinner extends Spinner {

    public ThemedSpinner(Context context) {
        super(context);
    }

    public ThemedSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ThemedSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
