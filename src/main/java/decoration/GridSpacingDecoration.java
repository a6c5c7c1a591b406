/*
 * Sets each grid item's offsets from its adapter position and the span count. Outer edges get
 * edgeSpacing, inner column borders get half a columnSpacing on each side, and every item gets
 * rowSpacing below it.
 */
package decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Even gaps in a grid: the outer edges, the gaps between columns and those between rows.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    public final boolean includeTopEdge;
    public final int edgeSpacing;
    public final int columnSpacing;
    public final int rowSpacing;

    public GridSpacingDecoration(boolean includeTopEdge, int edgeSpacing, int columnSpacing, int rowSpacing) {
        this.includeTopEdge = includeTopEdge;
        this.edgeSpacing = edgeSpacing;
        this.columnSpacing = columnSpacing;
        this.rowSpacing = rowSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        // Any other layout manager counts as one column, so every item gets edgeSpacing on both
        // sides.
        int spanCount = manager instanceof GridLayoutManager ? ((GridLayoutManager) manager).getSpanCount() : 1;
        if (position < 0) {
            // A position of -1, a view no longer in the adapter, leaves outRect as given.
            return;
        }
        // The column assumes each item takes one span. With spanCount 3, position 4 is column 1
        // and gets columnSpacing/2 on each side, a full columnSpacing between neighbours; position
        // 3 is column 0 and gets edgeSpacing on its left.
        int column = position % spanCount;
        outRect.left = column == 0 ? edgeSpacing : columnSpacing / 2;
        outRect.right = column == spanCount - 1 ? edgeSpacing : columnSpacing / 2;
        // Only the first row gets a top gap, and only with includeTopEdge; that gap is rowSpacing,
        // not edgeSpacing.
        outRect.top = position < spanCount ? (includeTopEdge ? rowSpacing : 0) : 0;
        outRect.bottom = rowSpacing;
    }
}
