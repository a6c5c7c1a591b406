/*
 * Hosts a ViewPager2 of three pages, typed 1, 2 and 3 in PAGE_TYPES and built as bookmarks,
 * history and offline-cache fragments, with titles shown in a TabBar placed in the action bar. It
 * writes the visible page type, or 0, as the HistoryViewModel tab position. It reacts to the view
 * model's events by selecting a tab, calling x2().X().U0(), showing a toast or navigating to
 * BrowserFragment2. createContentView and onActionBarCreated must set viewPager and tabLayout
 * before onViewCreated wires them together. While attached it overrides the window's soft-input
 * mode and writes the saved value back in C1.
 */
package app.history2;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentResultListener;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.tuyafeng.support.widget.TYFActionBar;

import app.bookmarks.BookmarksFragment;
import app.browser3.BrowserFragment2;
import app.files.ListUtils;
import app.history3.HistoryFragment;
import app.inject.ComponentLocator;
import app.offline.OfflineCacheFragment;
import app.url.UrlEntryBundles;
import fragment.ContentFragment;
import layout.ViewConfigurable;
import layout.ViewConfigurator;
import res.ColorIds;
import res.DrawableRes;
import res.StringRes;
import tabs.TabBar;
import ui.drawable.IconLoader;
import ui.style.ThemeValues;
import ui.widget.SwipeBackLayout;
import util.ColorUtils;
import util.FragmentNav;
import util.ResourceUtils;
import util.ToastUtils;
import util.ViewUtils;

public class TabsFragment extends ContentFragment {
    private static final String ARG_DRAGGABLE = "draggable";
    private static final String ARG_PAGE = "page";
    /**
     * Page types listed by pager position. indexOfPage and TabsPagerAdapter translate between type
     * and position, and a tab position of 0 matches none of them.
     */
    public static final int[] PAGE_TYPES = {1, 2, 3};
    /**
     * The soft-input mode captured in onAttach, or -1 when there was no window.
     */
    public int savedSoftInputMode;
    public TabBar tabLayout;
    public HistoryViewModel viewModel;
    public SwipeBackLayout lockablePager;
    public ViewPager2 viewPager;

    /**
     * Registered only when isContentWrapped is true. The swipe-back gesture is enabled only on the
     * first page.
     */
    public class PageChangeListener extends ViewPager2.OnPageChangeCallback {
        @Override
        public void c(int i) {
            lockablePager.setEnableGesture(i == 0);
            viewModel.setTabPosition(PAGE_TYPES[i]);
        }
    }

    /**
     * The keys match what isContentWrapped and onViewCreated read back. draggable defaults to
     * true, and page defaults to 0, which is no PAGE_TYPES entry, so the pager stays on its first
     * page.
     */
    public static Bundle createArgs(boolean z, int i) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(ARG_DRAGGABLE, z);
        bundle.putInt(ARG_PAGE, i);
        return bundle;
    }

    @Override
    public void u1(Bundle bundle) {
        super.u1(bundle);
        viewModel = new ViewModelProvider(this, ComponentLocator.getViewModelFactory()).a(HistoryViewModel.class);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Window window = x2().getWindow();
        if (window == null) {
            // -1 marks "nothing saved", so no mode is written back.
            savedSoftInputMode = -1;
        } else {
            savedSoftInputMode = window.getAttributes().softInputMode;
            // ADJUST_NOTHING keeps the window from resizing or panning for the keyboard while this
            // fragment is attached.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        }
    }

    @Override
    public void C1() {
        Window window = x2().getWindow();
        int savedMode = this.savedSoftInputMode;
        if (savedMode != -1 && window != null) {
            // setSoftInputMode ignores 0, so the saved mode is written to the attributes.
            WindowManager.LayoutParams attrs = window.getAttributes();
            attrs.softInputMode = savedMode;
            window.setAttributes(attrs);
        }
        super.C1();
    }

    @Override
    public void E1(boolean z) {
        super.E1(z);
        // When z is true the position becomes 0; otherwise it is the type of the visible page.
        viewModel.setTabPosition(z ? 0 : PAGE_TYPES[viewPager.getCurrentItem()]);
    }

    @Override
    public boolean isContentWrapped() {
        // Without a t0() bundle the content counts as wrapped, which also makes onViewCreated
        // register PageChangeListener.
        if (t0() == null) {
            return true;
        }
        return t0().getBoolean(ARG_DRAGGABLE, true);
    }

    @Override
    public void z1() {
        // Search entries recorded through addSearch go out under the key "result" before the
        // superclass call.
        android.os.Bundle params = UrlEntryBundles.toBundle(viewModel.getSearchHistory());
        x2().X().m1("result", params);

        super.z1();
    }

    @Override
    public void K1() {
        viewModel.setTabPosition(0);
        super.K1();
    }

    @Override
    public void P1() {
        // Follows the same rule as E1, with g1() choosing between 0 and the visible page's type.
        viewModel.setTabPosition(g1() ? 0 : PAGE_TYPES[viewPager.getCurrentItem()]);
        super.P1();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // viewPager and tabLayout must already be set by createContentView and onActionBarCreated.
        // Otherwise the calls below throw NullPointerException.
        lockablePager = view.findViewById(ViewUtils.swipeBackLayoutId);
        ViewUtils.setupPager(viewPager);
        viewPager.setAdapter(new TabsPagerAdapter(u0(), Z0().a(), PAGE_TYPES));
        if (isContentWrapped()) {
            viewPager.g(new PageChangeListener());
        }
        String[] strArr = new String[PAGE_TYPES.length];
        for (int i = 0; i < PAGE_TYPES.length; i++) {
            strArr[i] = getTabTitle(PAGE_TYPES[i]);
        }
        tabLayout.bindViewPager(viewPager, strArr);
        if (t0() != null) {
            // ARG_PAGE holds a page type, not a position: type 2 maps to index 1. A type missing
            // from PAGE_TYPES gives -1, and the pager stays put.
            int index = indexOfPage(t0().getInt(ARG_PAGE, 0));
            if (index >= 0) {
                viewPager.j(index, false);
            }
        }
        // Each view model event maps to one action. historyCount picks a tab by page type,
        // emptyEventData calls onCloseRequested, reloadEventData shows the toast, and
        // scrollTopEventData starts the restore flow in registerRestoreListener.
        viewModel.historyCount.h(Z0(), new Observer() {
            @Override
            public void onChanged(Object obj) {
                selectTab((Integer) obj);
            }
        });
        viewModel.emptyEventData.h(Z0(), new Observer() {
            @Override
            public void onChanged(Object obj) {
                onCloseRequested((Void) obj);
            }
        });
        viewModel.reloadEventData.h(Z0(), new Observer() {
            @Override
            public void onChanged(Object obj) {
                showToast((Void) obj);
            }
        });
        viewModel.scrollTopEventData.h(Z0(), new Observer() {
            @Override
            public void onChanged(Object obj) {
                registerRestoreListener((Void) obj);
            }
        });
        // setOffscreenPageLimit(1) is applied one second after the view is created. Until then the
        // pager keeps its earlier limit.
        viewPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                limitOffscreenPages();
            }
        }, 1000L);
    }

    @Override
    public void onActionBarCreated(TYFActionBar actionBar) {
        super.onActionBarCreated(actionBar);
        actionBar.a(IconLoader.getDrawableByResId(z2(), DrawableRes.actionIcon, StringRes.actionIconDescription), V0(StringRes.actionLabel), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackClicked(view);
            }
        });
        // tabLayout is created here. onViewCreated later binds it to viewPager with the titles
        // from getTabTitle.
        tabLayout = (TabBar) new ViewConfigurator(new TabBar(z2())).setHeight(-1).setWidth(-2).setCallback(new ViewConfigurable.ViewConfigCallback() {
            @Override
            public void apply(Object tab) {
                styleTab((TabBar) tab);
            }
        }).getView();
        actionBar.j(tabLayout);
    }

    @Override
    public View createContentView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        ViewPager2 pager = (ViewPager2) new ViewConfigurator(new ViewPager2(z2())).setSize(-1, -1).getView();
        this.viewPager = pager;
        return pager;
    }

    public void limitOffscreenPages() {
        viewPager.setOffscreenPageLimit(1);
    }

    /**
     * Maps page type 1, 2 or 3 to the bookmarks, history or offline tab title; any other type
     * gives null.
     */
    public final String getTabTitle(int i) {
        int i2;
        if (i == 1) {
            i2 = StringRes.bookmarksTab;
        } else {
            if (i == 2) {
                i2 = StringRes.historyTab;
            } else {
                if (i != 3) {
                    return null;
                }
                i2 = StringRes.offlineTab;
            }
        }
        return V0(i2);
    }

    public void styleTab(TabBar tabBar) {
        // Color 0 is fully transparent, so the indicator is not drawn visibly.
        tabBar.setIndicatorColor(0);
        tabBar.setTextColor(ResourceUtils.colorStateList(z2(), ColorUtils.resolveColor(z2(), ColorIds.tabTextColor)));
        tabBar.setTextSize(ThemeValues.getPaddingXLarge(z2()));
        tabBar.setAllCaps(false);
    }

    public void onBackClicked(View view) {
        x2().X().U0();
    }

    public void onCloseRequested(Void r1) {
        x2().X().U0();
    }

    public void showToast(Void r2) {
        ToastUtils.show(z2(), StringRes.openedInBackground);
    }

    /**
     * Listens for a "restore_tabs" result on J0(), with this fragment as lifecycle owner, and then
     * navigates to BrowserFragment2.
     */
    public void registerRestoreListener(Void r2) {
        J0().n1("restore_tabs", this, new FragmentResultListener() {
            @Override
            public final void onFragmentResult(String key, Bundle bundle) {
                onRestoreResult(key, bundle);
            }
        });
        FragmentNav.navigateTo(this, BrowserFragment2.class);
    }

    /**
     * A null or empty "restore_tabs" array is ignored. Otherwise the strings are joined and passed
     * to addSearch with where 0; that takes the emptyEvent path and ends in onCloseRequested.
     */
    public void onRestoreResult(String str, Bundle bundle) {
        String[] stringArray = bundle.getStringArray("restore_tabs");
        if (stringArray == null || stringArray.length <= 0) {
            return;
        }
        String query = ListUtils.join(stringArray, null);
        viewModel.addSearch(query, 0);
    }

    /**
     * Moves the pager to the position of page type num. Unknown types do nothing.
     */
    public void selectTab(Integer num) {
        int index = indexOfPage(num);
        if (index >= 0) {
            viewPager.j(index, true);
        }
    }

    /**
     * Linear search that returns the position of type i, or -1. Example: type 3 gives 2, and type
     * 0 gives -1.
     */
    public final int indexOfPage(int i) {
        for (int i2 = 0; i2 < PAGE_TYPES.length; i2++) {
            if (PAGE_TYPES[i2] == i) {
                return i2;
            }
        }
        return -1;
    }

    public static class TabsPagerAdapter extends FragmentStateAdapter {
        public final int[] pageTypes;

        public TabsPagerAdapter(FragmentManager fragmentManager, Lifecycle lifecycle, int[] pageTypes) {
            super(fragmentManager, lifecycle);
            this.pageTypes = pageTypes;
        }

        @Override
        public Fragment createFragment(int i) {
            int[] types = this.pageTypes;
            int i2 = types[i % types.length];
            if (i2 == 1) {
                return new BookmarksFragment();
            }
            if (i2 == 2) {
                return new HistoryFragment();
            }
            if (i2 == 3) {
                return new OfflineCacheFragment();
            }
            throw new NullPointerException("DataPagerAdapater can not find a fragment for " + this.pageTypes[i]);
        }

        @Override
        public int getItemCount() {
            return this.pageTypes.length;
        }
    }
}
