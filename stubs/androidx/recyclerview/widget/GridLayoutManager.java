// Stand-in for androidx.recyclerview.widget.GridLayoutManager: the linear layout in rows of
// spanCount equal cells; a SpanSizeLookup says how many cells each item takes, and an item that
// does not fit in what is left of a row starts the next one.
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class GridLayoutManager extends LinearLayoutManager {
    int mSpanCount;
    SpanSizeLookup mSpanSizeLookup = new DefaultSpanSizeLookup();
    // First position of each row, then the item count.
    final List<Integer> mRowStarts = new ArrayList<>();

    public GridLayoutManager(Context context, int spanCount) {
        super(context);
        setSpanCount(spanCount);
    }

    public GridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        setSpanCount(spanCount);
    }

    public GridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setSpanCount(attrs == null ? 1 : Math.max(1, attrInt(attrs, "spanCount", 1)));
    }

    public void setSpanCount(int spanCount) {
        if (spanCount < 1) throw new IllegalArgumentException("Span count should be at least 1. Provided " + spanCount);
        if (spanCount == mSpanCount) return;
        mSpanCount = spanCount;
        mSpanSizeLookup.invalidateSpanIndexCache();
        requestLayout();
    }

    /** Short name of setSpanCount. */
    public void A3(int spanCount) {
        setSpanCount(spanCount);
    }

    public int getSpanCount() {
        return mSpanCount;
    }

    /** Short name of getSpanCount. */
    public int s3() {
        return getSpanCount();
    }

    public void setSpanSizeLookup(SpanSizeLookup spanSizeLookup) {
        // A null lookup falls back to the default here; the library stores null as given.
        mSpanSizeLookup = spanSizeLookup == null ? new DefaultSpanSizeLookup() : spanSizeLookup;
        requestLayout();
    }

    /** Short name of setSpanSizeLookup. */
    public void B3(SpanSizeLookup spanSizeLookup) {
        setSpanSizeLookup(spanSizeLookup);
    }

    public SpanSizeLookup getSpanSizeLookup() {
        return mSpanSizeLookup;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        // The library returns GridLayoutManager.LayoutParams, which carry span index and size;
        // these are plain RecyclerView.LayoutParams.
        return mOrientation == VERTICAL
                ? new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                : new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    int spanSize(int position) {
        // A span size above spanCount is cut to spanCount and one below 1 is raised to 1; the
        // library throws IllegalArgumentException for a size above spanCount.
        return Math.max(1, Math.min(mSpanCount, mSpanSizeLookup.getSpanSize(position)));
    }

    @Override
    void prepareRows(int itemCount) {
        mRowStarts.clear();
        int used = mSpanCount;
        for (int pos = 0; pos < itemCount; pos++) {
            int size = spanSize(pos);
            if (used + size > mSpanCount) {
                mRowStarts.add(pos);
                used = 0;
            }
            used += size;
        }
        mRowStarts.add(itemCount);
    }

    @Override
    int rowCount(int itemCount) {
        if (mRowStarts.isEmpty() || mRowStarts.get(mRowStarts.size() - 1) != itemCount) prepareRows(itemCount);
        return mRowStarts.size() - 1;
    }

    @Override
    int rowStart(int row) {
        return mRowStarts.get(row);
    }

    @Override
    int rowEnd(int row) {
        return mRowStarts.get(row + 1);
    }

    @Override
    int rowOf(int position) {
        int lo = 0, hi = mRowStarts.size() - 2;
        while (lo < hi) {
            int mid = (lo + hi + 1) >>> 1;
            if (mRowStarts.get(mid) <= position) lo = mid;
            else hi = mid - 1;
        }
        return Math.max(0, lo);
    }

    int spanIndexInRow(int row, int index) {
        int span = 0;
        for (int pos = rowStart(row); pos < rowStart(row) + index; pos++) span += spanSize(pos);
        return span;
    }

    @Override
    int[] crossSlot(int row, int index) {
        int total = crossEnd() - crossStart();
        int first = spanIndexInRow(row, index);
        int last = first + spanSize(rowStart(row) + index);
        int from = crossStart() + total * first / mSpanCount;
        int to = crossStart() + total * last / mSpanCount;
        return new int[]{from, to - from};
    }

    @Override
    void measureRowChild(View child, int row, int index) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
        android.graphics.Rect insets = mRecyclerView.getItemDecorInsetsForChild(child);
        int cell = crossSlot(row, index)[1];
        if (mOrientation == VERTICAL) {
            int widthSpec = ViewGroup.getChildMeasureSpec(View.MeasureSpec.makeMeasureSpec(cell, View.MeasureSpec.EXACTLY),
                    lp.leftMargin + lp.rightMargin + insets.left + insets.right, lp.width);
            int heightSpec = getChildMeasureSpec(getHeight(), mHeightMode,
                    lp.topMargin + lp.bottomMargin + insets.top + insets.bottom, lp.height, true);
            child.measure(widthSpec, heightSpec);
        } else {
            int heightSpec = ViewGroup.getChildMeasureSpec(View.MeasureSpec.makeMeasureSpec(cell, View.MeasureSpec.EXACTLY),
                    lp.topMargin + lp.bottomMargin + insets.top + insets.bottom, lp.height);
            int widthSpec = getChildMeasureSpec(getWidth(), mWidthMode,
                    lp.leftMargin + lp.rightMargin + insets.left + insets.right, lp.width, true);
            child.measure(widthSpec, heightSpec);
        }
    }

    /** Says how many of the spanCount cells of a row each item takes. */
    public abstract static class SpanSizeLookup {
        boolean mCacheSpanIndices;

        public abstract int getSpanSize(int position);

        public void setSpanIndexCacheEnabled(boolean cacheSpanIndices) {
            mCacheSpanIndices = cacheSpanIndices;
        }

        public boolean isSpanIndexCacheEnabled() {
            return mCacheSpanIndices;
        }

        /**
         * Empty because getSpanIndex never caches, whatever setSpanIndexCacheEnabled was given;
         * the library keeps a cache when it is enabled and clears it here.
         */
        public void invalidateSpanIndexCache() {
        }

        public int getSpanIndex(int position, int spanCount) {
            int used = 0;
            for (int pos = 0; pos <= position; pos++) {
                int size = Math.max(1, Math.min(spanCount, getSpanSize(pos)));
                if (used + size > spanCount) used = 0;
                if (pos == position) return used;
                used += size;
            }
            return 0;
        }

        public int getSpanGroupIndex(int adapterPosition, int spanCount) {
            int used = 0, group = 0;
            for (int pos = 0; pos <= adapterPosition; pos++) {
                int size = Math.max(1, Math.min(spanCount, getSpanSize(pos)));
                if (used + size > spanCount) {
                    used = 0;
                    group++;
                }
                used += size;
            }
            return group;
        }
    }

    public static final class DefaultSpanSizeLookup extends SpanSizeLookup {
        @Override
        public int getSpanSize(int position) {
            return 1;
        }

        @Override
        public int getSpanIndex(int position, int spanCount) {
            return position % spanCount;
        }
    }
}
