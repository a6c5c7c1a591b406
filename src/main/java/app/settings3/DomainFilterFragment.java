/*
 * Shows the default site mode and per-domain mode overrides held by DomainFilterViewModel as one
 * list. onViewCreated registers binders for action rows, the add row and headers, attaches
 * observers for the view model's mode and rules LiveData, then calls loadRules. Each observed
 * value makes buildItems produce a whole new list, which updateItems diffs into the adapter. Row
 * clicks open dialogs whose choices are mapped between list positions 0–2 and modes 1–3, then
 * written back through the view model.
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
import app.list.HeaderAdapterDelegate;
import app.list.HeaderItem;
import app.list.IconLabelItem;
import app.list.ItemBinder;
import app.list.ItemClickListener;
import app.list.ItemDiffCallback;
import app.list.LabelItem;
import app.list.TextItemBinder;
import app.searchterms.TermStore;
import adapter2.MultiTypeAdapter;
import fragment.RecyclerFragment;
import res.DrawableRes;
import res.StringRes;
import ui.dialog.DialogBuilder;
import ui.drawable.IconLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DomainFilterFragment extends RecyclerFragment {

    /**
     * Obtained in onCreate and used by every dialog, list build and click handler below; it holds
     * the current mode and rules between rebuilds.
     */
    public DomainFilterViewModel viewModel;
    /**
     * Created in onViewCreated with an empty list; only updateItems replaces its items afterwards.
     */
    public MultiTypeAdapter adapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The view model takes constructor arguments, so it is created through the factory from
        // ComponentLocator instead of the default no-argument one. Being scoped to the fragment,
        // the same instance is returned again if the view is recreated.
        this.viewModel = new ViewModelProvider(this, ComponentLocator.getViewModelFactory()).get(DomainFilterViewModel.class);
    }

    @Override
    public void onViewCreated(android.view.View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.recyclerView.setLayoutManager(new LinearLayoutManager(this.requireContext()));
        this.recyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());

        // Starts empty, so the first diff in updateItems treats every built row as an insertion.
        this.adapter = new MultiTypeAdapter(Collections.emptyList());

        // ActionItem2 rows are the default-mode row (id 1) and every domain row; both go through
        // onEntryClicked.
        ItemBinder actionItemDelegate = new ActionItemDelegate();
        actionItemDelegate.setListener(new ItemClickListener() {
            @Override
            public final void onItemClick(android.view.View view, int position, LabelItem item) {

                DomainFilterFragment.this.onEntryClicked(view, position, (ActionItem2) item);
            }
        });

        this.adapter.register(ActionItem2.class, actionItemDelegate);

        // The only IconLabelItem built is the add row (id 2), which opens the add dialog.
        ItemBinder iconLabelItemBinder = new TextItemBinder();
        iconLabelItemBinder.setListener(new ItemClickListener() {
            @Override
            public final void onItemClick(android.view.View view, int position, LabelItem item) {

                DomainFilterFragment.this.onAddClicked(view, position, (IconLabelItem) item);
            }
        });

        this.adapter.register(IconLabelItem.class, iconLabelItemBinder);

        // Headers are registered without a listener.
        this.adapter.register(HeaderItem.class, new HeaderAdapterDelegate());

        this.recyclerView.setAdapter(this.adapter);

        // Observers are attached only after the adapter is set, since every observed value ends in
        // updateItems on it. They follow the view lifecycle and are removed when the view is
        // destroyed.
        this.observeData();
        // loadRules refreshes the default mode first, then rebuilds the rules from the repository.
        this.viewModel.loadRules();
    }

    @Override
    public void onActionBarCreated(TYFActionBar actionBar) {
        super.onActionBarCreated(actionBar);

        ActionBarUtils.setTitle(actionBar, this.getString(StringRes.siteModeTitle));
    }

    /**
     * Computes the diff from the adapter's current list to items with ItemDiffCallback, then swaps
     * the list before dispatching, so rows rebound from the notifications read the new items.
     */
    public final void updateItems(List<Object> items) {

        androidx.recyclerview.widget.DiffUtil.DiffResult result =
                androidx.recyclerview.widget.DiffUtil.calculateDiff(new ItemDiffCallback(this.adapter.getItems(), items));

        this.adapter.setItems(items);
        result.dispatchUpdatesTo(this.adapter);
    }

    /**
     * buildItems gives the default-mode row id 1; any other ActionItem2 is a domain row whose
     * label is the domain, handed to showDomainDialog.
     */
    public final void onEntryClicked(android.view.View view, int position, ActionItem2 item) {

        if (item.getId() == 1) {

            // first item → edit the default mode

            String[] modeNames = new String[]{
                    this.getString(StringRes.firstModeOption),
                    this.getString(StringRes.secondModeOption),
                    this.getString(StringRes.thirdModeOption)
            };

            DialogBuilder dialog = DialogBuilder.create(requireContext())
                    .setMessage(StringRes.siteModeTitle);

            // Preselects the current default mode, e.g. mode 3 → index 2 and mode 1 → index 0.
            int selectedIndex = this.modeToPosition(this.viewModel.getMode());
            // A pick is stored at once through onModeSelected; this dialog sets no buttons.
            AdapterView.OnItemClickListener choiceListener = new AdapterView.OnItemClickListener() {
                @Override
                public final void onItemClick(AdapterView parent, android.view.View itemView, int position, long id) {

                    DomainFilterFragment.this.onModeSelected(parent, itemView, position, id);
                }
            };

            dialog.setChoiceItems(modeNames, selectedIndex, choiceListener)
                    .showCentered();
        } else {
            // domain item → edit that domain's mode
            this.showDomainDialog(item.getLabel());
        }
    }

    /**
     * Mode values are cast to Integer and rules values to TermStore. Each handler rebuilds the
     * whole list, taking the other input from the view model's current state.
     */
    public final void observeData() {

        var androidxObserver1 = new androidx.lifecycle.Observer() {
            @Override
            public final void onChanged(Object value) {

                DomainFilterFragment.this.onModeChanged((Integer) value);
            }
        };

        viewModel.getModeLiveData().observe(getViewLifecycleOwner(), androidxObserver1);

        var androidxObserver = new androidx.lifecycle.Observer() {
            @Override
            public final void onChanged(Object value) {

                DomainFilterFragment.this.onRulesChanged((TermStore) value);
            }
        };

        viewModel.getRulesLiveData().observe(getViewLifecycleOwner(), androidxObserver);
    }

    /**
     * Null or empty domains open no dialog. The domain string is captured by both listeners, so
     * every choice applies to the row that was tapped.
     */
    public final void showDomainDialog(String domain) {

        if (domain != null && !domain.isEmpty()) {
            DialogBuilder dialog = DialogBuilder.create(requireContext())
                    .setMessage(domain);

            String[] modeNames = new String[]{
                    this.getString(StringRes.firstModeOption),
                    this.getString(StringRes.secondModeOption),
                    this.getString(StringRes.thirdModeOption)
            };

            // The mode getDomainMode reports for this domain is mapped to 0–2 for preselection.
            int selectedIndex = this.modeToPosition(this.viewModel.getDomainMode(domain));

            // Picking an option changes the domain's mode immediately; the OK button has no
            // listener of its own.
            AdapterView.OnItemClickListener choiceListener = new AdapterView.OnItemClickListener() {
                @Override
                public final void onItemClick(AdapterView parent, android.view.View view, int position, long id) {

                    DomainFilterFragment.this.onDomainModeSelected(domain, parent, view, position, id);
                }
            };

            dialog.setChoiceItems(modeNames, selectedIndex, choiceListener)
                    .setPositiveButton(android.R.string.ok, null)
                    .setNeutralButton(StringRes.removeDomain, new View.OnClickListener() {
                        @Override
                        public final void onClick(android.view.View view) {

                            DomainFilterFragment.this.onRemoveClicked(domain, view);
                        }
                    }).showCentered();
        }
    }

    /**
     * Always starts with the default-mode row (id 1) and the add row (id 2). When terms is
     * non-null, it appends mode-2 domains under their own header, then mode-3 and mode-1 domains
     * under one shared header. Example: default 2 with buckets 2=[a.com], 3=[b.com], 1=[] gives
     * mode row, add row, second-mode header, a.com, inactive header, b.com.
     */
    public final List<Object> buildItems(int mode, TermStore terms) {

        ArrayList<Object> items = new ArrayList<>();

        String label = this.getString(StringRes.siteModeTitle);

        String description;

        // Modes 3 and 2 have their own summaries; mode 1 and any other value get the first-mode
        // summary.
        if (mode == 3) {
            description = this.getString(StringRes.thirdModeSummary);
        } else if (mode == 2) {
            description = this.getString(StringRes.secondModeSummary);
        } else {
            description = this.getString(StringRes.firstModeSummary);
        }

        items.add(new ActionItem2(1, label, description));

        String addLabel = this.getString(StringRes.addDomain);

        items.add(new IconLabelItem(2, addLabel,
                IconLoader.getDrawableByResId(this.requireContext(), DrawableRes.addIcon, StringRes.addDomainIconLabel)));

        // Before loadRules has built rules, only the two fixed rows appear.
        if (terms == null) {
            return items;
        }
        // domains set to mode 2
        List<String> secondModeTerms = terms.getTerms(2);
        // An empty bucket adds no header.
        if (!secondModeTerms.isEmpty()) {

            items.add(new HeaderItem(this.getString(StringRes.secondModeHeader)));

            for (String term : secondModeTerms) {
                // Domain rows carry the string's hashCode as id and have no summary.
                items.add(new ActionItem2(term.hashCode(), term));
            }
        }

        // domains set to mode 3 or mode 1
        List<String> thirdModeTerms = terms.getTerms(3);
        List<String> firstModeTerms = terms.getTerms(1);

        // The shared header appears when either of the two buckets is non-empty.
        if (!thirdModeTerms.isEmpty() || !firstModeTerms.isEmpty()) {

            // This label reads viewModel.getMode() instead of the mode argument: inactive when the
            // default is 2, active otherwise.
            int headerResId = viewModel.getMode() != 2 ? StringRes.activeListHeader : StringRes.inactiveListHeader;
            String headerText = this.getString(headerResId);

            items.add(new HeaderItem(headerText));

            // mode 3 entries show the mode name as their summary
            for (String term : thirdModeTerms) {
                String modeLabel = this.getString(StringRes.thirdModeOption);

                items.add(new ActionItem2(term.hashCode(), term, modeLabel));
            }

            // Mode-1 domains follow the mode-3 ones under the same header and carry no summary.
            for (String term : firstModeTerms) {
                items.add(new ActionItem2(term.hashCode(), term));
            }
        }

        return items;
    }

    /**
     * Opens a dialog with one text field. OK passes the result to onAddConfirmed, which decides
     * the new domain's mode, and Cancel has no listener.
     */
    public final void showAddDialog() {

        DialogBuilder dialog = DialogBuilder.create(this.requireContext())
                .setMessage(this.getString(StringRes.addDomain));

        // The message differs only by whether the default mode is 2.
        int titleResId = (this.viewModel.getMode() != 2) ? StringRes.addDomainMessage : StringRes.addDomainSecondModeMessage;

        dialog.setTitle(this.getString(titleResId))
                .addEditText("", "www.example.com", 1)
                .setPositiveButton(android.R.string.ok, new DialogBuilder.ResultCallback() {
                    @Override
                    public final void onResult(android.view.View view, DialogBuilder.Result result) {

                        DomainFilterFragment.this.onAddConfirmed(view, result);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null);

        // with default mode 2, a checkbox lets the new domain take mode 3
        if (this.viewModel.getMode() == 2) {
            dialog.setCheckBox(StringRes.thirdModeOption, false);
        }

        dialog.showCentered();
    }

    /**
     * Any value other than 2 or 3, such as 0, also lands on position 0.
     */
    public final int modeToPosition(int mode) {
        // position in the three-entry choice list: modes 1, 2, 3 → 0, 1, 2
        int pos = 0;
        if (mode != 2) {
            if (mode != 3) pos = 0;
            else pos = 2;
        } else {
            pos = 1;
        }
        return pos;
    }

    /**
     * Reverse of modeToPosition: 2 → 3, 1 → 2, and any other position → 1.
     */
    public final int positionToMode(int position) {
        if (position == 2) return 3;
        if (position == 1) return 2;
        return 1;
    }

    public void onModeSelected(AdapterView parent, android.view.View view, int position, long id) {
        // The view model saves the chosen mode to settings and then refreshes its mode value.
        this.viewModel.setMode(this.positionToMode(position));
    }

    public void onAddClicked(android.view.View view, int position, IconLabelItem item) {
        this.showAddDialog();
    }

    /**
     * Pairs the new rules with the current default mode.
     */
    public void onRulesChanged(TermStore rules) {
        this.updateItems(this.buildItems(this.viewModel.getMode(), rules));
    }

    /**
     * Pairs the new mode with the view model's rules, which are null before loadRules has run;
     * buildItems then shows only the fixed rows.
     */
    public void onModeChanged(Integer mode) {
        this.updateItems(this.buildItems(mode, this.viewModel.getRules()));
    }

    public void onRemoveClicked(String domain, android.view.View anchor) {
        // The view model normalizes the domain and only touches storage if the term was present.
        this.viewModel.removeDomain(domain);
    }

    public void onDomainModeSelected(String domain, AdapterView parent, android.view.View itemView, int position, long id) {
        // Position 0–2 becomes mode 1–3 before storing.
        this.viewModel.setDomainMode(domain, this.positionToMode(position));
    }

    /**
     * Only the first text field is read, and it is passed on as typed, including when empty.
     */
    public void onAddConfirmed(android.view.View view, DialogBuilder.Result result) {

        DomainFilterViewModel viewModel = this.viewModel;
        String domain = result.editTexts[0];

        // convert UI choice to mode
        int mode;

        // Ticked box → 3; otherwise default 2 → 1 and any other default → 2. So with default 1 a
        // new domain gets mode 2, and with default 2 it gets mode 1 unless the box is ticked.
        if (result.checked) {
            mode = 3;
        } else if (this.viewModel.getMode() == 2) {
            mode = 1;
        } else {
            mode = 2;
        }

        viewModel.setDomainMode(domain, mode);
    }

}
