/*
 * Keeps a copy of the current section's header pinned over a RecyclerView by adding a bound header
 * view to the RecyclerView's parent. updateHeader takes a position, a map from adapter position to
 * visible header views and a HeaderState cache. It chooses the header, then rebinds or swaps the
 * pinned view, and calls translateHeader to push it off as the next header approaches. Finally it
 * posts HeaderElevationUpdater to raise or lower it, while the listener classes handle steps that
 * must wait for layout.
 */
package app.stickyheader;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import phone.cleaner.cache.expandableadapter.stickyheaders.StickyLinearLayoutManager;

public final class StickyHeaderHelper {
    public final RecyclerView recyclerView;
    /**
     * Left, right or top padding counts, but bottom padding is ignored. When set, the header gets
     * matching margins, and a header whose list copy sits below the leading edge is removed.
     */
    public final boolean hasPadding;
    public int currentHeaderPosition = -1;
    public final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new HeaderVisibilityListener();
    /**
     * Elevation in pixels, -1 until computed once from elevation; while it is -1,
     * HeaderElevationUpdater does nothing.
     */
    public float headerTranslation = -1;
    public int elevation = -1;
    public RecyclerView.ViewHolder holder;
    public StickyLinearLayoutManager.StickyHeaderListener headerListener;
    public View headerView;
    /**
     * Must be ascending, because the lookup in updateHeader stops at the first header beyond the
     * position.
     */
    public List<Integer> headerPositions;
    /**
     * 1 selects the vertical axis (Y and height); other values select the horizontal one, though
     * HeaderElevationUpdater recognises only 0 for that.
     */
    public int orientation;
    /**
     * Set while a DeferredHeaderUpdate is queued; a later successful bind clears it, so the queued
     * removal does nothing.
     */
    public boolean pendingUpdate;

    public StickyHeaderHelper(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.hasPadding = recyclerView.getPaddingLeft() > 0 || recyclerView.getPaddingRight() > 0 || recyclerView.getPaddingTop() > 0;
    }

    public static int getHeaderSize(StickyHeaderHelper helper) {
        if (helper.headerView == null) {
            return 0;
        }
        return helper.orientation == 1 ? helper.headerView.getHeight() : helper.headerView.getWidth();
    }

    public void updateHeader(int position, Map<Integer, View> positions, HeaderState headerState, boolean isChildAdded) {
        int headerAdapterPosition = -1;
        // When a child was just added, the chosen position stays -1, which removes the current
        // header.
        if (!isChildAdded) {
            View headerView = positions.get(position);
            boolean pushedByPrevious = headerView != null && (orientation == 1 ? headerView.getY() > 0 : headerView.getX() > 0);
            int headerIndex;
            // If the header view at the position lies below the leading edge, its section hasn't
            // reached the top yet, so the previous header applies. For example, with headers [0,
            // 5, 9] and position 5 whose view is at y = 12, the result is 0.
            if (pushedByPrevious && (headerIndex = headerPositions.indexOf(position)) > 0) {
                headerAdapterPosition = headerPositions.get(headerIndex - 1);
            } else {
                // Otherwise the last header at or before the position is chosen: position 7 gives
                // 5, and a position before the first header stays -1.
                for ( Integer pos : headerPositions) {
                    if (pos > position) break;
                    headerAdapterPosition = pos;
                }
            }
        }
        View currentHeader = positions.get(headerAdapterPosition);

        if (headerAdapterPosition != currentHeaderPosition) {
            // Removal is posted rather than done now, so it runs after this pass and a bind before
            // then can cancel it.
            if (headerAdapterPosition == -1 || (hasPadding && isHeaderPushed(currentHeader))) {
                pendingUpdate = true;
                getParentGroup().post(new DeferredHeaderUpdate(this, currentHeaderPosition));
                currentHeaderPosition = -1;
            } else {
                int previousHeaderPosition = currentHeaderPosition;
                currentHeaderPosition = headerAdapterPosition;
                // A new holder, created against the RecyclerView's parent, is made only when the
                // header's view type changes.
                if (headerState.viewType != headerState.recyclerView.getAdapter().getItemViewType(headerAdapterPosition)) {
                    headerState.viewType = headerState.recyclerView.getAdapter().getItemViewType(headerAdapterPosition);
                    headerState.holder = headerState.recyclerView.getAdapter().createViewHolder((ViewGroup) headerState.recyclerView.getParent(), headerState.viewType);
                }
                // The holder is the one already pinned: it is rebound in place, and
                // HeaderLayoutListener realigns it if its size changes.
                if (holder == headerState.holder) {
                    if (headerListener != null) {
                        headerListener.onHeaderDetached(headerView, previousHeaderPosition);
                    }

                    this.recyclerView.getAdapter().onBindViewHolder(holder, headerAdapterPosition);
                    holder.itemView.requestLayout();


                    if (headerView != null) {
                        headerView.getViewTreeObserver().addOnGlobalLayoutListener(new HeaderLayoutListener(StickyHeaderHelper.this, headerView));
                    }

                    if (headerListener != null) {
                        headerListener.onHeaderAttached(headerView, headerAdapterPosition);
                    }

                    pendingUpdate = false;
                } else {
                    // The holder differs: the old view is dropped first, then the new one is bound
                    // and added.
                    removeHeader(currentHeaderPosition);
                    holder = headerState.holder;
                    this.recyclerView.getAdapter().onBindViewHolder(holder, headerAdapterPosition);
                    headerView = holder.itemView;

                    if (headerListener != null) {
                        headerListener.onHeaderAttached(StickyHeaderHelper.this.headerView, headerAdapterPosition);
                    }
                    Context context = headerView.getContext();
                    if (elevation != -1 && headerTranslation == -1) {
                        // elevation is in density-independent units; e.g. 4 at density 2.75 gives
                        // 11 pixels. It is computed only once.
                        headerTranslation = elevation * context.getResources().getDisplayMetrics().density;
                    }

                    // Stays invisible until translateHeader has positioned it.
                    headerView.setVisibility(View.INVISIBLE);
                    this.recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
                    getParentGroup().addView(headerView);

                    // Margins mirror the RecyclerView padding across the scroll axis; the parent's
                    // layout params must be MarginLayoutParams or the cast throws.
                    if (hasPadding) {
                        ((ViewGroup.MarginLayoutParams) headerView.getLayoutParams()).setMargins(orientation == 1 ? recyclerView.getPaddingLeft() : 0, orientation == 1 ? 0 : recyclerView.getPaddingTop(), orientation == 1 ? recyclerView.getPaddingRight() : 0, 0);
                    }
                    pendingUpdate = false;
                }
            }
        } else if (hasPadding && isHeaderPushed(currentHeader)) {
            removeHeader(currentHeaderPosition);
            currentHeaderPosition = -1;
        }

        translateHeader(positions);
        recyclerView.post(new HeaderElevationUpdater());
    }

    public final boolean isHeaderPushed(View currentHeader) {
        return currentHeader != null && (orientation == 1 ? currentHeader.getY() > 0 : currentHeader.getX() > 0);
    }

    /**
     * No-op when nothing is pinned. Clears the view and holder but not currentHeaderPosition,
     * which callers reset.
     */
    public final void removeHeader(int position) {
        if (headerView != null) {
            getParentGroup().removeView(headerView);
            if (headerListener != null) {
                headerListener.onHeaderDetached(headerView, position);
            }
            recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            headerView = null;
            holder = null;
        }
    }

    public final void translateHeader(Map<Integer, View> positions) {
        if (headerView == null) {
            return;
        }

        // Not measured yet: retry once the header has been laid out
        if (headerView.getHeight() == 0) {
            View pendingHeader = headerView;
            if (pendingHeader == null) {
                return;
            }

            pendingHeader.getViewTreeObserver().addOnGlobalLayoutListener(new HeaderRelayoutListener(this, pendingHeader, positions));
            return;
        }


        // Starts pinned at offset 0, then shifts back for each visible header after the current
        // one whose leading edge lies within the header's size. For example, height 60 with the
        // next header at y = 40 gives -20; if several headers match, the last one iterated wins.
        if (orientation == 1) {
            headerView.setTranslationY(0);
        } else {
            headerView.setTranslationX(0);
        }
        Set entries = positions.entrySet();
        for ( Iterator iterator = entries.iterator(); iterator.hasNext(); ) {
            Map.Entry next = (Map.Entry) iterator.next();

            int headerAdapterPosition = (Integer) next.getKey();
            if (headerAdapterPosition <= currentHeaderPosition) continue;
            View currentHeader = (View) next.getValue();

            boolean needsScroll = orientation == 1 ? currentHeader.getY() < (float) headerView.getHeight() : currentHeader.getX() < (float) headerView.getWidth();
            if (needsScroll) {
                if (orientation == 1) {
                    float nextPosition = -((float) headerView.getHeight() - currentHeader.getY());
                    headerView.setTranslationY(nextPosition);
                } else {
                    float nextPosition = -((float) headerView.getWidth() - currentHeader.getX());
                    headerView.setTranslationX(nextPosition);
                }
            }
        }
        headerView.setVisibility(View.VISIBLE);
    }

    public final ViewGroup getParentGroup() {
        return (ViewGroup) recyclerView.getParent();
    }

    /**
     * Mirrors the RecyclerView's visibility onto the header at every layout; it is registered
     * while a header is pinned and removed in removeHeader.
     */
    public class HeaderVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {

        @Override
        public void onGlobalLayout() {
            int newVisibility = recyclerView.getVisibility();
            if (headerView != null) {
                headerView.setVisibility(newVisibility);
            }
        }
    }

    /**
     * Uses the view tag as a raised flag: a pinned header (translation 0) animates up to
     * headerTranslation once, and a pushed one animates back to z 0.
     */
    public class HeaderElevationUpdater implements Runnable {

        @Override
        public void run() {
            if (headerTranslation != -1 && headerView != null) {
                boolean headerPinned = (orientation == 1 && headerView.getTranslationY() == 0) || (orientation == 0 && headerView.getTranslationX() == 0);
                if (headerPinned) {
                    if (headerView.getTag() != null) {
                        return;
                    }
                    headerView.setTag(true);
                    headerView.animate().z(headerTranslation);
                } else if (headerView.getTag() != null) {
                    headerView.setTag(null);
                    headerView.animate().z(0f);
                }
            }
        }
    }
}
