/*
 * Adds per-item offsets so a RecyclerView grid gets even gaps and equal column widths.
 * RecyclerView calls getItemOffsets for each child during layout, and the spacing values are fixed
 * at construction.
 */
package app.filelist;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing of a grid: horizontalSpacing between columns, verticalSpacing between rows, and
 * edgeSpacing at the left and right edges (and above the first row when includeEdge is set).
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private final boolean includeEdge;
    private final int horizontalSpacing;
    private final int verticalSpacing;
    private final int edgeSpacing;

    public GridSpacingDecoration(boolean includeEdge, int horizontalSpacing, int verticalSpacing, int edgeSpacing) {
        this.includeEdge = includeEdge;
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;
        this.edgeSpacing = edgeSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // A view without an adapter position, such as one being removed, gets no offsets.
        int position = parent.getChildAdapterPosition(view);
        if (position < 0) {
            return;
        }
        // Layouts other than GridLayoutManager count as one column; the column formula assumes
        // every item fills exactly one span.
        int spanCount = parent.getLayoutManager() instanceof GridLayoutManager
                ? ((GridLayoutManager) parent.getLayoutManager()).getSpanCount() : 1;
        int column = position % spanCount;
        // Each cell takes its share of the gaps so the columns stay the same width.
        int total = edgeSpacing * 2 + horizontalSpacing * (spanCount - 1);
        int perCell = total / spanCount;
        // left of column c: edgeSpacing + c * (horizontalSpacing - perCell); the gap between two
        // cells is the right of one plus the left of the next.
        outRect.left = edgeSpacing + column * (horizontalSpacing - perCell);
        // With 3 columns, edgeSpacing 16 and horizontalSpacing 8: total 48, perCell 16; lefts are
        // 16, 8, 0 and rights 0, 8, 16, so each cell loses 16 and each inner gap is 0 + 8 = 8.
        outRect.right = perCell - outRect.left;
        // Only the first row gets a top offset; later rows are spaced by the bottom offset of the
        // row above.
        if (position < spanCount) {
            outRect.top = includeEdge ? verticalSpacing : 0;
        }
        outRect.bottom = verticalSpacing;
    }
}
