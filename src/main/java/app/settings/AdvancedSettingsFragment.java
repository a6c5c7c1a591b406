/*
 * Shows the web setting switches followed by four links to other settings screens. buildItems
 * reads each switch's state from one load of the saved app settings. A tap on a switch flips the
 * row, apply writes the new value back and marks AppSettings dirty, and the row is redrawn. A tap
 * on a link opens its screen instead. Ids 1 to 9 are switches handled in apply, and 20 to 23 are
 * links handled in onChoiceClick. A new entry needs a unique id and a case in the matching switch.
 */
package app.settings;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.tuyafeng.support.widget.TYFActionBar;

import java.util.ArrayList;
import java.util.List;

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
 * The advanced web settings, each flipped in place and saved in the app settings the browser
 * applies to its pages, then the site rules, website settings, proxy and backup screens.
 */
public class AdvancedSettingsFragment extends RecyclerFragment implements ChoiceAdapter.ChoiceClickListener {
    public static final int JAVASCRIPT = 1;
    public static final int LOAD_IMAGES = 2;
    public static final int BLOCK_POPUPS = 3;
    public static final int DO_NOT_TRACK = 4;
    public static final int THIRD_PARTY_COOKIES = 5;
    public static final int LOCATION = 6;
    public static final int SAVE_PASSWORDS = 7;
    public static final int WEB_DEBUGGING = 8;
    public static final int DATA_SAVING = 9;
    /**
     * Link ids sit apart from the switch ids; onChoiceClick catches them before its default case,
     * so they never reach apply.
     */
    public static final int SITE_RULES = 20;
    public static final int WEBSITE_SETTINGS = 21;
    public static final int PROXY = 22;
    public static final int BACKUP = 23;

    public PreferenceStore settings;
    public ChoiceAdapter adapter;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // settings has to be set before buildItems, which reads it.
        settings = ComponentLocator.getSettings();
        adapter = new ChoiceAdapter(buildItems());
        adapter.setClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        // With no item animator, notifyItemChanged redraws the flipped row without a change
        // animation.
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onActionBarCreated(TYFActionBar actionBar) {
        super.onActionBarCreated(actionBar);
        ActionBarUtils.setTitle(actionBar, R.string.advanced);
    }

    public final List<ChoiceItem> buildItems() {
        // The rows appear in the order they are added here.
        AppSettings2 app = settings.loadSettings();
        List<ChoiceItem> items = new ArrayList<>();
        items.add(new ChoiceItem(JAVASCRIPT, getString(R.string.bs_javascript), app.isJavaScriptEnabled()));
        items.add(new ChoiceItem(LOAD_IMAGES, getString(R.string.bs_load_images), app.isLoadImagesEnabled()));
        items.add(new ChoiceItem(BLOCK_POPUPS, getString(R.string.bs_block_popups), app.isPopupBlockEnabled()));
        items.add(new ChoiceItem(DO_NOT_TRACK, getString(R.string.bs_do_not_track), app.isDoNotTrack()));
        items.add(new ChoiceItem(THIRD_PARTY_COOKIES, getString(R.string.bs_third_party_cookies), app.isThirdPartyCookiesEnabled()));
        items.add(new ChoiceItem(LOCATION, getString(R.string.bs_location), app.isGeolocationEnabled()));
        items.add(new ChoiceItem(SAVE_PASSWORDS, getString(R.string.bs_save_passwords), app.isSavePasswordEnabled()));
        items.add(new ChoiceItem(WEB_DEBUGGING, getString(R.string.bs_web_debugging), app.isWebDebuggingEnabled()));
        items.add(new ChoiceItem(DATA_SAVING, getString(R.string.bs_data_saving), app.isDataSaving()));
        // Built without a state value; these rows only open another screen.
        items.add(new ChoiceItem(SITE_RULES, getString(R.string.bs_site_rules)));
        items.add(new ChoiceItem(WEBSITE_SETTINGS, getString(R.string.bs_website_settings)));
        items.add(new ChoiceItem(PROXY, getString(R.string.proxy)));
        items.add(new ChoiceItem(BACKUP, getString(R.string.bs_backup)));
        return items;
    }

    /** Sets one web setting; the browser reads them from the saved app settings. */
    public final void apply(int id, boolean on) {
        // Settings are loaded fresh on each tap and only the one flag is changed before saving, so
        // the other flags keep their saved values.
        AppSettings2 app = settings.loadSettings();
        switch (id) {
            case JAVASCRIPT: app.setJava(on); break;
            // setBlockImages writes the load-images flag.
            case LOAD_IMAGES: app.setBlockImages(on); break;
            case BLOCK_POPUPS: app.setBlockPopup(on); break;
            case DO_NOT_TRACK: app.setDoNotTrack(on); break;
            case THIRD_PARTY_COOKIES: app.set3rdCookies(on); break;
            case LOCATION: app.setLocationAccess(on); break;
            case SAVE_PASSWORDS: app.setPasswords(on); break;
            case WEB_DEBUGGING: app.setWebPageDebug(on); break;
            case DATA_SAVING: app.setDataSaving(on); break;
            // An id without a case returns before saving, so nothing is written and AppSettings is
            // not marked dirty.
            default: return;
        }
        settings.saveSettings(app);
        AppSettings.get().setDirty(true);
    }

    @Override
    public void onChoiceClick(View view, int position, ChoiceItem item) {
        int id = item.getId();
        switch (id) {
            case SITE_RULES:
                FragmentNav.open(this, app.settings3.SettingsFragment.class);
                return;
            case WEBSITE_SETTINGS:
                FragmentNav.open(this, WebsiteSettingsFragment.class);
                return;
            case PROXY:
                FragmentNav.open(this, ProxySettingsFragment.class);
                return;
            case BACKUP:
                FragmentNav.open(this, PreferencesFragment.class);
                return;
            default:
                // The value toggle returns is saved as the setting, so the row and the stored flag
                // agree; notifyItemChanged then redraws that row.
                apply(id, item.toggle());
                adapter.notifyItemChanged(position);
        }
    }
}
