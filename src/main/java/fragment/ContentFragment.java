/*
 * Base for screens built in code. onCreateView makes a full-size vertical LinearLayout, puts an
 * optional action bar on top and the subclass content from createContentView below it, then
 * returns what ViewUtils.wrapFragmentView makes of it. Subclasses turn the bar or the wrapping off
 * by overriding the two boolean hooks, and can style the bar in onActionBarCreated.
 */
package fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.tuyafeng.support.widget.TYFActionBar;

import layout.ViewAnchor;
import res.DimenRes;
import util.ResourceUtils;
import util.ViewUtils;

public abstract class ContentFragment extends BaseFragment {
    public LinearLayout contentLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // -1 is MATCH_PARENT for both width and height.
        ViewAnchor<LinearLayout> wrapper = new ViewAnchor<>(
            new LinearLayout(z2()),
            new LinearLayout.LayoutParams(-1, -1)
        );
        wrapper.applyTo(new VerticalOrientationInitializer());
        contentLayout = wrapper.getView();

        // The bar is added before the content so it comes first in the column; its height comes
        // from DimenRes.actionBarHeight.
        if (isActionBarEnabled()) {
            ViewAnchor<TYFActionBar> actionBarAnchor = new ViewAnchor<>(
                new TYFActionBar(z2()),
                new LinearLayout.LayoutParams(-1, ResourceUtils.getDimensionPixelSize(z2(), DimenRes.actionBarHeight))
            );
            // ActionBarInitializer.apply forwards the bar to onActionBarCreated.
            actionBarAnchor.applyTo(new ActionBarInitializer());
            contentLayout.addView(actionBarAnchor.getView());
        }

        View content = createContentView(inflater, container);
        contentLayout.addView(content);
        return ViewUtils.wrapFragmentView(this, contentLayout, isContentWrapped());
    }

    public abstract View createContentView(LayoutInflater inflater, ViewGroup container);

    public boolean isActionBarEnabled() {
        return true;
    }

    public boolean isContentWrapped() {
        return true;
    }

    public void onActionBarCreated(TYFActionBar result) {

    }

    public class VerticalOrientationInitializer implements ViewAnchor.ViewAnchorCallback<LinearLayout> {
        @Override
        public void apply(LinearLayout view) {
            // 1 is LinearLayout.VERTICAL.
            view.setOrientation(1);
        }
    }

    public class ActionBarInitializer implements ViewAnchor.ViewAnchorCallback<TYFActionBar> {
        @Override
        public void apply(TYFActionBar view) {
            ContentFragment.this.onActionBarCreated(view);
        }
    }
}
