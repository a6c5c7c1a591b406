/*
 * Gives header rows the full width of a four-column grid and every other row one column, by asking
 * the list's adapter for each position's view type.
 */
package listener;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zennolix.fingerprint.protector.master.activity.MultiLockAppActivity;

import adapter.AppListAdapter;

/**
 * Category headers take a whole row of the picker's grid; apps take one cell.
 */
public class AppSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    /**
     * Must equal the span count the grid layout manager uses, or headers would not fill their row.
     */
    public static final int SPAN_COUNT = 4;

    public final MultiLockAppActivity activity;
    public final RecyclerView listView;

    public AppSpanSizeLookup(MultiLockAppActivity activity, RecyclerView listView) {
        this.activity = activity;
        this.listView = listView;
    }

    @Override
    public int getSpanSize(int position) {
        RecyclerView.Adapter adapter = listView.getAdapter();
        // A missing adapter or an out-of-range position falls back to one column.
        if (adapter != null && position >= 0 && position < adapter.getItemCount()
                && adapter.getItemViewType(position) == AppListAdapter.TYPE_HEADER) {
            return SPAN_COUNT;
        }
        return 1;
    }
}
