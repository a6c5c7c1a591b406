/*
 * A Fragment that holds its page view in a public field and can ask it for a new layout pass.
 */
package gif;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * One animated-picture page of the media viewer; its gesture frame is reset and the page laid out
 * again when the viewer changes size.
 */
public class GifFragment extends Fragment {
    /** The page's view. */
    public ViewGroup mView;

    /** Lays the page's view out again for the current size. */
    public void updateLayout() {
        // Does nothing before the view is assigned.
        if (mView != null) {
            mView.requestLayout();
        }
    }
}
