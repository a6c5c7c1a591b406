/*
 * Overlay that hosts a two-page ViewPager2, holding the grid and the new-favorite form, at the
 * bottom of a dimmed, clickable background. Its arguments carry an initial grid column count and a
 * pager height. The height is clamped to screen-based limits, and a small clamp is animated.
 * Swiping is disabled, so pages change only when the view model's page selection changes, and the
 * done signal publishes a favoriteChanged result and goes back. The window's soft input mode is
 * set to pan while the fragment exists and is restored in z1().
 */
package app.favorite;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import app.files.ViewPagers;

import fragment.BaseFragment;

import layout.ViewAnchor;

import res.ColorRes;
import res.DimenRes;

import ui.style.ThemeValues;

import util.DrawableUtils;
import util.ResourceUtils;
import util.ViewUtils;

public class PagerFragment extends BaseFragment {

    /**
     * Height argument meaning that the height is derived from the screen, as half its height plus
     * the extra dimension.
     */
    private static final int FIXED_PAGER_HEIGHT = 0;

    public PageViewModel viewModel;
    public ViewPager2 viewPager;
    public int savedSoftInputMode;
    /**
     * Tells a saved mode of 0 apart from no saved mode.
     */
    private boolean softInputModeSaved;

    public static class PagerAdapter extends FragmentStateAdapter {
        /**
         * Page order: position 0 is the grid and position 1 is the new-favorite form.
         */
        public final int[] pageIds = {PageViewModel.GRID_PAGE_INDEX, PageViewModel.NEW_ITEM_PAGE_INDEX};

        public PagerAdapter(FragmentManager fm, Lifecycle lf) {
            super(fm, lf);
        }

        @Override
        public int getItemCount() {
            return pageIds.length;
        }

        @Override
        public Fragment createFragment(int position) {
            // Any id other than the grid index gets the form.
            if (pageIds[position] != PageViewModel.GRID_PAGE_INDEX) {
                return new NewFavoriteFragment();
            } else {
                return new ItemGridFragment();
            }
        }
    }

    /**
     * Builds the arguments read in onViewCreated and updateHeight; a height of 0 means the height
     * is derived from the screen.
     */
    public static Bundle newInstance(int initPageCount, int initHeight) {
        Bundle args = new Bundle();
        args.putInt("count", initPageCount);
        args.putInt("height", initHeight);
        return args;
    }

    @Override
    public void K1() {
        ViewPagers.release(viewPager);
        super.K1();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (t0() != null) {
            // Passes the column count argument to the view model for the grid's span calculation.
            viewModel.setPageCount(t0().getInt("count", 0));
        }

        updateHeight();

        viewPager.setOnClickListener(PagerFragment::onPagerClick);
        // Swiping is off, so pages change only through pageSelectionLive.
        viewPager.setUserInputEnabled(false);
        viewPager.setAdapter(new PagerAdapter(u0(), a()));

        viewPager.setCurrentItem(PageViewModel.NEW_ITEM_PAGE_INDEX, false);
        // Both calls skip animation, and the pager ends on the grid page.
        viewPager.setCurrentItem(PageViewModel.GRID_PAGE_INDEX, false);

        Drawable bg = DrawableUtils.createBackground(z2(), true);
        ViewUtils.setBackground(viewPager, bg);

        viewModel.pageSelectionLive.observe(Z0(), this::onPageSelected);

        viewModel.favoriteStateLive.observe(Z0(), this::onFavoriteChanged);
    }

    public static void onPagerClick(View v) {
    }

    /**
     * Clamps the height between 168 dp and 3/5 of the screen, each plus the extra dimension.
     * Example with a 2000 px screen, density 3 and no extra: the default is 1000, which lies
     * inside 504..1200. A height of 1300 is set first and then animated to 1200, because the gap
     * of 100 is at most 288. A height of 1700 jumps straight to 1200.
     */
    public final void updateHeight() {
        ViewGroup.LayoutParams params = viewPager.getLayoutParams();

        final int defaultHeight;
        Bundle args = t0();
        if (args == null) {
            defaultHeight = FIXED_PAGER_HEIGHT;
        } else {
            defaultHeight = t0().getInt("height", FIXED_PAGER_HEIGHT);
        }

        int screenHeight = ViewUtils.getScreenHeight(z2());
        final int height;
        if (defaultHeight == FIXED_PAGER_HEIGHT) {
            int ratio = 2; // half of screen height
            height = (screenHeight / ratio) + ResourceUtils.getDimensionPixelSize(z2(), DimenRes.extraHeight);
        } else {
            height = defaultHeight;
        }
        final int maximum = (screenHeight * 3) / 5;
        final int minimum = ViewUtils.dpToPx(z2(), 168.0F);

        int calcHeight = Math.min(Math.max(height, minimum + ResourceUtils.getDimensionPixelSize(z2(), DimenRes.extraHeight)),
                maximum + ResourceUtils.getDimensionPixelSize(z2(), DimenRes.extraHeight));

        // Small corrections start from the requested height and animate to the clamped one after
        // 100 ms; larger ones are applied at once.
        if (calcHeight != height && Math.abs(calcHeight - height) <= ViewUtils.dpToPx(z2(), 96.0F)) {
            params.height = height;
            viewPager.setLayoutParams(params);
            viewPager.postDelayed(() -> animateHeight(height, calcHeight),
                    100L);
        } else {
            params.height = calcHeight;
            viewPager.setLayoutParams(params);
        }
    }

    public void animateHeight(int from, int to) {
        ViewGroup.LayoutParams params = viewPager.getLayoutParams();
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        final int timeUnit = 100;
        final int base = 80;
        // The duration grows with distance: 80 ms plus 100 ms per 512 px, e.g. 100 px gives 19 +
        // 80 = 99 ms.
        float ratio = Math.abs(from - to) / 512f;
        int duration = (int) (ratio * timeUnit) + base;
        animator.setDuration(duration);
        animator.setInterpolator(ThemeValues.createDefaultInterpolator());
        // Changes the same params object on each frame and reapplies it so the layout updates.
        animator.addUpdateListener(animation -> {
            params.height = (int) animation.getAnimatedValue();
            viewPager.setLayoutParams(params);
        });
        animator.start();
    }

    public void onFavoriteChanged(Boolean value) {
        // The value is ignored, so any emission publishes an empty favoriteChanged result and goes
        // back.
        FragmentManager manager = x2().X();
        manager.setFragmentResult("favoriteChanged", new Bundle());
        x2().onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (t0() != null) {
            // Clearing the arguments drops the passed height, so after a configuration change
            // updateHeight derives it from the new screen.
            t0().clear();
        }

        super.onConfigurationChanged(newConfig);

        if (viewPager != null) {
            updateHeight();
        }
    }

    @Override
    public void u1(Bundle savedInstanceState) {
        super.u1(savedInstanceState);

        // The view model is owned by this fragment.
        viewModel = new ViewModelProvider(this).get(PageViewModel.class);
        Activity activity = x2();
        Window window = activity.getWindow();
        if (window != null) {
            // Remembers the activity's current mode so z1() can put it back.
            savedSoftInputMode = window.getAttributes().softInputMode;
            softInputModeSaved = true;
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Context context = z2();
        FrameLayout layout = new FrameLayout(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Full-screen dimmed frame whose click is routed to onBackgroundClick through
        // bindDismissListener.
        ViewAnchor<FrameLayout> anchor = new ViewAnchor<>(layout, params)
                .setBackgroundColor(ResourceUtils.getColor(z2(), ColorRes.dimBackground))
                .applyTo(this::bindDismissListener);
        ViewGroup parent = anchor.getView();
        // 300 dp is only a starting height, which updateHeight replaces in onViewCreated.
        viewPager = new ViewAnchor<>(new ViewPager2(context),
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewUtils.dpToPx(z2(), 300.0F)))
                .setGravity(Gravity.BOTTOM)
                .getView();
        parent.addView(viewPager);
        return parent;
    }

    public void onPageSelected(Integer pageIndex) {
        viewPager.setCurrentItem(pageIndex, true);
    }

    public void bindDismissListener(FrameLayout layout) {
        layout.setOnClickListener(this::onBackgroundClick);
    }

    public void onBackgroundClick(View view) {
        J0().W0();
    }

    @Override
    public void z1() {
        // Publishes an empty favoriteChanged result here as well, then restores the saved soft
        // input mode before the superclass call.
        FragmentManager manager = x2().X();
        manager.setFragmentResult("favoriteChanged", new Bundle());

        // The saved mode is restored whenever one was saved, including 0.
        if (softInputModeSaved) {
            Activity activity = x2();
            Window window = activity.getWindow();
            if (window != null) {
                // setSoftInputMode ignores 0, so the saved mode is written to the attributes.
                WindowManager.LayoutParams attrs = window.getAttributes();
                attrs.softInputMode = savedSoftInputMode;
                window.setAttributes(attrs);
            }
        }

        super.z1();
    }
}
