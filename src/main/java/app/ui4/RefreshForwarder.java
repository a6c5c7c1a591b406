/*
 * Swipe-to-refresh listener that forwards every refresh gesture to
 * MediaPickerFragment.startGetMedia.
 */
package app.ui4;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.filelist.MediaPickerFragment;
import util3.IntrinsicsKt;

public final class RefreshForwarder implements SwipeRefreshLayout.OnRefreshListener {
    public final int type;
    public final Object target;

    public RefreshForwarder(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public void onRefresh() {
        // type is not read, so every refresh takes this path; the target must be a
        // MediaPickerFragment or the cast throws.
        MediaPickerFragment fragment = (MediaPickerFragment)this.target;
        IntrinsicsKt.checkParameterIsNotNull(fragment, "this$0");
        fragment.startGetMedia();
    }
}
