/*
 * Shows the settings screen as a list of header rows and action rows, with each action subtitle
 * derived from the current preferences. onViewCreated sets up the RecyclerView with a multi-type
 * adapter and two delegates, then calls loadItems. loadItems wraps buildItems in a Callable and
 * passes each built list to refreshItems, which applies it through a DiffUtil diff. Rows are
 * rebuilt when E1 is called with hidden false. Tapping an action row opens a sub-screen chosen by
 * the row's id.
 */
package app.settings3;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.tuyafeng.support.widget.TYFActionBar;

import app.files.ActionBarUtils;
import app.files.UserAgentUtils;
import fragment.RecyclerFragment;
import app.inject.ComponentLocator;
import app.list.ActionItem2;
import app.list.ActionItemDelegate;
import app.list.HeaderAdapterDelegate;
import app.list.HeaderItem;
import app.list.ItemClickListener;
import app.list.ItemDiffCallback;
import app.list.LabelItem;
import app.rx.AutoDisposeConverters;
import app.settings.WebsiteListFragment;
import app.settings2.PreferenceStore;
import app.settings2.Preferences;
import app.settings.data.SettingsData;
import res.StringRes;
import schedulers.MainScheduler;
import util.FragmentNav;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

public class SettingsFragment extends RecyclerFragment {
    /**
     * Each id both tags a row in buildItems and selects the screen opened in onItemClick. The
     * constant names do not always describe that screen: ITEM_CACHE tags the row showing the
     * selected user-agent title and opens CacheManagerFragment. Follow the code, not the name.
     */
    private static final int ITEM_ABOUT = 1;
    private static final int ITEM_APP_SETTINGS = 9;
    private static final int ITEM_CACHE = 3;
    private static final int ITEM_DOMAIN_FILTER = 11;
    private static final int ITEM_DOWNLOAD = 12;
    private static final int ITEM_ELEMENT_HIDE = 6;
    private static final int ITEM_ELEMENT_REMOVE = 7;
    private static final int ITEM_GLOBAL_TOGGLE = 13;
    private static final int ITEM_PAGE = 4;
    private static final int ITEM_PROXY = 2;
    private static final int ITEM_REWRITE_RULE = 8;
    private static final int ITEM_SNIFF_TOGGLE = 10;
    public PreferenceStore store;
    public adapter2.MultiTypeAdapter adapter;

    @Override
    public void E1(boolean hidden) {
        // Rebuilding on becoming visible lets a change made in a sub-screen show up on return.
        super.E1(hidden);
        if (!hidden) {
            loadItems();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // buildItems reads store, so it must be set before the first loadItems call below.
        this.store = ComponentLocator.getSettings();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(z2());
        this.recyclerView.setLayoutManager(linearLayoutManager);

        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        this.recyclerView.setItemAnimator(itemAnimator);

        // The adapter starts empty, and the first refreshItems diff fills it.
        this.adapter = new adapter2.MultiTypeAdapter(Collections.emptyList());

        ActionItemDelegate actionDelegate = new ActionItemDelegate();
        actionDelegate.setListener(new ItemClickListener() {
            @Override
            public final void onItemClick(View view, int position, LabelItem item) {
                // The cast assumes this delegate only reports rows of type ActionItem2, the class
                // it is registered for below.
                SettingsFragment.this.onItemClick(view, position, (ActionItem2) item);
            }
        });
        this.adapter.i(ActionItem2.class, actionDelegate);

        HeaderAdapterDelegate headerDelegate = new HeaderAdapterDelegate();
        this.adapter.i(HeaderItem.class, headerDelegate);

        this.recyclerView.setAdapter(this.adapter);
        loadItems();
    }

    @Override
    public void onActionBarCreated(TYFActionBar actionBar) {
        super.onActionBarCreated(actionBar);
        ActionBarUtils.setTitle(actionBar, getString(StringRes.settings));
    }

    public final void refreshItems(List<Object> newItems) {
        // The diff is computed before f(newItems) and dispatched after it, the order DiffUtil
        // expects when an adapter's list is swapped between the two steps.
        DiffUtil.DiffResult result = DiffUtil.calculateDiff(new ItemDiffCallback(this.adapter.t(), newItems));
        this.adapter.f(newItems);
        result.dispatchUpdatesTo(this.adapter);
    }

    public final void onItemClick(View view, int position, ActionItem2 item) {
        // Ids without a case are ignored.
        switch (item.getId()) {
            case ITEM_ABOUT:
                FragmentNav.open(this, WebsiteListFragment.class);
                return;
            case ITEM_CACHE:
                FragmentNav.open(this, CacheManagerFragment.class);
                return;
            case ITEM_DOMAIN_FILTER:
                FragmentNav.open(this, DomainFilterFragment.class);
                return;
            case ITEM_ELEMENT_HIDE:
                FragmentNav.open(this, PageListFragment.class);
                return;
            case ITEM_ELEMENT_REMOVE:
                FragmentNav.open(this, ModeListFragment.class);
                return;
            case ITEM_APP_SETTINGS:
                FragmentNav.open(this, AppSettingsFragment.class);
                return;
            case ITEM_SNIFF_TOGGLE:
                FragmentNav.open(this, ToggleListFragment.class);
                return;
            case ITEM_PROXY:
                FragmentNav.open(this, ProxyFragment.class);
                return;
            case ITEM_REWRITE_RULE:
                FragmentNav.open(this, RuleListFragment.class);
                return;
            case ITEM_PAGE:
                FragmentNav.open(this, PageListSimpleFragment.class);
                return;
            case ITEM_DOWNLOAD:
                FragmentNav.open(this, FolderPickerFragment.class);
                return;
            case ITEM_GLOBAL_TOGGLE:
                FragmentNav.open(this, GlobalToggleFragment.class);
                return;
            default:
                return;
        }
    }

    public final void loadItems() {
        // buildItems is wrapped in a Callable. The chain is given MainScheduler.mainScheduler()
        // and a lifecycle converter built from Z0(). Its consumer hands each built list to
        // refreshItems, and ErrorLogger.INSTANCE receives errors.
        kg.n_2.f(new Callable<List<Object>>() {
            @Override
            public List<Object> call() {
                return buildItems();
            }
        }).k(ah.a_2.b()).i(MainScheduler.mainScheduler()).l(AutoDisposeConverters.forLifecycle(Z0())).d(new ng.e_2() {
            @Override
            public final void a(Object o) {
                refreshItems((List<Object>) o);
            }
        }, ErrorLogger.INSTANCE);
    }

    public final String toggleText(boolean enabled) {
        return getString(enabled ? StringRes.state_on : StringRes.state_off);
    }

    /**
     * Unlike toggleText, true shows the "all" string rather than "on".
     */
    public final String boolText(boolean enabled) {
        return getString(enabled ? StringRes.state_all : StringRes.state_off);
    }

    public final String statusText(int mode) {
        // Mode 1 shows on and mode 2 shows off. Mode 3 shows all, and any other mode leaves the
        // subtitle empty.
        if (mode == 1 || mode == 2) {
            return toggleText(mode == 1);
        }
        if (mode != 3) {
            return "";
        }
        return getString(StringRes.state_all);
    }

    public final List<Object> buildItems() {
        String selectedName;
        String proxyText;
        Preferences settings = this.store.getPreferences();
        List<Object> result = new ArrayList<>();
        // Rows appear in the order they are added, with each header placed before its group.
        result.add(new ActionItem2(ITEM_ABOUT, getString(StringRes.about)));
        result.add(new HeaderItem(getString(StringRes.general)));
        List<SettingsData> settingsList = UserAgentUtils.getUserAgents(z2());
        int uaPrefId = this.store.getUserAgentId();
        Iterator<SettingsData> it = settingsList.iterator();
        String uaName = null;
        // Scans the user agents for the one whose id equals the stored id. If none matches, uaName
        // stays null and the row gets a null subtitle.
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            SettingsData data = it.next();
            if (data.getId() == uaPrefId) {
                uaName = data.getTitle();
                break;
            }
        }
        selectedName = uaName;
        result.add(new ActionItem2(ITEM_CACHE, getString(StringRes.cache), selectedName));
        proxyText = toggleText(settings.isProxyEnabled());
        // A system proxy overrides the on/off text.
        if (settings.isProxySystem()) {
            proxyText = getString(StringRes.proxy_system);
        }
        result.add(new ActionItem2(ITEM_PROXY, getString(StringRes.proxy), proxyText));
        result.add(new ActionItem2(ITEM_REWRITE_RULE, getString(StringRes.rewrite_rule), toggleText(settings.isRewriteRuleEnabled())));
        // An enabled but incomplete state shows the partial string; any other state shows on or
        // off.
        result.add(new ActionItem2(ITEM_APP_SETTINGS, getString(StringRes.app_settings), settings.isAppSettingsEnabled() && !settings.isAppSettingsComplete() ? getString(StringRes.app_settings_partial) : toggleText(settings.isAppSettingsEnabled())));
        // The sniff row reads either all or on; it never shows off.
        int miscText = settings.isSniffAll() ? StringRes.state_all : StringRes.state_on;
        result.add(new ActionItem2(ITEM_SNIFF_TOGGLE, getString(StringRes.sniff), getString(miscText)));
        result.add(new HeaderItem(getString(StringRes.downloads)));
        miscText = settings.isCustomDownloadFolder() ? StringRes.folder_custom : StringRes.folder_default;
        // The literal 12 equals ITEM_DOWNLOAD, so a tap on this row opens FolderPickerFragment.
        result.add(new ActionItem2(12, getString(StringRes.download_folder), getString(miscText)));
        result.add(new HeaderItem(getString(StringRes.filter)));
        proxyText = statusText(settings.getPageMode());
        result.add(new ActionItem2(ITEM_PAGE, getString(StringRes.page), proxyText));
        String domainFilterText = statusText(settings.getDomainFilterMode());
        result.add(new ActionItem2(ITEM_DOMAIN_FILTER, getString(StringRes.domain_filter), domainFilterText));
        String hideText = boolText(settings.isElementHideEnabled());
        result.add(new ActionItem2(ITEM_ELEMENT_HIDE, getString(StringRes.element_hide), hideText));
        String removeText = boolText(settings.isElementRemoveEnabled());
        result.add(new ActionItem2(ITEM_ELEMENT_REMOVE, getString(StringRes.element_remove), removeText));
        // When the global toggle is disabled, the row uses its own off string instead of the
        // generic one.
        result.add(new ActionItem2(ITEM_GLOBAL_TOGGLE, getString(StringRes.global_toggle), settings.isGlobalToggleEnabled() ? toggleText(true) : getString(StringRes.global_toggle_off)));
        return result;
    }
}
