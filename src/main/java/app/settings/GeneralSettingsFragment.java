/*
 * Shows the general settings as one list of rows built from the current preferences, and routes
 * each tapped row by its id. Most rows open another settings screen, the text size opens a picker,
 * and desktop mode is flipped and saved on the spot. buildItems reads the preference store and the
 * built-in and stored user agents to fill each row's summary. It runs when the view is created,
 * again in onResume so that changes made on the opened screens show on return, and again after a
 * new text size is picked. Each saved change also marks the homepage HTML stale through
 * AppSettings.
 */
package app.settings;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.tuyafeng.support.widget.TYFActionBar;

import java.util.ArrayList;
import java.util.List;

import app.adblock.ui.AdblockSettingsFragment;
import app.files.ActionBarUtils;
import app.files.UserAgentUtils;
import app.inject.ComponentLocator;
import app.list.ChoiceAdapter;
import app.list.ChoiceItem;
import app.settings.data.SettingsData;
import app.settings2.AppSettings;
import app.settings2.AppSettings2;
import app.settings2.PreferenceStore;
import com.zennolix.fingerprint.protector.master.R;
import fragment.RecyclerFragment;
import ui.dialog.DialogBuilder;
import util.FragmentNav;

/**
 * The general settings: ad blocking, user agent, text size, toolbar buttons and gestures, the
 * appearance options and desktop mode (flipped in place), and the account screen; the text size
 * is picked from a list. Summaries are
 * read again whenever the screen comes back.
 */
public class GeneralSettingsFragment extends RecyclerFragment implements ChoiceAdapter.ChoiceClickListener {
    /**
     * Row ids: buildItems tags each row with one and onChoiceClick switches on them, so they must
     * stay distinct.
     */
    public static final int ADBLOCK = 1;
    public static final int USER_AGENT = 2;
    public static final int TEXT_SCALE = 3;
    public static final int ACTIONS = 4;
    public static final int APPEARANCE = 5;
    public static final int DESKTOP = 6;
    public static final int ACCOUNT = 7;

    /**
     * Set in onViewCreated; buildItems, userAgentName and the click handlers read it, so none of
     * them may run before the view exists.
     */
    public PreferenceStore settings;
    public ChoiceAdapter adapter;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        settings = ComponentLocator.getSettings();
        adapter = new ChoiceAdapter(buildItems());
        adapter.setClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        // With no item animator, a row changed through notifyItemChanged after a desktop toggle
        // redraws in place without the default change animation.
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The null check skips the rebuild when onViewCreated has not created the adapter yet.
        if (adapter != null) {
            adapter.setItems(buildItems());
        }
    }

    @Override
    public void onActionBarCreated(TYFActionBar actionBar) {
        super.onActionBarCreated(actionBar);
        ActionBarUtils.setTitle(actionBar, R.string.general);
    }

    public final String onOff(boolean on) {
        return getString(on ? R.string.bs_on : R.string.bs_off);
    }

    /**
     * Finds the display name for the saved user-agent id. Built-in entries are checked first, then
     * the synced settings repository for a positive id. When neither has it, the saved agent text
     * itself is shown.
     */
    public final String userAgentName() {
        int id = settings.getUserAgentId();
        for (SettingsData data : UserAgentUtils.getBuiltIn(requireContext())) {
            if (data.getId() == id) {
                return data.getTitle();
            }
        }
        SettingsData stored = id > 0 ? ComponentLocator.getSyncManager().getSettings().getById(id) : null;
        return stored != null ? stored.getTitle() : settings.getUserAgent();
    }

    public final List<ChoiceItem> buildItems() {
        AppSettings2 app = settings.loadSettings();
        List<ChoiceItem> items = new ArrayList<>();
        items.add(new ChoiceItem(ADBLOCK, getString(R.string.adblock), onOff(app.isAdblockEnabled())));
        items.add(new ChoiceItem(USER_AGENT, getString(R.string.bs_user_agent), userAgentName()));
        // The summary is the saved percentage with a percent sign, for example 110 shows as
        // "110%".
        items.add(new ChoiceItem(TEXT_SCALE, getString(R.string.bs_text_scale), settings.getScalePercent() + "%"));
        items.add(new ChoiceItem(ACTIONS, getString(R.string.bs_toolbar_actions)));
        items.add(new ChoiceItem(APPEARANCE, getString(R.string.bs_appearance)));
        // Passing the boolean gives this row an on/off state, which onChoiceClick flips in place.
        items.add(new ChoiceItem(DESKTOP, getString(R.string.bs_desktop_mode), app.isDesktopMode()));
        // The summary is the username only while logged in; otherwise null is passed.
        items.add(new ChoiceItem(ACCOUNT, getString(R.string.bs_account),
                settings.isLoggedIn() ? settings.getUsername() : null));
        return items;
    }

    /** Text sizes offered, in percent of the page's own. */
    public static final int[] SCALES = {50, 75, 90, 100, 110, 125, 150, 175, 200};

    /** Lets the text size be picked; the browser applies the saved percentage to its pages. */
    public final void showScalePicker(View anchor, final int position) {
        // Labels follow SCALES index for index, so the tapped index picks the value directly: the
        // third label, "90%", stores 90.
        String[] labels = new String[SCALES.length];
        for (int i = 0; i < SCALES.length; i++) {
            labels[i] = SCALES[i] + "%";
        }
        DialogBuilder.create(requireContext())
                .setItems(labels, (parent, v, which, id) -> {
                    settings.setScalePercent(SCALES[which]);
                    // Marks the homepage HTML stale, then rebuilds the rows so the text-size
                    // summary shows the new value.
                    AppSettings.get().setDirty(true);
                    adapter.setItems(buildItems());
                })
                .showAtView(anchor);
    }

    @Override
    public void onChoiceClick(View view, int position, ChoiceItem item) {
        switch (item.getId()) {
            case ADBLOCK:
                FragmentNav.open(this, AdblockSettingsFragment.class);
                return;
            case USER_AGENT:
                FragmentNav.open(this, UserAgentFragment.class);
                return;
            case TEXT_SCALE:
                showScalePicker(view, position);
                return;
            case ACTIONS:
                FragmentNav.open(this, ActionListFragment.class);
                return;
            case APPEARANCE:
                FragmentNav.open(this, SettingsListFragment.class);
                return;
            case DESKTOP: {
                // Loads fresh settings, writes only the desktop flag with the row's toggled state,
                // and saves them back, so the save does not replace other settings with an older
                // copy.
                AppSettings2 app = settings.loadSettings();
                app.setRequestDesktopSite(item.toggle());
                settings.saveSettings(app);
                AppSettings.get().setDirty(true);
                // Only this row is redrawn; the list is not rebuilt.
                adapter.notifyItemChanged(position);
                return;
            }
            case ACCOUNT:
                FragmentNav.open(this, ModeSwitchFragment.class);
                return;
            default:
        }
    }
}
