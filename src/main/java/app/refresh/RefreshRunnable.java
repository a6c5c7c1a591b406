/*
 * Runnable that sets the swipe-refresh spinner of a PrivateListFragment. kind 0 does nothing, and
 * any other kind runs the refresh-state logic.
 */
package app.refresh;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.filelist.PrivateListFragment;

public final class RefreshRunnable implements Runnable {
    public final Object target;
    public final boolean force;
    public final int kind;

    public RefreshRunnable(Object target, boolean force, int kind) {
        this.kind = kind;
        this.target = target;
        this.force = force;
    }

    @Override
    public void run() {
        if (kind != 0) {
            // A non-zero kind casts target to PrivateListFragment, so any other type throws
            // ClassCastException.
            PrivateListFragment fragment = (PrivateListFragment) target;
            boolean val = force;
            SwipeRefreshLayout refreshLayout = fragment.refreshLayout;
            // Nothing changes if the layout is missing, force is true, or refreshLayout.i() is
            // true. Otherwise the spinner turns on only when there is no positive first source
            // folder id and comeFrom is not positive; all other cases turn it off.
            if (refreshLayout == null || refreshLayout.i() || val) {
                return;
            }
            long[] folderIds = fragment.sourceFolderIds;
            if (folderIds == null || folderIds.length <= 0 || folderIds[0] <= 0) {
                if (fragment.comeFrom <= 0) {
                    refreshLayout.setRefreshing(true);
                    return;
                }
            }
            refreshLayout.setRefreshing(false);
            return;
        }
    }
}
