// Stand-in for androidx.core.view.WindowInsetsCompat: the framework WindowInsets. Short names
// beside the full ones (the type is also reachable as m0_2): e = getDisplayCutout,
// h = getSystemGestureInsets; Type.a = ime.
package androidx.core.view;

import android.view.DisplayCutout;
import android.view.WindowInsets;

import androidx.core.graphics.Insets;

public class WindowInsetsCompat {
    public static final class Type {
        private Type() {
        }

        public static int ime() {
            return WindowInsets.Type.ime();
        }

        public static int a() {
            return ime();
        }
    }

    private final WindowInsets insets;

    WindowInsetsCompat(WindowInsets insets) {
        this.insets = insets;
    }

    public boolean isVisible(int typeMask) {
        return insets.isVisible(typeMask);
    }

    /**
     * Returns the framework DisplayCutout here; the library's method returns a DisplayCutoutCompat
     * wrapper.
     */
    public DisplayCutout getDisplayCutout() {
        return insets.getDisplayCutout();
    }

    public DisplayCutout e() {
        return getDisplayCutout();
    }

    public Insets getSystemGestureInsets() {
        android.graphics.Insets i = insets.getSystemGestureInsets();
        return Insets.of(i.left, i.top, i.right, i.bottom);
    }

    public Insets h() {
        return getSystemGestureInsets();
    }
}
