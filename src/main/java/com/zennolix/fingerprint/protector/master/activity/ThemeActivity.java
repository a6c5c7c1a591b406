/*
 * Lists six theme backgrounds in a two-column grid with spacing. Each item pairs an id string from
 * "0" to "5" with a drawable and the value false. Taps go to a ThemeSelectListener created with
 * argument 1. A Sentinel event on the main thread makes the adapter redraw every item.
 */
package com.zennolix.fingerprint.protector.master.activity;

import adapter.ThemeAdapter;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import feedback2.BaseFeedbackActivity;

import com.zennolix.common.view.SafeGridLayoutManager;
import com.zennolix.fingerprint.protector.master.R;

import decoration.GridSpacingDecoration;

import app.model.Sentinel;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import selection.ThemeSelectListener;

import theme.ThemeItem;

public class ThemeActivity extends BaseFeedbackActivity {

    /**
     * Taken from the "fromPackage" extra; it is null when the intent has no such extra.
     */
    public String fromPackage;

    public RecyclerView themeList;

    public ThemeAdapter themeAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.setting_theme);
        s0(toolbar);
        k0().u(true);

        themeList = findViewById(R.id.rv_theme_list);
        fromPackage = getIntent().getStringExtra("fromPackage");

        ArrayList<ThemeItem> themeItems = new ArrayList<>();
        themeItems.add(new ThemeItem("0", R.drawable.bg_theme_default, false));
        themeItems.add(new ThemeItem("1", R.drawable.bg_theme_1, false));
        themeItems.add(new ThemeItem("2", R.drawable.bg_theme_2, false));
        themeItems.add(new ThemeItem("3", R.drawable.bg_theme_3, false));
        themeItems.add(new ThemeItem("4", R.drawable.bg_theme_4, false));
        themeItems.add(new ThemeItem("5", R.drawable.bg_theme_5, false));
        themeAdapter = new ThemeAdapter(this, themeItems, new ThemeSelectListener(this, 1));

        themeList.setLayoutManager(new SafeGridLayoutManager(this, 2));
        themeList.h(
                new GridSpacingDecoration(
                        false,
                        getResources().getDimensionPixelSize(R.dimen.cm_dp_20),
                        getResources().getDimensionPixelSize(R.dimen.cm_dp_10),
                        getResources().getDimensionPixelSize(R.dimen.cm_dp_20)));
        themeList.setAdapter(themeAdapter);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Sentinel event) {
        // The null check covers an event that arrives before onCreate has built the adapter;
        // notifyDataSetChanged redraws every item.
        if (themeAdapter != null) {
            themeAdapter.notifyDataSetChanged();
        }
    }

}
