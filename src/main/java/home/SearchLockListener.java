/*
 * A lock-change listener that passes search-list toggles to HomeActivity.onAppLockToggled.
 */
package home;

import com.zennolix.fingerprint.protector.master.activity.HomeActivity;

import app.lock.adapter.LockAppAdapter;
import model.AppInfo;

/**
 * A lock switched in the home search list is saved like one switched in the category pages.
 */
public class SearchLockListener implements LockAppAdapter.LockChangeListener {
    public final HomeActivity activity;

    public SearchLockListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLockChanged(int position, AppInfo appInfo) {
        // The list position is not used, and the app info passes through unchanged.
        HomeActivity.onAppLockToggled(activity, appInfo, false);
    }
}
