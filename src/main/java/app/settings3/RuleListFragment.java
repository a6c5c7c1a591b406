/*
 * Shows the rules screen: a switch row for the global rules setting, an add-entry row, and the
 * stored entries split into two sections, with dialogs to add, reassign or delete an entry. It
 * mirrors the mode screen, but each entry is a boolean, either allowed or not. RuleViewModel
 * supplies an enabled flag and a SearchTerms snapshot through two LiveData. A change to either one
 * rebuilds the full list through buildItems and submitItems, and user actions only call into the
 * view model.
 */
package app.settings3;

import android.os.Bundle;
import android.text.InputType;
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
import app.files.ActionBarUtils;
import app.inject.ComponentLocator;
import app.list.ActionItem2;
import app.list.ActionItemDelegate;
import app.list.CheckableActionItem;
import app.list.CheckableItemDelegate;
import app.list.HeaderAdapterDelegate;
import app.list.HeaderItem;
import app.list.IconLabelItem;
import app.list.ItemBinder;
import app.list.ItemDiffCallback;
import app.list.TextItemBinder;
import app.searchterms.SearchTerms;
import fragment.RecyclerFragment;
import res.DrawableRes;
import res.StringRes;
import ui.dialog.DialogBuilder;
import ui.drawable.IconLoader;

public class RuleListFragment extends RecyclerFragment {

    public RuleViewModel viewModel;
    public MultiTypeAdapter adapter;

    @Override
    public void T1(View view, Bundle savedInstanceState) {
        // This method relies on viewModel being set, and within this class only u1 does that.
        super.T1(view, savedInstanceState);

        recyclerView.setLayoutManager(new LinearLayoutManager(z2()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        adapter = new MultiTypeAdapter(Collections.emptyList());

        ItemBinder actionDelegate = new ActionItemDelegate();
        actionDelegate.setListener((view12, position, item) -> onEntryClicked(view12, position, (ActionItem2) item));
        adapter.register(ActionItem2.class, actionDelegate);

        ItemBinder addDelegate = new TextItemBinder();
        addDelegate.setListener((view1, position, item) -> onAddClicked(view1, position, (IconLabelItem)item));
        adapter.register(IconLabelItem.class, addDelegate);

        adapter.register(HeaderItem.class, new HeaderAdapterDelegate());

        ItemBinder checkDelegate = new CheckableItemDelegate();
        checkDelegate.setListener((view1, position, item) -> onToggleChanged(view1, position, (CheckableActionItem)item));
        adapter.register(CheckableActionItem.class, checkDelegate);
        recyclerView.setAdapter(adapter);

        observeViewModel();
        viewModel.refresh();
    }

    @Override
    public void onActionBarCreated(TYFActionBar actionBar) {
        super.onActionBarCreated(actionBar);
        ActionBarUtils.setTitle(actionBar, V0(StringRes.rule_list_title));
    }

    /**
     * Diffs against the old items before replacing them, then dispatches, so the notified
     * positions refer to the new list.
     */
    public final void submitItems(List<Object> newItems) {
        DiffUtil.DiffResult result = DiffUtil.calculateDiff(
                new ItemDiffCallback(adapter.getItems(), newItems));
        adapter.setItems(newItems);
        result.dispatchUpdatesTo(adapter);
    }

    public void onToggleChanged(View view, int position, CheckableActionItem item) {
        // Inverts the switch: a checked row disables rules and an unchecked one enables them.
        // setEnabled then hands the new flag to enabledData, whose observer redraws the list.
        viewModel.setEnabled(!item.isChecked());
    }

    public final void observeViewModel() {
        viewModel.getEnabledData().observe(Z0(),this::onEnabledChanged);
        viewModel.getRulesData().observe(Z0(),this::onRulesChanged);
    }

    public void onAddClicked(View view, int position, IconLabelItem item) {
        showAddDialog();
    }

    public void onRulesChanged(SearchTerms scopes) {
        // Both observers rebuild everything and take the other half from the view model; isEnabled
        // rereads the settings on each call.
        submitItems(buildItems(viewModel.isEnabled(),scopes));
    }

    public void onEnabledChanged(Boolean enabled) {
        submitItems(buildItems(enabled, viewModel.getRules()));
    }

    public void onEntryClicked(View view, int position, ActionItem2 item) {
        showEntryDialog(item.getLabel());
    }

    public final void showEntryDialog(String entry) {
        if (entry == null || entry.isEmpty())
            return;

        // Preselects the first choice when the entry counts as allowed and the second otherwise.
        // Selecting a row saves immediately, so the OK button has no listener.
        DialogBuilder.create(z2())
                .setMessage(entry)
                .setChoiceItems(new String[] {
                        V0(StringRes.entry_choice_first),
                        V0(StringRes.entry_choice_second)
                }, viewModel.isAllowed(entry) ? 0 : 1,
                        (parent, view, position, id) ->
                                onEntryItemSelected(entry, parent, view, position, id))
                .setPositiveButton(android.R.string.ok, null)
                .setNeutralButton(StringRes.delete_entry, view -> onEntryDeleted(entry, view))
                .showCentered();
    }

    public void onEntryDeleted(final String entry, View view) {
        viewModel.removeEntry(entry);
    }

    public void onEntryItemSelected(String entry, AdapterView<?> parent, View view, int position, long id) {
        // Position 0 means allowed and position 1 means not allowed, matching the preselection in
        // showEntryDialog.
        viewModel.updateEntry(entry, position == 0);
    }

    public final List<Object> buildItems(boolean enabled, SearchTerms rules) {
        List<Object> items = new ArrayList<>();
        // When rules are disabled, the subtitle reuses the first section's text.
        items.add(new CheckableActionItem(1,V0(StringRes.rule_list_title),V0(enabled ? StringRes.rule_list_enabled : StringRes.first_section),enabled));
        items.add(new IconLabelItem(2,V0(StringRes.add_entry),IconLoader.getDrawableByResId(z2(),DrawableRes.ic_add_entry,StringRes.add_entry_icon_label)));
        if(rules == null)
            return items;

        // Second terms are listed first, under the first section header; first terms follow, under
        // a header chosen by the enabled argument. Each header appears only when its list is
        // non-null and non-empty.
        if(rules.getSecondTerms() != null && !rules.getSecondTerms().isEmpty()) {
            items.add(new HeaderItem(V0(StringRes.first_section)));
            for (String rule : rules.getSecondTerms()) {
                items.add(new ActionItem2(rule.hashCode(),rule));
            }
        }
        if(rules.getFirstTerms() != null && !rules.getFirstTerms().isEmpty()) {
            items.add(new HeaderItem(V0(enabled ? StringRes.second_section : StringRes.second_section_alternate)));
            for (String rule : rules.getFirstTerms()) {
                items.add(new ActionItem2(rule.hashCode(),rule));
            }
        }
        return items;
    }


    public final void showAddDialog() {
        // The enabled flag is read once when the dialog opens and carried into the confirm
        // callback, so toggling the setting before confirming does not change where the entry
        // goes.
        final boolean trusted = viewModel.isEnabled();

        DialogBuilder.create(z2())
                .setMessage(StringRes.add_entry)
                .setTitle(V0(trusted ? StringRes.add_dialog_title_enabled : StringRes.add_dialog_title_disabled))
                .addEditText("", "www.example.com", InputType.TYPE_CLASS_TEXT)
                .setPositiveButton(android.R.string.ok, (view, result) -> onAddDialogConfirmed(trusted, view, result))
                .setNegativeButton(android.R.string.cancel, null)
                .showCentered();
    }

    @Override
    public void u1(Bundle savedInstanceState) {
        super.u1(savedInstanceState);
        // Created through the shared factory and scoped to this fragment by ViewModelProvider.
        viewModel = new ViewModelProvider(this, ComponentLocator.getViewModelFactory()).get(RuleViewModel.class);
    }

    public void onAddDialogConfirmed(boolean trusted, View view, DialogBuilder.Result result) {
        // New entries go to the side opposite the global setting: with rules enabled they are
        // stored as not allowed, and with rules disabled as allowed.
        viewModel.updateEntry(result.editTexts[0], !trusted);
    }
}
