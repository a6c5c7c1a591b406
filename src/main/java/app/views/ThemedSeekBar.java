/*
 * A SeekBar subclass with no behaviour of its own; its three constructors forward to SeekBar, so
 * the bar can be built in code or inflated from XML.
 */
package app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A seek bar whose progress and thumb take the theme's primary colour (AppUtils.applyThemeColors).
 */
public class ThemedSeekBar extends SeekBar {

    public ThemedSeekBar(Context context) {
        super(context);
    }

    public ThemedSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ThemedSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
