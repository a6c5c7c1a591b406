// Stand-in for androidx.recyclerview.widget.LinearLayoutManager: lays items out one after another,
// vertically or horizontally, from an anchor (a first row and how far it is scrolled past the
// start), filling only the rows that fit, and scrolls by moving that anchor. Rows are single items
// here; GridLayoutManager groups several items per row.
package androidx.recyclerview.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Differs from the library in how much it keeps between passes. Every layout pass measures and
 * places the shown rows afresh from the anchor, then hands every unplaced view back to the
 * recycler. So no extra rows are laid out beyond the visible area and there are no predictive item
 * animations. Scrollbar values are estimated from the average row extent of the last layout. The
 * prefetch count, the smooth-scrollbar flag and recycle-on-detach are stored or dropped without
 * effect.
 */
public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = RecyclerView.HORIZONTAL;
    public static final int VERTICAL = RecyclerView.VERTICAL;
    public static final int INVALID_OFFSET = Integer.MIN_VALUE;

    int mOrientation;
    boolean mReverseLayout;
    boolean mStackFromEnd;
    boolean mSmoothScrollbarEnabled = true;
    int mInitialPrefetchItemCount = 2;

    // The first row shown and how many pixels of it lie before the start of the content area.
    int mAnchorRow;
    int mAnchorOffset;
    // A position to bring into view at the next layout: with mPendingOffset from the start, or
    // (INVALID_OFFSET) the least scrolling that shows it whole.
    int mPendingPosition = RecyclerView.NO_POSITION;
    int mPendingOffset = INVALID_OFFSET;

    // What the last layout showed.
    int mFirstRow = -1;
    int mLastRow = -1;
    int mLastRowEnd;
    int mAverageExtent;
    // Extra main-axis room during a wrap-content measure.
    int mMeasureLimit = -1;
    int mShift;

    final Map<Integer, Row> mRows = new HashMap<>();

    static final class Row {
        final List<View> views = new ArrayList<>();
        int extent;
        boolean placed;
    }

    public LinearLayoutManager(Context context) {
        this(context, VERTICAL, false);
    }

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        setOrientation(orientation);
        setReverseLayout(reverseLayout);
    }

    /**
     * Attributes are matched by bare name in any namespace, and defStyleAttr and defStyleRes are
     * ignored. The library reads orientation, reverseLayout and stackFromEnd through
     * RecyclerView's styleable, applying the given style arguments.
     */
    public LinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        this(context, VERTICAL, false);
        if (attrs == null) return;
        setOrientation(attrInt(attrs, "orientation", VERTICAL));
        setReverseLayout(attrInt(attrs, "reverseLayout", 0) != 0);
        setStackFromEnd(attrInt(attrs, "stackFromEnd", 0) != 0);
    }

    /** The value of a layout attribute found by its name, in whatever namespace it came. */
    static int attrInt(AttributeSet attrs, String name, int defaultValue) {
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            if (!name.equals(attrs.getAttributeName(i))) continue;
            String value = attrs.getAttributeValue(i);
            if ("true".equals(value)) return 1;
            if ("false".equals(value)) return 0;
            if ("horizontal".equals(value)) return HORIZONTAL;
            if ("vertical".equals(value)) return VERTICAL;
            return attrs.getAttributeIntValue(i, defaultValue);
        }
        return defaultValue;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setOrientation(int orientation) {
        if (orientation != HORIZONTAL && orientation != VERTICAL) {
            throw new IllegalArgumentException("invalid orientation:" + orientation);
        }
        if (orientation == mOrientation) return;
        mOrientation = orientation;
        requestLayout();
    }

    /** Short name of setOrientation. */
    public void X2(int orientation) {
        setOrientation(orientation);
    }

    /** getOrientation under its short name. */
    public int J2() {
        return getOrientation();
    }

    public int getOrientation() {
        return mOrientation;
    }

    /** Short name of getOrientation. */
    public int r2() {
        return getOrientation();
    }

    /** Lays item 0 out at the end (bottom or right) and the rest towards the start. */
    public void setReverseLayout(boolean reverseLayout) {
        if (reverseLayout == mReverseLayout) return;
        mReverseLayout = reverseLayout;
        requestLayout();
    }

    /** Short name of setReverseLayout. */
    public void Y2(boolean reverseLayout) {
        setReverseLayout(reverseLayout);
    }

    public boolean getReverseLayout() {
        return mReverseLayout;
    }

    /** Starts showing the last items, and puts a list shorter than the view at the far end. */
    public void setStackFromEnd(boolean stackFromEnd) {
        if (stackFromEnd == mStackFromEnd) return;
        mStackFromEnd = stackFromEnd;
        requestLayout();
    }

    /** Short name of setStackFromEnd. */
    public void Z2(boolean stackFromEnd) {
        setStackFromEnd(stackFromEnd);
    }

    public boolean getStackFromEnd() {
        return mStackFromEnd;
    }

    /**
     * Stored but never read here, so the scrollbar is always the average-extent estimate. In the
     * library this flag changes how the scrollbar offset, extent and range are computed.
     */
    public void setSmoothScrollbarEnabled(boolean enabled) {
        mSmoothScrollbarEnabled = enabled;
    }

    public boolean isSmoothScrollbarEnabled() {
        return mSmoothScrollbarEnabled;
    }

    /**
     * Stored only, since this stub does no nested prefetching. In the library it is the number of
     * items prefetched when the list is nested in another RecyclerView.
     */
    public void setInitialPrefetchItemCount(int itemCount) {
        mInitialPrefetchItemCount = itemCount;
    }

    public int getInitialPrefetchItemCount() {
        return mInitialPrefetchItemCount;
    }

    /**
     * The argument is dropped. The library, when this is set, recycles its children as the
     * RecyclerView is detached from its window.
     */
    public void setRecycleChildrenOnDetach(boolean recycleChildrenOnDetach) {
    }

    @Override
    public boolean canScrollHorizontally() {
        return mOrientation == HORIZONTAL;
    }

    @Override
    public boolean canScrollVertically() {
        return mOrientation == VERTICAL;
    }

    // ---- rows: one item each here ----

    void prepareRows(int itemCount) {
    }

    int rowCount(int itemCount) {
        return itemCount;
    }

    int rowStart(int row) {
        return row;
    }

    int rowEnd(int row) {
        return row + 1;
    }

    int rowOf(int position) {
        return position;
    }

    /** Measures the child at index i of a row given its cross-axis space. */
    void measureRowChild(View child, int row, int index) {
        measureChildWithMargins(child, 0, 0);
    }

    /** Cross-axis start and size of the child at index i of a row. */
    int[] crossSlot(int row, int index) {
        return new int[]{crossStart(), crossEnd() - crossStart()};
    }

    // ---- axes ----

    int mainSize() {
        if (mMeasureLimit >= 0) return mMeasureLimit;
        return mOrientation == VERTICAL ? getHeight() : getWidth();
    }

    int mainStart() {
        return mOrientation == VERTICAL ? getPaddingTop() : getPaddingLeft();
    }

    int mainEnd() {
        return mainSize() - (mOrientation == VERTICAL ? getPaddingBottom() : getPaddingRight());
    }

    int crossStart() {
        return mOrientation == VERTICAL ? getPaddingLeft() : getPaddingTop();
    }

    int crossEnd() {
        return mOrientation == VERTICAL ? getWidth() - getPaddingRight() : getHeight() - getPaddingBottom();
    }

    int mainExtentOf(View child) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
        return mOrientation == VERTICAL ? getDecoratedMeasuredHeight(child) + lp.topMargin + lp.bottomMargin
                : getDecoratedMeasuredWidth(child) + lp.leftMargin + lp.rightMargin;
    }

    int crossExtentOf(View child) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
        return mOrientation == VERTICAL ? getDecoratedMeasuredWidth(child) + lp.leftMargin + lp.rightMargin
                : getDecoratedMeasuredHeight(child) + lp.topMargin + lp.bottomMargin;
    }

    int decoratedStart(View child) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
        return mOrientation == VERTICAL ? getDecoratedTop(child) - lp.topMargin : getDecoratedLeft(child) - lp.leftMargin;
    }

    int decoratedEnd(View child) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
        return mOrientation == VERTICAL ? getDecoratedBottom(child) + lp.bottomMargin : getDecoratedRight(child) + lp.rightMargin;
    }

    // ---- filling ----

    Row row(RecyclerView.Recycler recycler, int row) {
        Row r = mRows.get(row);
        if (r != null) return r;
        r = new Row();
        for (int pos = rowStart(row), i = 0; pos < rowEnd(row); pos++, i++) {
            View child = recycler.getViewForPosition(pos);
            measureRowChild(child, row, i);
            r.views.add(child);
            r.extent = Math.max(r.extent, mainExtentOf(child));
        }
        mRows.put(row, r);
        return r;
    }

    void fill(RecyclerView.Recycler recycler, RecyclerView.State state) {
        mShift = 0;
        mRows.clear();
        int itemCount = state.getItemCount();
        prepareRows(itemCount);
        int count = rowCount(itemCount);
        if (count == 0) {
            mAnchorRow = 0;
            mAnchorOffset = 0;
            mFirstRow = mLastRow = -1;
            mLastRowEnd = mainStart();
            mPendingPosition = RecyclerView.NO_POSITION;
            return;
        }
        int space = Math.max(0, mainEnd() - mainStart());
        boolean toEnd = false;
        if (mFirstRow < 0 && mStackFromEnd && mPendingPosition == RecyclerView.NO_POSITION) {
            mPendingPosition = itemCount - 1;
            mPendingOffset = INVALID_OFFSET;
            toEnd = true;
        }
        if (mPendingPosition != RecyclerView.NO_POSITION) {
            int target = rowOf(Math.max(0, Math.min(mPendingPosition, itemCount - 1)));
            boolean startShows = mFirstRow >= 0 && (target > mFirstRow || (target == mFirstRow && mAnchorOffset <= 0));
            boolean endShows = target < mLastRow || (target == mLastRow && mLastRowEnd <= mainEnd());
            if (mPendingOffset != INVALID_OFFSET) {
                mAnchorRow = target;
                mAnchorOffset = -mPendingOffset;
            } else if (startShows && endShows) {
                // Already wholly shown: nothing moves.
            } else if (!toEnd && (mFirstRow < 0 || target <= mFirstRow)) {
                mAnchorRow = target;
                mAnchorOffset = 0;
            } else {
                // Put the target row's end at the end of the content area.
                int sum = row(recycler, target).extent;
                int r = target;
                while (r > 0 && sum < space) {
                    r--;
                    sum += row(recycler, r).extent;
                }
                mAnchorRow = r;
                mAnchorOffset = Math.max(0, sum - space);
            }
            mPendingPosition = RecyclerView.NO_POSITION;
            mPendingOffset = INVALID_OFFSET;
        }
        if (mAnchorRow >= count) {
            mAnchorRow = count - 1;
            mAnchorOffset = 0;
        }
        if (mAnchorRow < 0) mAnchorRow = 0;
        normalizeAnchor(recycler, count);
        // Don't leave room after the last row while rows are hidden before the first.
        int pos = -mAnchorOffset;
        int r = mAnchorRow;
        while (r < count && pos < space) {
            pos += row(recycler, r).extent;
            r++;
        }
        if (r == count && pos < space && (mAnchorRow > 0 || mAnchorOffset > 0)) {
            int gap = space - pos;
            mAnchorOffset -= gap;
            mShift -= gap;
            normalizeAnchor(recycler, count);
        }
        // Place the rows that show; a short list stacked from the end starts further on.
        int start = mainStart() - mAnchorOffset;
        if (mStackFromEnd && mAnchorRow == 0 && mAnchorOffset == 0) {
            int total = 0;
            for (r = 0; r < count && total < space; r++) total += row(recycler, r).extent;
            if (total < space) start += space - total;
        }
        int end = mainEnd();
        r = mAnchorRow;
        mFirstRow = r;
        int total = 0, rows = 0;
        while (r < count && (start < end || r == mAnchorRow)) {
            Row row = row(recycler, r);
            layoutRow(r, row, mReverseLayout ? mainStart() + mainEnd() - start - row.extent : start);
            start += row.extent;
            total += row.extent;
            rows++;
            r++;
        }
        mLastRow = r - 1;
        mLastRowEnd = start;
        if (rows > 0) mAverageExtent = Math.max(1, total / rows);
        for (Row row : mRows.values()) {
            if (!row.placed) {
                for (View v : row.views) recycler.recycleView(v);
            }
        }
        mRows.clear();
    }

    void normalizeAnchor(RecyclerView.Recycler recycler, int count) {
        while (mAnchorOffset < 0 && mAnchorRow > 0) {
            mAnchorRow--;
            mAnchorOffset += row(recycler, mAnchorRow).extent;
        }
        if (mAnchorRow == 0 && mAnchorOffset < 0) {
            mShift -= mAnchorOffset;
            mAnchorOffset = 0;
        }
        while (mAnchorRow < count - 1 && mAnchorOffset > 0 && mAnchorOffset >= row(recycler, mAnchorRow).extent) {
            mAnchorOffset -= row(recycler, mAnchorRow).extent;
            mAnchorRow++;
        }
    }

    void layoutRow(int r, Row row, int start) {
        row.placed = true;
        for (int i = 0; i < row.views.size(); i++) {
            View child = row.views.get(i);
            addView(child);
            int[] slot = crossSlot(r, i);
            int main = mainExtentOf(child);
            int cross = crossExtentOf(child);
            if (mOrientation == VERTICAL) {
                layoutDecoratedWithMargins(child, slot[0], start, slot[0] + cross, start + main);
            } else {
                layoutDecoratedWithMargins(child, start, slot[0], start + main, slot[0] + cross);
            }
        }
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        fill(recycler, state);
    }

    @Override
    void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        RecyclerView rv = mRecyclerView;
        int mainSpec = mOrientation == VERTICAL ? heightSpec : widthSpec;
        int crossSpec = mOrientation == VERTICAL ? widthSpec : heightSpec;
        int crossPadding = mOrientation == VERTICAL ? rv.getPaddingLeft() + rv.getPaddingRight() : rv.getPaddingTop() + rv.getPaddingBottom();
        int mainPadding = mOrientation == VERTICAL ? rv.getPaddingTop() + rv.getPaddingBottom() : rv.getPaddingLeft() + rv.getPaddingRight();
        int crossSize = View.MeasureSpec.getMode(crossSpec) == View.MeasureSpec.UNSPECIFIED ? 0 : View.MeasureSpec.getSize(crossSpec);
        int mainSize;
        if (View.MeasureSpec.getMode(mainSpec) == View.MeasureSpec.EXACTLY) {
            mainSize = View.MeasureSpec.getSize(mainSpec);
            if (mOrientation == VERTICAL) {
                mWidth = crossSize;
                mHeight = mainSize;
            } else {
                mWidth = mainSize;
                mHeight = crossSize;
            }
        } else {
            int limit = View.MeasureSpec.getMode(mainSpec) == View.MeasureSpec.AT_MOST
                    ? View.MeasureSpec.getSize(mainSpec) : Integer.MAX_VALUE / 4;
            if (mOrientation == VERTICAL) {
                mWidth = crossSize;
                mHeight = limit;
            } else {
                mWidth = limit;
                mHeight = crossSize;
            }
            mMeasureLimit = limit;
            int mode = View.MeasureSpec.getMode(mainSpec);
            if (mOrientation == VERTICAL) {
                mWidthMode = View.MeasureSpec.EXACTLY;
                mHeightMode = mode;
            } else {
                mWidthMode = mode;
                mHeightMode = View.MeasureSpec.EXACTLY;
            }
            try {
                rv.runPass(() -> fill(recycler, state));
            } finally {
                mMeasureLimit = -1;
                mWidthMode = mHeightMode = View.MeasureSpec.EXACTLY;
            }
            int used = mFirstRow < 0 ? mainPadding : mLastRowEnd - mainStart() + mAnchorOffset + mainPadding;
            mainSize = Math.min(limit, Math.max(used, mOrientation == VERTICAL ? rv.minHeight() : rv.minWidth()));
        }
        if (View.MeasureSpec.getMode(crossSpec) == View.MeasureSpec.UNSPECIFIED) {
            int max = 0;
            for (int i = 0; i < getChildCount(); i++) max = Math.max(max, crossExtentOf(getChildAt(i)));
            crossSize = max + crossPadding;
        }
        if (mOrientation == VERTICAL) {
            X1(crossSize, mainSize);
        } else {
            X1(mainSize, crossSize);
        }
    }

    int scrollBy(int delta, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getChildCount() == 0 && state.getItemCount() == 0) return 0;
        int logical = mReverseLayout ? -delta : delta;
        mAnchorOffset += logical;
        fill(recycler, state);
        return mReverseLayout ? -(logical + mShift) : logical + mShift;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return mOrientation == VERTICAL ? scrollBy(dy, recycler, state) : 0;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return mOrientation == HORIZONTAL ? scrollBy(dx, recycler, state) : 0;
    }

    @Override
    boolean canScrollToward(int direction) {
        if (mReverseLayout) direction = -direction;
        if (direction < 0) return mAnchorRow > 0 || mAnchorOffset > 0;
        int count = rowCount(getItemCount());
        return mLastRow >= 0 && (mLastRow < count - 1 || mLastRowEnd > mainEnd());
    }

    @Override
    public void scrollToPosition(int position) {
        mPendingPosition = position;
        mPendingOffset = INVALID_OFFSET;
        requestLayout();
    }

    public void scrollToPositionWithOffset(int position, int offset) {
        mPendingPosition = position;
        mPendingOffset = offset;
        requestLayout();
    }

    /** Short name of scrollToPositionWithOffset. */
    public void W2(int position, int offset) {
        scrollToPositionWithOffset(position, offset);
    }

    @Override
    int[] distanceToShow(int position) {
        int delta;
        View child = findViewByPosition(position);
        if (child != null) {
            int start = decoratedStart(child), end = decoratedEnd(child);
            if (start < mainStart()) delta = start - mainStart();
            else if (end > mainEnd()) delta = Math.min(end - mainEnd(), start - mainStart());
            else delta = 0;
        } else {
            int space = Math.max(1, mainEnd() - mainStart());
            delta = (rowOf(position) < mFirstRow) != mReverseLayout ? -space : space;
        }
        return mOrientation == VERTICAL ? new int[]{0, delta} : new int[]{delta, 0};
    }

    @Override
    int computeScrollOffset() {
        // Pixels before the content start are estimated as the average row extent times the anchor
        // row, plus the anchor offset. For example, rows averaging 100 with anchor row 3 and
        // offset 40 give 340, whatever the real sizes of rows 0 to 2 are.
        int offset = mAverageExtent * Math.max(0, mAnchorRow) + mAnchorOffset;
        return mReverseLayout ? Math.max(0, computeScrollRange() - computeScrollExtent() - offset) : offset;
    }

    @Override
    int computeScrollExtent() {
        return Math.max(0, mainEnd() - mainStart());
    }

    @Override
    int computeScrollRange() {
        return Math.max(computeScrollExtent(), mAverageExtent * rowCount(getItemCount()));
    }

    // ---- what is shown ----

    int findVisible(boolean first, boolean completely) {
        int n = getChildCount();
        int begin = mainStart(), finish = mainEnd();
        for (int k = 0; k < n; k++) {
            View child = getChildAt(first ? k : n - 1 - k);
            int start = decoratedStart(child), end = decoratedEnd(child);
            boolean shows = completely ? start >= begin && end <= finish : start < finish && end > begin;
            if (shows) return getPosition(child);
        }
        return RecyclerView.NO_POSITION;
    }

    public int findFirstVisibleItemPosition() {
        return findVisible(true, false);
    }

    public int findFirstCompletelyVisibleItemPosition() {
        return findVisible(true, true);
    }

    public int findLastVisibleItemPosition() {
        return findVisible(false, false);
    }

    public int findLastCompletelyVisibleItemPosition() {
        return findVisible(false, true);
    }

    /** Short name of findFirstVisibleItemPosition. */
    public int v2() {
        return findFirstVisibleItemPosition();
    }

    /** Short name of findFirstCompletelyVisibleItemPosition. */
    public int w2() {
        return findFirstCompletelyVisibleItemPosition();
    }

    /** Short name of findLastVisibleItemPosition. */
    public int y2() {
        return findLastVisibleItemPosition();
    }
}
