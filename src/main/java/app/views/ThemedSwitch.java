/*
 * A SwitchCompat subclass from AndroidX with no behaviour of its own; its three constructors
 * forward to SwitchCompat for creation in code or from XML.
 */
package app.views;

import android.content.Context;
import android.util.AttributeSet;
import androidx.appcompat.widget.SwitchCompat;

/**
 * A switch whose thumb and track take the theme's primary colour when on (AppUtils.applyThemeColors).
 */
public class ThemedSwitch extends SwitchCompat {

    public ThemedSwitch(Context context) {
        super(context);
    }

    public ThemedSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ThemedSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
