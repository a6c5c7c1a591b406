/*
 * Hides the soft keyboard when the user starts dragging the recycle bin grid during a search. Only
 * the dragging state counts, so settling or programmatic scrolls leave the keyboard as it is.
 */
package x3;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import androidx.recyclerview.widget.RecyclerView;

import gallery.hidepictures.photovault.lockgallery.p137zl.activities.RecycleFolderActivity;

/**
 * While the recycle bin is searched, dragging the grid puts the keyboard away so the results can be
 * seen.
 */
public final class ScrollListener extends RecyclerView.OnScrollListener {
    public final RecycleFolderActivity activity;

    public ScrollListener(RecycleFolderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING && activity.isSearching) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // getSystemService may return null, and then nothing is hidden; the RecyclerView's
            // window token identifies the window.
            if (imm != null) {
                imm.hideSoftInputFromWindow(recyclerView.getWindowToken(), 0);
            }
        }
    }
}
