/*
 * Sets item offsets for a grid with spanCount columns. Every item gets spacing below and half of
 * it above, and the horizontal offsets depend on the column, mirrored in right-to-left layouts.
 */
package app.helpers;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import base.BaseApplication;
import app.config.LocaleUtils;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    public int spacing;
    public int spanCount;

    public SpacingItemDecoration(int spacing,int spanCount) {
        this.spacing = spacing;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int pos = parent.k0(view);
        // With spanCount 3, position 7 gives column 1, a middle column; spanCount must not be 0,
        // or the modulo throws.
        int column = pos % spanCount;
        outRect.bottom = spacing;
        outRect.top = spacing>>1;
        int half = spacing>>1;
        // In left-to-right layouts the first column gets full spacing on the right, the last
        // column on the left, and middle columns half on each side. With spanCount 1, every item
        // takes this first branch.
        if (column == 0) {
            if (LocaleUtils.isRtlLayout(BaseApplication.getContext())){
                outRect.left = spacing;
                outRect.right = 0;
            }else {
                outRect.left = 0;
                outRect.right = spacing;
            }
        } else if (column == spanCount - 1) {
            if (LocaleUtils.isRtlLayout(BaseApplication.getContext())){
                outRect.left = 0;
                outRect.right = spacing;
            }else {
                outRect.left = spacing;
                outRect.right = 0;
            }

        }else {
            outRect.left = half;
            outRect.right = half;
        }


    }
}
