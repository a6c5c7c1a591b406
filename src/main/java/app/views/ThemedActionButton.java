/*
 * An ImageButton subclass with no behaviour of its own; its three constructors forward to
 * ImageButton for creation in code or from XML, and its colours are applied from outside the
 * class.
 */
package app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * A round action button filled with the theme's primary colour, its icon in a colour readable on it (AppUtils.applyThemeColors).
 */
public class ThemedActionButton extends ImageButton {

    public ThemedActionButton(Context context) {
        super(context);
    }

    public ThemedActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ThemedActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
