/*
 * Overrides only onLayoutChildren, wrapping GridLayoutManager's layout pass so that an
 * IndexOutOfBoundsException is logged under the tag SafeGridLayoutManager and swallowed.
 */
package com.zennolix.common.view;

import android.content.Context;
import android.util.Log;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A grid that survives an adapter whose items changed between notifications: the layout pass that
 * runs into the inconsistency is dropped (logged) instead of crashing the screen.
 */
public class SafeGridLayoutManager extends GridLayoutManager {

    public SafeGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.w("SafeGridLayoutManager", "inconsistent adapter, layout skipped", e);
        }
    }
}
