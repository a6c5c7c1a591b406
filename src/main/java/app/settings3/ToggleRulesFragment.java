/*
 * Shows a rule switch plus two groups of domains taken from RuleViewModel2. onViewCreated
 * registers binders for the switch row, action rows, the add row and headers, observes
 * getEnabledState and getSelectionState, then calls load. Each observed value makes buildItems
 * produce a full new list, which updateItems diffs into the adapter. Switch clicks go to
 * setEnabled, dialog choices to setSelected, and the remove button to updateEntry, each with the
 * domain string as shown in the row.
 */
package app.settings3;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.tuyafeng.support.widget.TYFActionBar;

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
import app.list.ItemClickListener;
import app.list.ItemDiffCallback;
import app.list.LabelItem;
import app.list.TextItemBinder;
import app.searchterms.SearchTerms;
import adapter2.MultiTypeAdapter;
import fragment.RecyclerFragment;
import res.DrawableRes;
import res.StringRes;
import ui.dialog.DialogBuilder;
import ui.drawable.IconLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ToggleRulesFragment extends RecyclerFragment {

    /**
     * Obtained in onCreate; every build, dialog and click handler reads or writes through it.
     */
    public RuleViewModel2 viewModel;
    /**
     * Created empty in onViewCreated; only updateItems replaces its items afterwards.
     */
    public MultiTypeAdapter adapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created through the factory from ComponentLocator and scoped to this fragment, so the
        // same instance is returned if the view is recreated.
        this.viewModel = new ViewModelProvider(this, ComponentLocator.getViewModelFactory()).get(RuleViewModel2.class);

    }


    @Override
    public void onViewCreated(android.view.View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView.setLayoutManager(new LinearLayoutManager(this.requireContext()));
        recyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());

        this.adapter = new MultiTypeAdapter(Collections.emptyList());

        // Domain rows open the per-domain dialog through onEntryClicked.
        ItemBinder actionItemDelegate = new ActionItemDelegate();
        actionItemDelegate.setListener(new ItemClickListener() {
            @Override
            public final void onItemClick(android.view.View view, int position, LabelItem item) {

                ToggleRulesFragment.this.onEntryClicked(view, position, (ActionItem2) item);
            }
        });

        this.adapter.register(ActionItem2.class, actionItemDelegate);

        // The add row (id 2) opens the add dialog.
        ItemBinder iconLabelItemBinder = new TextItemBinder();
        iconLabelItemBinder.setListener(new ItemClickListener() {
            @Override
            public final void onItemClick(android.view.View view, int position, LabelItem item) {

                ToggleRulesFragment.this.onAddClicked(view, position, (IconLabelItem) item);
            }
        });

        this.adapter.register(IconLabelItem.class, iconLabelItemBinder);

        this.adapter.register(HeaderItem.class, new HeaderAdapterDelegate());

        // The switch row (id 1) is a CheckableActionItem and goes to onToggleClicked.
        ItemBinder checkableBinder = new CheckableItemDelegate();
        checkableBinder.setListener(new ItemClickListener() {
            @Override
            public final void onItemClick(android.view.View view, int position, LabelItem item) {

                ToggleRulesFragment.this.onToggleClicked(view, position, (CheckableActionItem) item);
            }
        });

        this.adapter.register(CheckableActionItem.class, checkableBinder);

        this.recyclerView.setAdapter(this.adapter);

        // Observers attach after the adapter is set, since every observed value ends in
        // updateItems; they follow the view lifecycle.
        this.observeData();
        this.viewModel.load();
    }

    @Override
    public void onActionBarCreated(TYFActionBar actionBar) {
        super.onActionBarCreated(actionBar);

        ActionBarUtils.setTitle(actionBar, this.getString(StringRes.ruleToggleTitle));
    }

    /**
     * Diffs the old list against the new one, swaps the list, then dispatches so rebound rows read
     * the new items.
     */
    public final void updateItems(List<Object> items) {

        androidx.recyclerview.widget.DiffUtil.DiffResult result =
                androidx.recyclerview.widget.DiffUtil.calculateDiff(new ItemDiffCallback(this.adapter.getItems(), items));

        adapter.setItems(items);

        result.dispatchUpdatesTo(this.adapter);
    }

    /**
     * getEnabledState values are cast to Boolean and getSelectionState values to SearchTerms; each
     * rebuild takes the other input from the view model at that moment.
     */
    public final void observeData() {

        var androidxObserver1 = new androidx.lifecycle.Observer() {
            @Override
            public final void onChanged(Object value) {

                ToggleRulesFragment.this.onEnabledChanged((Boolean) value);
            }
        };
        this.viewModel.getEnabledState().observe(this.getViewLifecycleOwner(), androidxObserver1);

        var androidxObserver = new androidx.lifecycle.Observer() {
            @Override
            public final void onChanged(Object item) {

                ToggleRulesFragment.this.onRulesChanged((SearchTerms) item);
            }
        };
        this.viewModel.getSelectionState().observe(this.getViewLifecycleOwner(), androidxObserver);
    }

    /**
     * Null or empty domains open nothing. Option 0 is the rule-on label and option 1 the rule-off
     * label; 1 is preselected when isSelected returns false.
     */
    public final void showDomainDialog(String domain) {
        if (domain != null) {
            if (!domain.isEmpty()) {

                DialogBuilder dialog = DialogBuilder.create(requireContext())
                        .setMessage(domain);

                int selectedItem = 0;

                if (!this.viewModel.isSelected(domain)) {
                    selectedItem = 1;
                }

                // A pick is saved at once through onDomainModeSelected; OK has no listener of its
                // own.
                dialog.setChoiceItems(
                                new String[]{
                                        this.getString(StringRes.ruleOnOption),
                                        this.getString(StringRes.ruleOffOption)
                                },
                                selectedItem,
                                new AdapterView.OnItemClickListener() {
                                    @Override
                                    public final void onItemClick(AdapterView parent, android.view.View view, int position, long id) {

                                        ToggleRulesFragment.this.onDomainModeSelected(domain, parent, view, position, id);
                                    }
                                })
                        .setPositiveButton(android.R.string.ok, null)
                        .setNeutralButton(StringRes.removeDomain, new View.OnClickListener() {
                            @Override
                            public final void onClick(android.view.View view) {

                                // The neutral button hands the domain to updateEntry.
                                ToggleRulesFragment.this.onRemoveClicked(domain, view);
                            }
                        }).showCentered();
            }
        }

    }

    /**
     * Starts with the switch row (id 1, no summary) and the add row (id 2). With non-null terms,
     * it appends the first list under the rule-off header, then the second list under the rule-on
     * header when enabled or the inactive header otherwise. Example: disabled, first=[a.com],
     * second=[b.com] → switch, add, rule-off header, a.com, inactive header, b.com.
     */
    public final List<Object> buildItems(boolean enabled, SearchTerms terms) {

        ArrayList<Object> items = new ArrayList<>();

        items.add(new CheckableActionItem(1, this.getString(StringRes.ruleToggleTitle), enabled));
        items.add(new IconLabelItem(2, this.getString(StringRes.addDomain),
                IconLoader.getDrawableByResId(this.requireContext(), DrawableRes.addIcon, StringRes.addDomainIconLabel)));

        // Before data loads, only the two fixed rows appear.
        if (terms == null) {
            return items;
        }

        // A null or empty list adds neither header nor rows.
        if (terms.getFirstTerms() != null) {
            if (!terms.getFirstTerms().isEmpty()) {
                items.add(new HeaderItem(this.getString(StringRes.ruleOffOption)));

                for (String term : terms.getFirstTerms()) {
                    items.add(new ActionItem2(term.hashCode(), term));
                }
            }
        }

        if (terms.getSecondTerms() != null) {
            if (!terms.getSecondTerms().isEmpty()) {
                // The rule-on label doubles as this header when enabled is true.
                int headerResId = enabled ? StringRes.ruleOnOption : StringRes.inactiveListHeader;

                String headerTitle = this.getString(headerResId);

                items.add(new HeaderItem(headerTitle));

                for (String term : terms.getSecondTerms()) {

                    items.add(new ActionItem2(term.hashCode(), term));
                }
            }
        }

        return items;
    }

    public final void showAddDialog() {

        // isActive is read once and captured by the OK callback, so the added domain's value is
        // based on the state when the dialog opened.
        boolean enabled = this.viewModel.isActive();

        DialogBuilder dialog = DialogBuilder.create(this.requireContext())
                .setMessage(StringRes.addDomain);

        // The title follows that value: the off-message when false, the on-message when true.
        int titleResId;

        if (!enabled) {
            titleResId = StringRes.ruleAddOffMessage;
        } else {
            titleResId = StringRes.ruleAddOnMessage;
        }

        dialog.setTitle(this.getString(titleResId))
                .addEditText("", "www.example.com", 1)
                .setPositiveButton(android.R.string.ok, new DialogBuilder.ResultCallback() {
                    @Override
                    public final void onResult(android.view.View view, DialogBuilder.Result result) {

                        ToggleRulesFragment.this.onAddConfirmed(enabled, view, result);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null).showCentered();
    }

    /**
     * Position 0 → true, any other position → false.
     */
    public void onDomainModeSelected(String domain, AdapterView parent, android.view.View itemView, int position, long id) {

        this.viewModel.setSelected(domain, position == 0);
    }

    public void onRemoveClicked(String domain, android.view.View anchor) {

        this.viewModel.updateEntry(domain);
    }

    /**
     * Rebuilds with the new flag and the view model's current getSelection value, which may be
     * null.
     */
    public void onEnabledChanged(Boolean enabled) {

        this.updateItems(this.buildItems(enabled, this.viewModel.getSelection()));
    }

    /**
     * Rebuilds with the new terms and the current isActive value.
     */
    public void onRulesChanged(SearchTerms rules) {

        this.updateItems(this.buildItems(this.viewModel.isActive(), rules));
    }

    public void onEntryClicked(android.view.View view, int position, ActionItem2 item) {

        this.showDomainDialog(item.getLabel());
    }

    public void onAddClicked(android.view.View view, int position, IconLabelItem item) {

        this.showAddDialog();
    }

    /**
     * Passes the negation of the row's checked state, as built by buildItems, to setEnabled.
     */
    public void onToggleClicked(android.view.View view, int position, CheckableActionItem item) {

        RuleViewModel2 viewModel = this.viewModel;

        viewModel.setEnabled(!item.isChecked());
    }

    /**
     * A new domain gets the opposite of the captured isActive value: false when active, true when
     * not. Only the first text field is read, as typed.
     */
    public void onAddConfirmed(boolean enabled, android.view.View view, DialogBuilder.Result result) {

        this.viewModel.setSelected(result.editTexts[0], !enabled);
    }

}
