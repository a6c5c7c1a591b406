/*
 * Shows four ad-blocking choices in a list: an adblock switch, a filter-option switch, and two
 * entries that open the custom filters and subscriptions screens. T1 builds the items from the
 * injected PreferenceStore. onChoiceClick writes toggles back to that store or navigates away. r1
 * asks ComponentLocator to inject the two dependency fields. A filter-option toggle is saved to
 * the store at once, but WebFilterManager only hears of it in K1, on a background thread.
 */
package app.adblock.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.tuyafeng.support.widget.TYFActionBar;

import app.cloudconfig.Analytics;
import app.files.ActionBarUtils;
import app.files.FileSizeFormatter;
import app.files.ThreadUtils;
import app.inject.ComponentLocator;
import app.list.ChoiceAdapter;
import app.list.ChoiceItem;
import app.settings2.AppSettings;
import app.settings2.AppSettings2;
import app.settings2.PreferenceStore;
import fragment.RecyclerFragment;
import res.StringRes;
import util.FragmentNav;
import webfilter.WebFilterManager;

import java.util.ArrayList;

/**
 * Settings screen for ad blocking.
 */
public class AdblockSettingsFragment extends RecyclerFragment implements ChoiceAdapter.ChoiceClickListener {

    /**
     * Set by a filter-option toggle and read in K1; nothing shown here resets it.
     */
    public boolean needsReload = false;
    public ChoiceAdapter adapter;

    /* dependency */ public WebFilterManager subscriptionRepository;
    /* dependency */ public PreferenceStore settings;

    /**
     * Before delegating to super, pushes a pending filter-option change to the repository in the
     * background; if the option was never toggled, nothing is scheduled.
     */
    @Override
    public void K1() {
        if (needsReload) {
            ThreadUtils.runInBackgroundSafely(new Runnable() {
                @Override
                public void run() {
                    applyChanges();
                }
            });
        }
        super.K1();
    }

    /**
     * Reads the flag when the task runs, so several toggles in one visit end in a single update
     * carrying the final value.
     */
    public void applyChanges() {
        subscriptionRepository.updateEnabled(settings.isFilterOptionEnabled());
    }

    @Override
    public void T1(View view, Bundle savedInstanceState) {
        super.T1(view, savedInstanceState);
        ArrayList<ChoiceItem> items = new ArrayList<>();
        AppSettings2 appSettings = settings.getAppSettings();

        boolean active = appSettings.isAdblockEnabled();
        // The ids 1 to 4 given here are the cases matched in onChoiceClick. While adblock is on,
        // the summary is filled with the rule count and the formatted rules size; otherwise it
        // shows the disabled text.
        items.add(new ChoiceItem(1, V0(StringRes.adblock),
                active ? W0(StringRes.adblock_rules_summary, settings.getRuleCount(), FileSizeFormatter.formatSize(settings.getRulesSize()))
                        : V0(StringRes.adblock_disabled), active));
        items.add(new ChoiceItem(2, V0(StringRes.filter_option), V0(StringRes.filter_option_summary), settings.isFilterOptionEnabled()));
        // The two navigation entries are built without a checked state.
        items.add(new ChoiceItem(3, V0(StringRes.custom_filters), V0(StringRes.custom_filters_summary)));
        items.add(new ChoiceItem(4, V0(StringRes.subscriptions), V0(StringRes.subscriptions_summary)));
        adapter = new ChoiceAdapter(items);
        adapter.setClickListener(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(z2()));
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onActionBarCreated(TYFActionBar bar) {
        super.onActionBarCreated(bar);
        ActionBarUtils.setTitle(bar, StringRes.adblock);
    }

    @Override
    public void onChoiceClick(View view, int position, ChoiceItem item) {
        switch (item.getId()) {
            case 1:
                Analytics.getInstance().logEvent("adblock");
                AppSettings2 appSettings = settings.getAppSettings();
                // The value returned by toggle() becomes the new adblock state, and the modified
                // AppSettings2 is handed back through setAppSettings so the store keeps it.
                appSettings.setAdblockEnabled(item.toggle());
                settings.setAppSettings(appSettings);
                AppSettings.getInstance().setChanged(true);
                item.setTitle(item.isChecked()
                        ? W0(StringRes.adblock_rules_summary, settings.getRuleCount(), FileSizeFormatter.formatSize(settings.getRulesSize()))
                        : V0(StringRes.adblock_disabled));
                break;
            case 2:
                // The store is updated now; the repository is updated later, through applyChanges
                // from K1.
                needsReload = true;
                settings.setFilterOptionEnabled(item.toggle());
                break;
            case 3:
                FragmentNav.open(
                        this,
                        CustomFiltersFragment.class
                );
                // Navigation returns early, so no row refresh is sent for these entries.
                return;
            case 4:
                FragmentNav.open(
                        this,
                        SubscriptionsFragment.class
                );
                return;
            default:
                return;
        }
        // Redraws only the row that was toggled.
        adapter.notifyItemChanged(position);
    }

    @Override
    public void r1(Context context) {
        super.r1(context);
        // Fills settings and subscriptionRepository; both stay null until this runs, and T1 and
        // onChoiceClick dereference them.
        ComponentLocator.componentFrom(context).inject(this);
    }

}
