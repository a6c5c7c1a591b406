/*
 * Swipe-to-refresh listener that reloads the recycle bin by calling the activity's loadData each
 * time the user pulls the list down.
 */
package x3;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import gallery.hidepictures.photovault.lockgallery.p137zl.activities.RecycleFolderActivity;

/**
 * Pulling the recycle bin down loads its files again.
 */
public final class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final RecycleFolderActivity activity;

    public RefreshListener(RecycleFolderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.loadData();
    }
}
