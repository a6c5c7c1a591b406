package app.files.actions;

import android.view.View;

/**
 * Visibility helpers for views.
 */
public final class ViewExt {
    private ViewExt() {
    }

    /** VISIBLE when visible, else GONE. */
    public static void setVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** Same as setVisible. */
    public static void setVisibleIf(View view, boolean visible) {
        setVisible(view, visible);
    }

    public static boolean isGone(View view) {
        return view == null || view.getVisibility() == View.GONE;
    }
}
