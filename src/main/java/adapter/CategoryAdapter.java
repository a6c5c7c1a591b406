/*
 * Splits one app list into seven pages, each built lazily as its own grid of LockAppAdapter. The
 * adapters of the pages that exist are kept by index, so a new app list can be pushed into them in
 * place. Pages filter the same list on every refresh, and headers never reach a page.
 */
package adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.lock.adapter.LockAppAdapter;
import model.AppInfo;

/**
 * The home screen's category pages: page 0 lists every app, pages 1 to 6 the apps of one
 * category (AppInfo.AppCategory in tab order). Each page is a grid of apps with their lock
 * switch; its adapter is kept in adapters under the page index.
 */
public class CategoryAdapter extends PagerAdapter {
    /**
     * Must match the tab count: one all-apps page plus one page for each category ordinal from 0
     * to 5.
     */
    public static final int PAGE_COUNT = 7;
    public static final int SPAN_COUNT = 4;

    public final Activity activity;
    public List<AppInfo> items;
    /**
     * Copied into each page's adapter when that page is built, so setting it later does not reach
     * pages that already exist.
     */
    public LockAppAdapter.LockChangeListener listener;
    /**
     * Holds only the pages currently instantiated: destroyItem removes entries, and refreshTab
     * skips any page missing here.
     */
    public final Map<Integer, LockAppAdapter> adapters = new HashMap<>();

    public CategoryAdapter(Activity activity, List<AppInfo> items) {
        this.activity = activity;
        this.items = items == null ? new ArrayList<AppInfo>() : items;
    }

    /**
     * A null list becomes an empty one, and every built page is refilled, so a new app list shows
     * without rebuilding the pager.
     */
    public void setItems(List<AppInfo> items) {
        this.items = items == null ? new ArrayList<AppInfo>() : items;
        for (int i = 0; i < PAGE_COUNT; i++) {
            refreshTab(i);
        }
    }

    /** The apps of one page. */
    public List<AppInfo> appsOf(int page) {
        // Header rows are skipped on every page. Page 0 keeps every other app, and page p keeps
        // apps whose category ordinal is p - 1: page 3 takes ordinal 2, and an app with a null
        // category appears only on page 0.
        List<AppInfo> result = new ArrayList<>();
        for (AppInfo app : items) {
            if (app.isHeader) {
                continue;
            }
            if (page == 0 || (app.category != null && app.category.ordinal() == page - 1)) {
                result.add(app);
            }
        }
        return result;
    }

    /** Fills the page's list again from items; a page not built yet is left alone. */
    public void refreshTab(int page) {
        LockAppAdapter adapter = adapters.get(page);
        if (adapter == null) {
            return;
        }
        // The adapter's own list is cleared and refilled in place, so the adapter keeps the same
        // list object.
        adapter.items.clear();
        adapter.items.addAll(appsOf(page));
        adapter.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the RecyclerView itself as the page key, so comparing by
        // identity is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new GridLayoutManager(activity, SPAN_COUNT));
        LockAppAdapter adapter = new LockAppAdapter(activity, appsOf(position));
        adapter.listener = listener;
        // Recorded under the page index so setItems and refreshTab can reach this page until
        // destroyItem drops it.
        adapters.put(position, adapter);
        list.setAdapter(adapter);
        container.addView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return list;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // Dropping the entry keeps refreshTab from notifying an adapter whose page has left the
        // pager.
        adapters.remove(position);
    }
}
