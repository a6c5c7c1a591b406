/*
 * Dialog that hosts the two sync pages in a ViewPager2 and creates a SyncViewModel scoped to
 * itself. newInstance places the config in the arguments, and onViewCreated reads it back into the
 * view model before attaching the adapter. It then observes the page index to move the pager and
 * the config result to finish. Swiping is disabled, so pages change only through setPage calls.
 */
package app.sync;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import app.ui.ResponsiveDialogFragment;
import layout.ViewAnchor;
import sync.WebDavBundles;
import sync.WebDavConfig;

public class SyncPagerFragment extends ResponsiveDialogFragment {
    public ViewPager2 pager;
    public SyncViewModel viewModel;

    public static SyncPagerFragment newInstance(WebDavConfig config) {
        SyncPagerFragment fragment = new SyncPagerFragment();
        fragment.setArguments(WebDavBundles.toBundle(config));
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs before setAdapter, so the config is already set when the pages are created and read
        // it.
        viewModel.setConfig(WebDavBundles.fromBundle(t0()));
        pager.setUserInputEnabled(false);
        pager.setAdapter(new PagerAdapter(u0(), getLifecycle()));
        viewModel.getPageIndex().observe(this, this::onPageChanged);
        viewModel.getConfigResult().observe(this, this::onSyncResult);
    }

    /**
     * A non-null result is turned into a bundle and passed on under "syncingDialogResult" before
     * X2(); a null result, as posted by clearConfig, skips that step.
     */
    public void onSyncResult(WebDavConfig result) {
        if (result != null) {
            Bundle bundle = WebDavBundles.toBundle(result);
            if (bundle != null) {
                x2().X().m1("syncingDialogResult", bundle);
            }
        }
        X2();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = new ViewModelProvider(this).get(SyncViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // -1 is LayoutParams.MATCH_PARENT for both width and height.
        pager = new ViewAnchor<>(new ViewPager2(z2()),
                new FrameLayout.LayoutParams(-1, -1)).getView();
        return pager;
    }

    public void onPageChanged(Integer index) {
        pager.setCurrentItem(index, true);
    }

    public class PagerAdapter extends FragmentStateAdapter {

        public PagerAdapter(FragmentManager fragmentManager,
                            Lifecycle lifecycle) {
            super(fragmentManager, lifecycle);
        }

        @Override
        public int getItemCount() {
            // Fixed at two pages, whose positions are the indexes passed to setPage: 0 for the
            // account page and 1 for the base path page.
            return 2;
        }

        @Override
        public Fragment createFragment(int position) {
            switch (position) {
                case 0:
                    return new AccountFragment();
                case 1:
                    return new BasePathFragment();
            }
            // Fallback for positions other than 0 and 1, which a count of 2 does not produce.
            return new Fragment();
        }
    }
}
