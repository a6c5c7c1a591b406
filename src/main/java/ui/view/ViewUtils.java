package ui.view;

import android.content.res.ColorStateList;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Small view set-ups of the tab strip and its rows.
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    /** An icon button in the theme's icon tint, without its own background. */
    public static void styleIcon(ImageView view) {
        app.files.ViewUtils.applyDefaultTint(view);
    }

    /** Draws the image in one colour. */
    public static void tint(ImageView view, int color) {
        view.setImageTintList(ColorStateList.valueOf(color));
    }

    /** A list without the edge glow and over-scroll of a plain RecyclerView. */
    public static void setupList(RecyclerView recyclerView) {
        app.files.ViewUtils.disableEdgeEffect(recyclerView);
        app.files.ViewUtils.disableOverScroll(recyclerView);
    }
}
