/*
 * The empty view's visibility is recomputed by updateEmptyView, which attachEmptyView, setAdapter,
 * setVisibility and the nested observer all call, so it follows both data changes and the list's
 * own visibility. A caller-supplied EmptyStateProvider takes precedence over the adapter's item
 * count. The interactive flag is checked on every touch dispatch, so changing it takes effect on
 * the next event without rebinding anything.
 */
package com.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

// RecyclerView that keeps an optional empty view in sync with its adapter and can ignore touches
public class BaseRecyclerView extends RecyclerView {
    public View emptyView;
    public EmptyStateProvider emptyStateProvider;
    public final EmptyViewObserver emptyViewObserver = new EmptyViewObserver();
    public boolean interactive = true;
    /**
     * Lets callers decide emptiness themselves; while one is attached, the adapter's item count is
     * ignored.
     */
    public interface EmptyStateProvider {
        boolean isEmpty();
    }

    /**
     * Constructs a new instance of BaseRecyclerView
     */
    public BaseRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With motion splitting off, a second finger's touches are not dispatched to a different
        // child than the first finger's.
        setMotionEventSplittingEnabled(false);
        if (attrs != null) {
            final int[] attributes = {android.R.attr.columnWidth};
            final TypedArray typedArray = context.obtainStyledAttributes(attrs, attributes);
            typedArray.getDimensionPixelSize(0, -1);
            typedArray.recycle();
        }
    }

    /**
     * Both fields are stored before updateEmptyView runs, so the new view is shown or hidden at
     * once against the current adapter.
     */
    public final void attachEmptyView(View view, EmptyStateProvider emptyStateProvider) {
        this.emptyStateProvider = emptyStateProvider;
        this.emptyView = view;
        updateEmptyView();
    }

    /**
     * Set the empty view that will be notified whenever the data set changes and when
     * {@link #setVisibility(int)} is called.
     */
    public void setEmptyView(View view) {
        // A null provider makes emptiness fall back to the adapter's item count: an adapter with 0
        // items shows the view, and one with 3 items hides it.
        attachEmptyView(view, null);
}

    public void setIsInteractive(boolean isInteractive) {
        this.interactive = isInteractive;
    }

    public final void updateEmptyView() {
        if (emptyView != null) {
            if (emptyStateProvider != null) {
                // show if empty
                emptyView.setVisibility(emptyStateProvider.isEmpty() ? VISIBLE : GONE);
            } else if (getAdapter() != null) {
                // show if empty
                emptyView.setVisibility(getAdapter().getItemCount() > 0 ? GONE : VISIBLE);
            } else {
                // no adapter: keep the empty view hidden
                emptyView.setVisibility(GONE);
            }
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        Adapter oldAdapter = getAdapter();
        // The observer moves from the old adapter to the new one, so a replaced adapter can no
        // longer toggle the empty view.
        if (oldAdapter != null) oldAdapter.unregisterAdapterDataObserver(emptyViewObserver);

        super.setAdapter(adapter);

        if (adapter != null) {
            adapter.registerAdapterDataObserver(emptyViewObserver);
        }
        // This also covers a null adapter, which with no provider leaves the empty view hidden.
        updateEmptyView();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Hiding the list always hides the empty view too, while showing the list re-evaluates
        // emptiness instead of forcing the empty view on.
        if (emptyView != null && (visibility == GONE || visibility == INVISIBLE)) {
            emptyView.setVisibility(GONE);
        }
        else {
            updateEmptyView();
        }
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        // swallow touches while not interactive
        if (!interactive) {
            // Returning true reports the event as consumed, so neither the list nor its children
            // receive it.
            return true;
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public final void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
    }


    /**
     * Each overridden callback only re-runs updateEmptyView, and the observer is registered on
     * whichever adapter setAdapter last received.
     */
    public class EmptyViewObserver extends AdapterDataObserver {
        @Override
        public final void a() {
            updateEmptyView();
        }

        @Override
        public final void d(int positionStart, int itemCount) {
            updateEmptyView();
        }

        @Override
        public final void f(int positionStart, int itemCount) {
            updateEmptyView();
        }
    }
}
