/*
 * Shows a current user-agent row, an add-site row and, under a header, one row per entry of the
 * view model's agents list, and lets the user change the agent for each site. Two live values from
 * the view model feed the list: a change to either rebuilds every row from the new value plus the
 * view model's current copy of the other, and updateList applies the result through DiffUtil.
 * Tapping the first row opens UserAgentFragment. Tapping a site row, or confirming a typed site,
 * opens a single-choice dialog of built-in agents, system agents and a custom entry; the custom
 * entry leads to a text dialog, while other picks and the reset button go straight to the view
 * model. The view model is obtained in onCreate, before onViewCreated observes it and starts the
 * first load.
 */
package app.settings3;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.tuyafeng.support.widget.TYFActionBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import adapter2.MultiTypeAdapter;
import app.settings.data.SettingsData;
import util.ColorUtils;
import util.FragmentNav;
import app.inject.ComponentLocator;
import ui.dialog.DialogBuilder;
import fragment.RecyclerFragment;
import ui.drawable.IconLoader;
import app.list.ActionItem2;
import app.list.ActionItemDelegate;
import app.list.HeaderAdapterDelegate;
import app.list.HeaderItem;
import app.list.IconLabelItem;
import app.list.ItemBinder;
import app.list.ItemDiffCallback;
import app.list.TextItemBinder;
import res.DrawableRes;
import res.StringRes;
import app.searchterms.SearchItem;
import app.settings.UserAgentFragment;
import app.files.ActionBarUtils;
import app.files.UserAgentUtils;

public class CacheManagerFragment extends RecyclerFragment {

    /**
     * Created in onViewCreated, so updateList can only run once the view exists.
     */
    public MultiTypeAdapter adapter;
    /**
     * Set in onCreate; every handler below reads it.
     */
    public UserAgentViewModel viewModel;

    @Override
    public void E1(boolean v) {
        super.E1(v);
        // Only a false flag reloads the agents; a true value reaches the superclass alone.
        if (v) {
            return;
        }
        applyCacheSize();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView.setLayoutManager(new LinearLayoutManager(z2()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter starts from an empty list, so the first updateList diff inserts every row.
        adapter = new MultiTypeAdapter(Collections.emptyList());
        ItemBinder actionDelegate = new ActionItemDelegate();
        // The current-agent row and the site rows are both ActionItem2, so onPageClick tells them
        // apart by id.
        actionDelegate.setListener((v, position, item) ->
                onPageClick(v, position, (ActionItem2) item));
        adapter.register(ActionItem2.class, actionDelegate);
        ItemBinder binder = new TextItemBinder();
        // buildItems adds exactly one IconLabelItem, the add-site row, so this listener always
        // means adding a site.
        binder.setListener((v, position, item) ->
                onAddItemClick(v, position, (IconLabelItem) item));
        adapter.register(IconLabelItem.class, binder);
        adapter.register(HeaderItem.class, new HeaderAdapterDelegate());
        recyclerView.setAdapter(adapter);
        // Observers are attached before the load starts, so the list follows any value the load
        // publishes.
        observeViewModel();
        applyCacheSize();
    }

    @Override
    public void onActionBarCreated(TYFActionBar x) {
        super.onActionBarCreated(x);
        ActionBarUtils.setTitle(x, getString(StringRes.user_agent));
    }

    public final void updateList(List<Object> data) {
        // The diff is computed against the adapter's old items before setItems replaces them;
        // dispatching afterwards sends insert, remove and change calls that match the new list.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new ItemDiffCallback(adapter.getItems(), data));
        adapter.setItems(data);
        diffResult.dispatchUpdatesTo(adapter);
    }

    public final void observeViewModel() {
        // Bound to the view lifecycle owner, so the observers end with the view and a recreated
        // view registers fresh ones.
        viewModel.getSelectedLive().observe(getViewLifecycleOwner(), this::onModeChanged);
        viewModel.getAgentsLive().observe(getViewLifecycleOwner(), this::onPagesChanged);
    }

    public final void showPageOptions(String page) {
        // A null or empty site, such as a blank entry from showUrlDialog, opens nothing.
        if (page == null || page.isEmpty()) {
            return;
        }
        // The agent stored for the page, or the current one, decides which entry is preselected.
        final SettingsData agent = viewModel.findAgentOrCurrent(page);
        List<SettingsData> list = new ArrayList<>();
        list.addAll(UserAgentUtils.getBuiltInAgents(z2()));
        list.addAll(viewModel.getSystemAgents());
        // The id -999 marks the entry that lets the user type a custom agent.
        list.add(SettingsData.createTypeOne(-999,
                getString(StringRes.custom_user_agent), null));
        String[] items = new String[list.size()];
        // select stays -1, leaving nothing checked, when no id matches; if several ids match, the
        // last wins. A custom agent saved by onInputConfirmed carries id -999, so it preselects
        // the custom entry.
        int select = -1;
        for (int i = 0; i < items.length; i++) {
            items[i] = list.get(i).getTitle();
            if (agent.getId() == list.get(i).getId()) {
                select = i;
            }
        }
        // The choice callback captures this same list, so the index it receives points into these
        // entries.
        DialogBuilder.create(z2())
                .setMessage(StringRes.user_agent)
                .setChoiceItems(
                        items, select,
                        (parent, view, which, id) -> onPageSelected(
                                list, page, parent, view, which, id))
                .setPositiveButton(android.R.string.ok, null)
                .setNeutralButton(StringRes.reset, (v) -> onDeleteConfirmed(page, v))
                .showCentered();
    }

    /**
     * Row ids 1 and 2 are fixed and onPageClick relies on id 1; site rows use the SearchItem hash
     * as id. With t null or empty only the two fixed rows come back, e.g. m null and t empty gives
     * the agent row with no summary plus the add row.
     */
    public final List<Object> buildItems(SettingsData m, List<SearchItem> t) {
        List<Object> data = new ArrayList<>();
        data.add(new ActionItem2(1, getString(StringRes.user_agent), m == null ?
                null : m.getTitle()));
        data.add(new IconLabelItem(2, getString(StringRes.add_site),
                IconLoader.getDrawableByResId(z2(), DrawableRes.ic_add, StringRes.add_site_icon_description)));
        if (t == null || t.isEmpty()) {
            return data;
        }
        data.add(new HeaderItem(getString(StringRes.custom_sites_header)));
        for (SearchItem p : t) {
            // Each site row shows the entry's title with its URL as the summary.
            data.add(new ActionItem2(p.hashCode(), p.getTitle(), p.getUrl()));
        }
        return data;
    }

    public final void showAddDialog(String page) {
        // A previously saved agent for the page prefills the field; with none, null is passed as
        // the initial text.
        SettingsData old = viewModel.findAgent(page, null);
        DialogBuilder.create(z2())
                .setMessage(StringRes.custom_user_agent)
                .setCancelableOnTouchOutside(false)
                .addEditText(old == null ? null : old.getContent(),
                        getString(StringRes.user_agent),
                        3)
                .setPositiveButton(android.R.string.ok, (v, r) -> onInputConfirmed(page, v, r))
                .setNegativeButton(android.R.string.cancel, null)
                .showCentered();
    }

    public final void showUrlDialog() {
        // The typed address goes through onUrlConfirmed to showPageOptions.
        DialogBuilder.create(z2())
                .setMessage(StringRes.add_site)
                .setTitle(StringRes.add_user_agent_site_hint)
                .addEditText("", "www.example.com",
                        1)
                .setPositiveButton(android.R.string.ok, this::onUrlConfirmed)
                .setNegativeButton(android.R.string.cancel, null)
                .showCentered();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ViewModelProvider scoped to this fragment returns the same UserAgentViewModel across
        // configuration changes, built by the shared factory on first request.
        ViewModelProvider provider = new ViewModelProvider(
                this, ComponentLocator.getViewModelFactory());
        viewModel = provider.get(UserAgentViewModel.class);
    }

    public final void applyCacheSize() {
        // The built-in agents are handed over on every call, including each time E1 receives
        // false.
        viewModel.loadAgents(UserAgentUtils.getBuiltInAgents(z2()));
    }

    // Action handlers
    public void onPageSelected(List<SettingsData> list, String page,
                                AdapterView parent, View view, int which, long id) {
        // which indexes the list built in showPageOptions, whose last entry is the custom marker.
        final SettingsData agent = list.get(which);
        // The custom marker is not saved here; it opens the text dialog, whose confirm path saves
        // the typed agent under the same id.
        if (agent.getId() == -999) {
            showAddDialog(page);
            return;
        }
        viewModel.saveAgent(page, agent);
    }
    public void onDeleteConfirmed(String page, View view) {
        viewModel.removeAgent(page);
    }

    public void onInputConfirmed(String page, View view, DialogBuilder.Result result) {
        // When ColorUtils.isInvalid returns true for the one text field, nothing is saved.
        if (ColorUtils.isInvalid(result.editTexts, 1)) {
            return;
        }
        String text = result.editTexts[0];
        // The typed text serves as both title and content, with the -999 id that showPageOptions
        // later matches to the custom entry.
        SettingsData ua = SettingsData.createTypeOne(-999,
                text, text);
        viewModel.saveAgent(page, ua);
    }

    public void onUrlConfirmed(View view, DialogBuilder.Result result) {
        // The single text field holds the site; an empty entry is dropped by showPageOptions.
        showPageOptions(result.editTexts[0]);
    }

    public final void onPageClick(View v, int position, ActionItem2 item) {
        // Id 1 is the current-agent row from buildItems; any other ActionItem2 is a site row and
        // opens its options by label.
        if (item.getId() == 1) {
            FragmentNav.open(this, UserAgentFragment.class);
        } else {
            showPageOptions(item.getLabel());
        }
    }

    public void onAddItemClick(View v, int position, IconLabelItem item) {
        showUrlDialog();
    }

    public void onPagesChanged(List n) {
        // A new agents list pairs with the view model's current agent, and onModeChanged pairs a
        // new agent with the current list, so either update yields the full list.
        updateList(buildItems(viewModel.getCurrentAgent(), n));
    }

    public void onModeChanged(SettingsData n) {
        updateList(buildItems(n, viewModel.getAgents()));
    }

}
