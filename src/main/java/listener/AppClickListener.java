/*
 * Toggles the tapped app's selection in the lock picker, then has the activity recount the
 * selected apps.
 */
package listener;

import com.zennolix.fingerprint.protector.master.activity.MultiLockAppActivity;

import adapter.AppListAdapter;
import model.AppInfo;

/**
 * A tap on an app of the picker's list selects it for locking or drops it.
 */
public class AppClickListener implements AppListAdapter.ItemClickListener {
    public final MultiLockAppActivity activity;

    public AppClickListener(MultiLockAppActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AppListAdapter adapter, int position, AppInfo app) {
        // Headers are category labels, not apps, so taps on them are ignored.
        if (app.isHeader) {
            return;
        }
        app.isSelected = !app.isSelected;
        // Only the tapped row is redrawn.
        adapter.notifyItemChanged(position);
        MultiLockAppActivity.refreshSelectedApps(activity);
    }
}
