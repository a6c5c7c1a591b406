/*
 * List screen whose content is a full-size RecyclerView inside a FrameLayout, with a placeholder
 * view that can replace the list. showPlaceholder swaps visibility between the two and reports
 * each real change to onPlaceholderChanged. The placeholder is built only when it is first shown.
 */
package fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.files.ViewUtils;
import layout.ViewAnchor;

public class RecyclerFragment extends ContentFragment {
    public RecyclerView recyclerView;

    public View placeholderView;

    public boolean showingPlaceholder = false;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        ViewAnchor<RecyclerView> recyclerViewAnchor = new ViewAnchor<>(
            new RecyclerView(z2()),
            new FrameLayout.LayoutParams(-1, -1)
        );
        recyclerView = recyclerViewAnchor.getView();
        ViewUtils.disableEdgeEffect(recyclerView);

        // This root becomes the list's parent, which getPlaceholderView later uses to add the
        // placeholder over the same area.
        FrameLayout root = new FrameLayout(z2());
        root.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        root.addView(recyclerView);

        return root;
    }

    public void showPlaceholder(boolean showPlaceholder) {
        // Calls that repeat the current state do nothing; since showingPlaceholder starts false,
        // hiding it before it was ever shown never builds a placeholder.
        if (showPlaceholder == showingPlaceholder) {
            return;
        }

        if (showPlaceholder) {
            // 0 is VISIBLE and 8 is GONE.
            getPlaceholderView().setVisibility(0);
            recyclerView.setVisibility(8);
        } else {
            if (placeholderView != null) {
                placeholderView.setVisibility(8);
            }

            recyclerView.setVisibility(0);
        }

        showingPlaceholder = showPlaceholder;
        onPlaceholderChanged(showPlaceholder);
    }

    // Created lazily and added next to the list on first use.
    public final View getPlaceholderView() {
        if (placeholderView == null) {
            placeholderView = createPlaceholderView();
            ((ViewGroup) recyclerView.getParent()).addView(placeholderView);
        }
        return placeholderView;
    }

    public void onPlaceholderChanged(boolean visible) {

    }

    public View createPlaceholderView() {
        return ViewUtils.createPlaceholderView(z2());
    }
}
