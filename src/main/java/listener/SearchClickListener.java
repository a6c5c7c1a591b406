/*
 * Toggles an app's selection from the search results, then redraws both lists and refreshes the
 * activity's selection.
 */
package listener;

import com.zennolix.fingerprint.protector.master.activity.MultiLockAppActivity;

import adapter.AppListAdapter;
import model.AppInfo;

/**
 * A tap on a search result selects or drops the app; the full list shares the same entries, so it
 * is redrawn too.
 */
public class SearchClickListener implements AppListAdapter.ItemClickListener {
    public final MultiLockAppActivity activity;

    public SearchClickListener(MultiLockAppActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AppListAdapter adapter, int position, AppInfo app) {
        if (app.isHeader) {
            return;
        }
        app.isSelected = !app.isSelected;
        adapter.notifyItemChanged(position);
        // The app's position in the full list is not known here, so the whole grid is redrawn
        // rather than a single row.
        if (activity.appAdapter != null) {
            activity.appAdapter.notifyDataSetChanged();
        }
        MultiLockAppActivity.refreshSelectedApps(activity);
    }
}
