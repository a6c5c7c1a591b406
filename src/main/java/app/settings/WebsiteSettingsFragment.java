/*
 * Lists the website settings as rows: two open other screens, and two are on/off switches for
 * asking before camera or microphone use. buildItems reads both switches from the injected
 * preference store once, when the view is created. A tap on a switch loads the settings, flips
 * that flag, saves them and marks the homepage HTML stale through AppSettings. The store must be
 * injected in onAttach, before buildItems runs.
 */
package app.settings;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.tuyafeng.support.widget.TYFActionBar;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import app.files.ActionBarUtils;
import app.inject.ComponentLocator;
import app.list.ChoiceAdapter;
import app.list.ChoiceItem;
import app.settings2.AppSettings;
import app.settings2.AppSettings2;
import app.settings2.PreferenceStore;
import com.zennolix.fingerprint.protector.master.R;
import fragment.RecyclerFragment;
import util.FragmentNav;

/**
 * Website settings: the list of sites with their own settings, the per-site user agents, and
 * whether sites must ask before they use the camera or the microphone. The graph sets its
 * preferences through {@link WebsiteSettingsInjector}.
 */
public class WebsiteSettingsFragment extends RecyclerFragment implements ChoiceAdapter.ChoiceClickListener {
    /**
     * Row ids used by buildItems and switched on in onChoiceClick; they must stay distinct.
     */
    public static final int SITES = 1;
    public static final int USER_AGENTS = 2;
    public static final int ASK_CAMERA = 3;
    public static final int ASK_MICROPHONE = 4;

    @Inject public PreferenceStore prefs;

    public ChoiceAdapter adapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ComponentLocator.componentFrom(context).inject(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new ChoiceAdapter(buildItems());
        adapter.setClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        // With no item animator, a toggled row redraws in place.
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onActionBarCreated(TYFActionBar actionBar) {
        super.onActionBarCreated(actionBar);
        ActionBarUtils.setTitle(actionBar, R.string.bs_website_settings);
    }

    public final List<ChoiceItem> buildItems() {
        AppSettings2 app = prefs.loadSettings();
        List<ChoiceItem> items = new ArrayList<>();
        items.add(new ChoiceItem(SITES, getString(R.string.bs_site_list)));
        items.add(new ChoiceItem(USER_AGENTS, getString(R.string.bs_user_agent)));
        items.add(new ChoiceItem(ASK_CAMERA, getString(R.string.bs_ask_camera), app.isAskForCamera()));
        items.add(new ChoiceItem(ASK_MICROPHONE, getString(R.string.bs_ask_microphone), app.isAskForMicrophone()));
        return items;
    }

    @Override
    public void onChoiceClick(View view, int position, ChoiceItem item) {
        switch (item.getId()) {
            case SITES:
                FragmentNav.open(this, WebsiteListFragment.class);
                return;
            case USER_AGENTS:
                FragmentNav.open(this, app.settings3.CacheManagerFragment.class);
                return;
            case ASK_CAMERA:
            // Both switches share one path, and the row id picks the flag: a tap on the microphone
            // row writes AppSettings2.ASK_MICROPHONE with the row's new state.
            case ASK_MICROPHONE: {
                // Fresh settings are loaded before the write, so the save does not put back values
                // that were changed elsewhere.
                AppSettings2 app = prefs.loadSettings();
                app.setAppFlag(item.getId() == ASK_CAMERA ? AppSettings2.ASK_CAMERA : AppSettings2.ASK_MICROPHONE,
                        item.toggle());
                prefs.saveSettings(app);
                AppSettings.get().setDirty(true);
                // Rows are built only once, so only the tapped row is redrawn, from its own
                // toggled state.
                adapter.notifyItemChanged(position);
                return;
            }
            default:
        }
    }
}
