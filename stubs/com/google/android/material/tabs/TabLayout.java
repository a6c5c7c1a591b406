// Stand-in for material's com.google.android.material.tabs.TabLayout (the material AAR needs androidx that
// is not served): a row of tabs that scrolls sideways. A tap selects a tab; the listener hears which
// was selected, unselected or reselected; the first tab added is selected. Short names as the code
// calls them: D() newTab, h() addTab, A() getTabAt; Tab.o() setCustomView, e() getCustomView, g()
// getPosition, l() select; listener b() selected, c() unselected, a() reselected.
package com.google.android.material.tabs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A tab shows only the custom view set with o(), with no text, icon, indicator or ViewPager link,
 * unlike material's TabLayout.
 */
public class TabLayout extends HorizontalScrollView {

    public interface OnTabSelectedListener {
        /** Reselected. */
        void a(Tab tab);

        /** Selected. */
        void b(Tab tab);

        /** Unselected. */
        void c(Tab tab);
    }

    private final LinearLayout strip;
    private final List<Tab> tabs = new ArrayList<>();
    private final List<OnTabSelectedListener> listeners = new ArrayList<>();
    private Tab selected;

    public TabLayout(Context context) {
        this(context, null);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        strip = new LinearLayout(context);
        strip.setOrientation(LinearLayout.HORIZONTAL);
        addView(strip, new HorizontalScrollView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** newTab. */
    public Tab D() {
        return new Tab(this);
    }

    /** addTab: the first tab added becomes the selected one. */
    public void h(Tab tab) {
        tab.position = tabs.size();
        tabs.add(tab);
        strip.addView(tab.view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (selected == null) {
            select(tab);
        }
    }

    /** getTabAt, or null. */
    public Tab A(int index) {
        return index >= 0 && index < tabs.size() ? tabs.get(index) : null;
    }

    public int getTabCount() {
        return tabs.size();
    }

    public int getSelectedTabPosition() {
        return selected == null ? -1 : selected.position;
    }

    /** Replaces the listeners with this one. */
    @Deprecated
    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        listeners.clear();
        if (listener != null) {
            listeners.add(listener);
        }
    }

    void select(Tab tab) {
        Tab previous = selected;
        if (previous == tab) {
            for (OnTabSelectedListener listener : new ArrayList<>(listeners)) {
                listener.a(tab);
            }
            return;
        }
        // The new tab is selected before c() runs, so getSelectedTabPosition already gives the new
        // position inside c(); material's TabLayout still reports the old tab there.
        selected = tab;
        if (previous != null) {
            previous.view.setSelected(false);
            for (OnTabSelectedListener listener : new ArrayList<>(listeners)) {
                listener.c(previous);
            }
        }
        tab.view.setSelected(true);
        // Brings the selected tab into view.
        post(() -> smoothScrollTo(Math.max(0, tab.view.getLeft() - (getWidth() - tab.view.getWidth()) / 2), 0));
        for (OnTabSelectedListener listener : new ArrayList<>(listeners)) {
            listener.b(tab);
        }
    }

    public static class Tab {
        final FrameLayout view;
        private final TabLayout parent;
        private View customView;
        int position = -1;

        Tab(TabLayout parent) {
            this.parent = parent;
            this.view = new FrameLayout(parent.getContext());
            view.setClickable(true);
            view.setOnClickListener(v -> l());
        }

        /** setCustomView. */
        public Tab o(View custom) {
            view.removeAllViews();
            customView = custom;
            if (custom != null) {
                view.addView(custom);
            }
            return this;
        }

        /** getCustomView. */
        public View e() {
            return customView;
        }

        /** getPosition. */
        public int g() {
            return position;
        }

        /** select. */
        public void l() {
            parent.select(this);
        }
    }
}
