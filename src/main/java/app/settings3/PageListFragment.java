/*
 * Shows a switch row for group mode, an add-site row and the sites of a TermStore split into
 * sections, and lets the user set, add or reset each site's priority. Mode and group live values
 * from the view model each rebuild the whole list, combined with the view model's copy of the
 * other, and updateList applies the change through DiffUtil. Priorities travel as the ints 1, 2
 * and 3; toDialogIndex and fromDialogIndex convert them to and from positions in a default, block,
 * allow choice list. Mode 2 changes the wording of the add dialog and of the second section
 * header, and adds an allow checkbox when a site is added.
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
import app.inject.ComponentLocator;
import ui.dialog.DialogBuilder;
import fragment.RecyclerFragment;
import ui.drawable.IconLoader;
import app.list.ActionItem2;
import app.list.ActionItemDelegate;
import app.list.CheckItem;
import app.list.CheckableActionItem;
import app.list.CheckableItemDelegate;
import app.list.HeaderAdapterDelegate;
import app.list.HeaderItem;
import app.list.IconLabelItem;
import app.list.ItemBinder;
import app.list.ItemDiffCallback;
import app.list.TextItemBinder;
import res.DrawableRes;
import res.StringRes;
import app.searchterms.TermStore;
import app.files.ActionBarUtils;

public class PageListFragment extends RecyclerFragment {

    /**
     * Created in onViewCreated; updateList relies on it.
     */
    public MultiTypeAdapter adapter;
    /**
     * Obtained in onCreate, before any handler can run.
     */
    public AppGroupViewModel viewModel;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView.setLayoutManager(new LinearLayoutManager(z2()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Starting empty means the first diff inserts every row.
        adapter = new MultiTypeAdapter(Collections.emptyList());

        ItemBinder switchBinder = new CheckableItemDelegate();
        // The group-mode switch row reports its changes here.
        switchBinder.setListener((v, position, item) ->
                onSwitchChanged(v, position, (CheckableActionItem) item));
        adapter.register(CheckableActionItem.class, switchBinder);
        ItemBinder actionDelegate = new ActionItemDelegate();
        actionDelegate.setListener((v, position, item) ->
                onPageClick(v, position, (ActionItem2) item));
        adapter.register(ActionItem2.class, actionDelegate);

        ItemBinder binder = new TextItemBinder();
        binder.setListener((v, position, item) ->
                onAddItemClick(v, position, (IconLabelItem) item));
        adapter.register(IconLabelItem.class, binder);

        adapter.register(HeaderItem.class, new HeaderAdapterDelegate());

        recyclerView.setAdapter(adapter);
        observeViewModel();
        // Observers go on first, so the list follows whatever the group load publishes.
        viewModel.loadGroups();
    }

    @Override
    public void onActionBarCreated(TYFActionBar x) {
        super.onActionBarCreated(x);
        ActionBarUtils.setTitle(x, getString(StringRes.group_mode_title));
    }

    public final void updateList(List<Object> data) {
        // The diff is taken against the old items first; setItems then swaps the list and the
        // dispatch notifies the adapter to match.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new ItemDiffCallback(adapter.getItems(), data));
        adapter.setItems(data);
        diffResult.dispatchUpdatesTo(adapter);
    }

    public final void observeViewModel() {
        // Tied to the view lifecycle, so the observers stop when the view is destroyed.
        viewModel.getModeLive().observe(getViewLifecycleOwner(), this::onModeChanged);
        viewModel.getGroupsLive().observe(getViewLifecycleOwner(), this::onPagesChanged);
    }

    public final void showPageOptions(String page) {
        // A null or empty site opens nothing.
        if (page == null || page.isEmpty()) {
            return;
        }
        // The preselected option comes from the site's stored priority, e.g. priority 2 preselects
        // block at index 1; picking an option stores it at once through onOptionSelected.
        DialogBuilder.create(z2())
                .setMessage(page)
                .setChoiceItems(
                        new String[]{getString(StringRes.option_default),
                                getString(StringRes.option_block),
                                getString(StringRes.option_allow)},
                        toDialogIndex(viewModel.getPriority(page)),
                        (parent, view, which, id) -> onOptionSelected(
                                page, parent, view, which, id))
                .setPositiveButton(android.R.string.ok, null)
                .setNeutralButton(StringRes.reset, (v) -> onDeleteConfirmed(page, v))
                .showCentered();
    }

    public final List<Object> buildItems(int mode, TermStore t) {
        List<Object> data = new ArrayList<>();
        // The switch shows as checked, with the enabled summary, only in mode 3.
        data.add(new CheckItem(1, getString(StringRes.group_mode_title),
                getString(mode == 3 ? StringRes.group_mode_enabled_summary : StringRes.group_mode_disabled_summary), mode == 3));
        data.add(new IconLabelItem(2, getString(StringRes.add_site),
                IconLoader.getDrawableByResId(z2(), DrawableRes.ic_add, StringRes.add_site_icon_description)));
        // Without a TermStore, only the two fixed rows appear.
        if (t == null) {
            return data;
        }
        // Bucket 2 forms the blocked section, shown only when it holds terms.
        List<String> blocks = t.getTerms(2);
        if (!blocks.isEmpty()) {
            data.add(new HeaderItem(getString(StringRes.blocked_sites_header)));
            for (String p : blocks) {
                // Row ids are the site string's hash, and the label is the site that
                // showPageOptions receives on tap.
                data.add(new ActionItem2(p.hashCode(), p));
            }
        }
        List<String> white = t.getTerms(3);
        List<String> generic = t.getTerms(1);
        // Buckets 3 and 1 share one section; its header depends on the view model's mode rather
        // than the mode argument. Example: site a in bucket 2 and b in bucket 3 yield switch, add
        // row, blocked header, a, second header, b marked allow.
        if (!white.isEmpty() || !generic.isEmpty()) {
            data.add(new HeaderItem(getString(viewModel.getMode() == 2 ?
                    StringRes.custom_sites_header : StringRes.other_sites_header)));
            for (String p : white) {
                // Allowed sites carry an allow summary; bucket 1 sites have none.
                data.add(new ActionItem2(p.hashCode(), p, getString(StringRes.option_allow)));
            }
            for (String p : generic) {
                data.add(new ActionItem2(p.hashCode(), p));
            }
        }
        return data;
    }

    public final void showAddDialog() {
        DialogBuilder dialog = DialogBuilder.create(z2())
                .setMessage(getString(StringRes.add_site))
                .setTitle(getString(viewModel.getMode() == 2 ?
                        StringRes.add_group_site_hint_exclusive : StringRes.add_group_site_hint))
                .addEditText("", "www.example.com", 1)
                .setPositiveButton(android.R.string.ok, this::onInputConfirmed)
                .setNegativeButton(android.R.string.cancel, null);
        // Only mode 2 offers the allow checkbox, which onInputConfirmed turns into priority 3.
        if (viewModel.getMode() == 2) {
            dialog.setCheckBox(StringRes.option_allow, false);
        }
        dialog.showCentered();
    }

    // Position of a stored mode in the option list: 2 -> 1, 3 -> 2, anything else -> 0.
    public final int toDialogIndex(int mode) {
        // Priorities 1 and 0 both show as default; converting back through fromDialogIndex yields
        // 1, so 2 and 3 survive a round trip unchanged.
        switch (mode) {
            case 2:
                return 1;
            case 3:
                return 2;
            default:
                return 0;
        }
    }

    // Mode stored for an option list position: 2 -> 3, 1 -> 2, anything else -> 1.
    public final int fromDialogIndex(int which) {
        // Any position other than 1 and 2, including -1, falls to priority 1.
        return which == 2 ?
                3 :
                (which == 1 ? 2 : 1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The provider is scoped to this fragment, so the same AppGroupViewModel survives
        // configuration changes.
        ViewModelProvider provider = new ViewModelProvider(
                this, ComponentLocator.getViewModelFactory());
        viewModel = provider.get(AppGroupViewModel.class);
    }

    // Action handlers

    public void onSwitchChanged(View v, int position, CheckableActionItem item) {
        // Checked gives mode 2, unchecked gives mode 3.
        viewModel.setMode(item.isChecked() ?
                2 : 3);
    }

    public final void onPageClick(View v, int position, ActionItem2 item) {
        // The row label is the site string, so the options dialog opens for that site.
        showPageOptions(item.getLabel());
    }

    public void onDeleteConfirmed(String page, View view) {
        // Reset hands the site to resetApp in the view model.
        viewModel.resetApp(page);
    }

    public void onInputConfirmed(View view, DialogBuilder.Result result) {
        // A ticked box stores 3; otherwise mode 2 stores 1 and any other mode stores 2. The text
        // field's value is passed on unchanged.
        viewModel.setAppPriority(result.editTexts[0], result.checked ?
                3 : (viewModel.getMode() == 2 ?
                1 : 2));
    }

    public void onOptionSelected(String page, AdapterView parent, View view, int which, long id) {
        // The chosen position becomes a priority, e.g. allow at position 2 stores 3.
        viewModel.setAppPriority(page, fromDialogIndex(which));
    }

    public void onAddItemClick(View v, int position, IconLabelItem item) {
        showAddDialog();
    }
    public void onPagesChanged(TermStore n) {
        // New groups pair with the current mode; onModeChanged pairs a new mode with the current
        // groups.
        updateList(buildItems(viewModel.getMode(), n));
    }

    public void onModeChanged(Integer n) {
        updateList(buildItems(n, viewModel.getGroups()));
    }
}
