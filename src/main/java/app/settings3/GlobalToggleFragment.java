/*
 * Shows a global on/off switch plus two groups of domains held by GlobalToggleViewModel.
 * onViewCreated registers binders for the switch row, action rows, the add row and headers,
 * attaches observers for the enabled flag and the rules, then calls loadRules. Each observed value
 * makes buildItems build a full new list, which updateItems diffs into the adapter. Switch clicks
 * go to setEnabled, and the add and domain dialogs end in setDomainEnabled or removeRule.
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

public class GlobalToggleFragment extends RecyclerFragment {

    /**
     * Obtained in onCreate; supplies the global flag and the rules to every build and dialog.
     */
    public GlobalToggleViewModel viewModel;
    /**
     * Created empty in onViewCreated; only updateItems replaces its items afterwards.
     */
    public MultiTypeAdapter adapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created through the factory from ComponentLocator because the view model takes
        // constructor arguments.
        this.viewModel = new ViewModelProvider(this, ComponentLocator.getViewModelFactory()).get(GlobalToggleViewModel.class);
    }

    @Override
    public void onViewCreated(android.view.View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        recyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());

        adapter = new MultiTypeAdapter(Collections.emptyList());

        // Domain rows open the per-domain dialog through onEntryClicked.
        ItemBinder actionItemDelegate = new ActionItemDelegate();
        actionItemDelegate.setListener(new ItemClickListener() {
            @Override
            public final void onItemClick(android.view.View view, int position, LabelItem item) {

                GlobalToggleFragment.this.onEntryClicked(view, position, (ActionItem2) item);
            }
        });

        adapter.register(ActionItem2.class, actionItemDelegate);

        // The add row (id 2) opens the add dialog.
        ItemBinder iconLabelItemBinder = new TextItemBinder();
        iconLabelItemBinder.setListener(new ItemClickListener() {
            @Override
            public final void onItemClick(android.view.View view, int position, LabelItem item) {

                GlobalToggleFragment.this.onAddClicked(view, position, (IconLabelItem) item);
            }
        });

        adapter.register(IconLabelItem.class, iconLabelItemBinder);

        adapter.register(HeaderItem.class, new HeaderAdapterDelegate());

        // The switch row (id 1) is a CheckableActionItem and goes to onToggleClicked.
        ItemBinder checkableBinder = new CheckableItemDelegate();
        checkableBinder.setListener(new ItemClickListener() {
            @Override
            public final void onItemClick(android.view.View view, int position, LabelItem item) {

                GlobalToggleFragment.this.onToggleClicked(view, position, (CheckableActionItem) item);
            }
        });

        adapter.register(CheckableActionItem.class, checkableBinder);

        recyclerView.setAdapter(adapter);

        // Observers attach after the adapter is set, since each observed value ends in
        // updateItems; they follow the view lifecycle.
        observeData();
        viewModel.loadRules();
    }

    @Override
    public void onActionBarCreated(TYFActionBar actionBar) {
        super.onActionBarCreated(actionBar);

        ActionBarUtils.setTitle(actionBar, this.getString(StringRes.globalToggleTitle));
    }

    /**
     * Diffs the current list against items, swaps the list, then dispatches so rebound rows read
     * the new items.
     */
    public final void updateItems(List<Object> items) {

        androidx.recyclerview.widget.DiffUtil.DiffResult result =
                androidx.recyclerview.widget.DiffUtil.calculateDiff(new ItemDiffCallback(adapter.getItems(), items));

        adapter.setItems(items);

        result.dispatchUpdatesTo(adapter);
    }

    /**
     * Enabled values are cast to Boolean and rules to SearchTerms; each rebuild takes the other
     * input from the view model at that moment.
     */
    public final void observeData() {

        var androidxObserver1 = new androidx.lifecycle.Observer() {
            @Override
            public final void onChanged(Object value) {

                GlobalToggleFragment.this.onEnabledChanged((Boolean) value);
            }
        };

        viewModel.getEnabledLiveData().observe(getViewLifecycleOwner(), androidxObserver1);

        var androidxObserver = new androidx.lifecycle.Observer() {
            @Override
            public final void onChanged(Object value) {

                GlobalToggleFragment.this.onRulesChanged((SearchTerms) value);
            }
        };

        viewModel.getRulesLiveData().observe(getViewLifecycleOwner(), androidxObserver);
    }

    /**
     * Null or empty domains open nothing. Option 0 is the first-mode label and option 1 the off
     * label; 1 is preselected when isDomainEnabled returns false.
     */
    public final void showDomainDialog(String domain) {

        if (domain != null) {
            if (!domain.isEmpty()) {

                DialogBuilder dialog = DialogBuilder.create(requireContext())
                        .setMessage(domain);

                int selectedItem = 0;

                if (!this.viewModel.isDomainEnabled(domain)) {
                    selectedItem = 1;
                }

                // Picking an option saves at once, with position 0 → true and 1 → false; OK has no
                // listener of its own.
                dialog.setChoiceItems(
                                new String[]{
                                        this.getString(StringRes.firstModeOption),
                                        this.getString(StringRes.globalToggleOffOption)
                                },
                                selectedItem,
                                new AdapterView.OnItemClickListener() {
                                    @Override
                                    public final void onItemClick(AdapterView parent, android.view.View view, int position, long id) {

                                        GlobalToggleFragment.this.onDomainModeSelected(domain, parent, view, position, id);
                                    }
                                })
                        .setPositiveButton(android.R.string.ok, null)
                        .setNeutralButton(StringRes.removeDomain, new View.OnClickListener() {
                            @Override
                            public final void onClick(android.view.View view) {

                                // The neutral button drops the domain's rule through removeRule.
                                GlobalToggleFragment.this.onRemoveClicked(domain, view);
                            }
                        }).showCentered();
            }
        }

    }

    /**
     * Starts with the switch row (id 1, summary chosen by enabled) and the add row (id 2). With
     * non-null terms, it appends the first list under the third-mode header and the second list
     * under an active or inactive header chosen by enabled. Example: enabled, first=[a.com],
     * second=[b.com] → switch, add, third-mode header, a.com, active header, b.com.
     */
    public final List<Object> buildItems(boolean enabled, SearchTerms terms) {

        ArrayList<Object> items = new ArrayList<>();

        items.add(new CheckableActionItem(1, this.getString(StringRes.globalToggleTitle),
                this.getString(enabled ? StringRes.globalToggleOnSummary : StringRes.globalToggleOffSummary), enabled));

        items.add(new IconLabelItem(2, this.getString(StringRes.addDomain),
                IconLoader.getDrawableByResId(this.requireContext(), DrawableRes.addIcon, StringRes.addDomainIconLabel)));

        // Before rules load, only the two fixed rows appear.
        if (terms == null) {
            return items;
        }

        // A null or empty list adds neither header nor rows.
        if (terms.getFirstTerms() != null) {
            if (!terms.getFirstTerms().isEmpty()) {
                items.add(new HeaderItem(this.getString(StringRes.thirdModeOption)));

                for (String term : terms.getFirstTerms()) {
                    items.add(new ActionItem2(term.hashCode(), term));
                }
            }
        }

        if (terms.getSecondTerms() != null) {
            if (!terms.getSecondTerms().isEmpty()) {
                int headerResId = enabled ? StringRes.activeListHeader : StringRes.inactiveListHeader;

                String headerTitle = this.getString(headerResId);

                items.add(new HeaderItem(headerTitle));

                for (String term : terms.getSecondTerms()) {

                    items.add(new ActionItem2(term.hashCode(), term));
                }
            }
        }

        return items;
    }

    /**
     * enabled is read once here and captured by the OK callback, so the added domain's value is
     * based on the state when the dialog opened.
     */
    public final void showAddDialog() {

        boolean enabled = this.viewModel.isGlobalEnabled();

        DialogBuilder dialog = DialogBuilder.create(this.requireContext())
                .setMessage(StringRes.addDomain);

        // The title follows the global flag: the on-message when enabled, the off-message
        // otherwise.
        int titleResId = StringRes.globalAddOffMessage;

        if (enabled) {
            titleResId = StringRes.globalAddOnMessage;
        }

        dialog.setTitle(this.getString(titleResId))
                .addEditText("", "www.example.com", 1)
                .setPositiveButton(android.R.string.ok, new DialogBuilder.ResultCallback() {
                    @Override
                    public final void onResult(android.view.View view, DialogBuilder.Result result) {

                        GlobalToggleFragment.this.onAddConfirmed(enabled, view, result);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null).showCentered();
    }

    /**
     * Position 0 means enabled; any other position disables the domain.
     */
    public void onDomainModeSelected(String domain, AdapterView parent, android.view.View itemView, int position, long id) {

        this.viewModel.setDomainEnabled(domain, position == 0);
    }

    /**
     * The domain passes through unchanged; the view model only writes storage if the term was
     * present.
     */
    public void onRemoveClicked(String domain, android.view.View anchor) {

        this.viewModel.removeRule(domain);
    }

    /**
     * Rebuilds with the new flag and the current rules, which may still be null.
     */
    public void onEnabledChanged(Boolean enabled) {

        this.updateItems(this.buildItems(enabled, this.viewModel.getRules()));
    }

    /**
     * Rebuilds with the new rules and the flag read fresh from settings.
     */
    public void onRulesChanged(SearchTerms rules) {

        this.updateItems(this.buildItems(this.viewModel.isGlobalEnabled(), rules));
    }

    public void onEntryClicked(android.view.View view, int position, ActionItem2 item) {

        this.showDomainDialog(item.getLabel());
    }

    public void onAddClicked(android.view.View view, int position, IconLabelItem item) {

        this.showAddDialog();
    }

    /**
     * Stores the negation of the row's checked state as built by buildItems.
     */
    public void onToggleClicked(android.view.View view, int position, CheckableActionItem item) {

        GlobalToggleViewModel viewModel = this.viewModel;

        viewModel.setEnabled(!item.isChecked());
    }

    /**
     * A new domain gets the opposite of the captured global flag: with the switch on it is added
     * as not enabled, and with it off as enabled. Only the first text field is read.
     */
    public void onAddConfirmed(boolean enabled, android.view.View view, DialogBuilder.Result result) {

        this.viewModel.setDomainEnabled(result.editTexts[0], !enabled);
    }

}
