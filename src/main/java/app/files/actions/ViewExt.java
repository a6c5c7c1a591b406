/*
 * Null-tolerant helpers for visibility and check state, where a missing view counts as gone and a
 * missing button counts as unchecked.
 */
package app.files.actions;

import android.view.View;
import android.widget.CompoundButton;

/**
 * Visibility helpers for views.
 */
public final class ViewExt {
    private ViewExt() {
    }

    /** VISIBLE when visible, else GONE. */
    public static void setVisible(View view, boolean visible) {
        if (view != null) {
            // GONE rather than INVISIBLE, so a hidden view also gives up its layout space.
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** Same as setVisible. */
    public static void setVisibleIf(View view, boolean visible) {
        setVisible(view, visible);
    }

    public static boolean isGone(View view) {
        // A null view is reported as gone, in line with setVisible, which leaves null alone.
        return view == null || view.getVisibility() == View.GONE;
    }

    /** A missing box counts as unchecked. */
    public static boolean isChecked(CompoundButton button) {
        return button != null && button.isChecked();
    }
}
