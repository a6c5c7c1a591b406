/*
 * Draws a thin line across the top of a RecyclerView once its content has scrolled away from the
 * start, so the line only shows when the first item is not fully at the top.
 */
package ui.decoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import util.ViewUtils;

/**
 * 顶部分割线
 */
public class TopDividerDecoration extends RecyclerView.ItemDecoration {
    /**
     * A value of -1 means the height is not yet known and is computed on first draw; 0 turns the
     * divider off.
     */
    public int dividerHeight = -1;
    public final Paint paint;

    public TopDividerDecoration(int color) {
        this.paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
    }

    @Override
    public void k(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.k(c, parent, state);
        if (parent.getChildCount() < 1 || dividerHeight == 0) {
            return;
        }
        if (dividerHeight < 0) {
            // Resolved lazily because the constructor has no Context; the 1dp result is kept for
            // later draws.
            dividerHeight = ViewUtils.dpToPx(parent.getContext(), 1);
        }

        final View view = parent.getChildAt(0);
        final int position = parent.j0(view);
        // The line is drawn when the first child is past index 0 or has its top scrolled above the
        // list's top edge.
        if (position > 0 || view.getTop() < 0) {
            c.drawRect(parent.getPaddingLeft(), 0, parent.getWidth() - parent.getPaddingRight(), dividerHeight, paint);
        }
    }

}
