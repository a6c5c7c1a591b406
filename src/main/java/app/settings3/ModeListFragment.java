/*
 * Shows the mode settings screen: a toggle row for the global mode, an add-entry row, and the
 * stored entries grouped into sections, with dialogs to add, reassign or delete an entry. The
 * fragment owns a MultiTypeAdapter whose rows are rebuilt by buildItems and swapped in by
 * submitItems whenever either LiveData of ModeViewModel changes. User actions never edit the list
 * directly; they call into the view model, which stores the change and hands new values to the
 * LiveData that the two observers watch. Modes are the integers 1, 2 and 3, and only 3 counts as
 * strict at the global level.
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
import app.list.CheckItem;
import app.list.CheckableActionItem;
import app.list.CheckableItemDelegate;
import app.list.HeaderAdapterDelegate;
import app.list.HeaderItem;
import app.list.IconLabelItem;
import app.list.ItemBinder;
import app.list.ItemDiffCallback;
import app.list.TextItemBinder;
import app.searchterms.TermStore;
import fragment.RecyclerFragment;
import res.DrawableRes;
import res.StringRes;
import ui.dialog.DialogBuilder;
import ui.drawable.IconLoader;

public class ModeListFragment extends RecyclerFragment {

    public ModeViewModel viewModel;
    public MultiTypeAdapter adapter;

    /**
     * This method relies on viewModel already being assigned, and within this class only u1
     * assigns it. Three row types get click listeners that forward into this fragment, while
     * headers only display.
     */
    @Override
    public void T1(View view, Bundle savedInstanceState) {
        super.T1(view, savedInstanceState);

        recyclerView.setLayoutManager(new LinearLayoutManager(z2()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Starts empty, so the first submitItems diffs against an empty list and every initial row
        // arrives as an insertion.
        adapter = new MultiTypeAdapter(Collections.emptyList());

        ItemBinder checkDelegate = new CheckableItemDelegate();
        checkDelegate.setListener((view1, position, item) -> onModeToggled(view1, position, (CheckableActionItem)item));
        adapter.register(CheckableActionItem.class, checkDelegate);

        ItemBinder actionDelegate = new ActionItemDelegate();
        actionDelegate.setListener((view12, position, item) -> onEntryClicked(view12, position, (ActionItem2) item));
        adapter.register(ActionItem2.class, actionDelegate);

        ItemBinder addDelegate = new TextItemBinder();
        addDelegate.setListener((view1, position, item) -> onAddClicked(view1, position, (IconLabelItem)item));
        adapter.register(IconLabelItem.class, addDelegate);

        adapter.register(HeaderItem.class, new HeaderAdapterDelegate());
        recyclerView.setAdapter(adapter);

        observeViewModel();
        viewModel.refresh();
    }

    @Override
    public void onActionBarCreated(TYFActionBar actionBar) {
        super.onActionBarCreated(actionBar);
        ActionBarUtils.setTitle(actionBar, V0(StringRes.mode_list_title));
    }

    /**
     * The diff has to be computed against the adapter's current items before setItems replaces
     * them. The updates are dispatched only afterwards, so the notified positions refer to the new
     * list the adapter now holds.
     */
    public final void submitItems(List<Object> newItems) {
        DiffUtil.DiffResult result = DiffUtil.calculateDiff(
                new ItemDiffCallback(adapter.getItems(), newItems));
        adapter.setItems(newItems);
        result.dispatchUpdatesTo(adapter);
    }

    // Position of a stored mode in the entry dialog's choice list.
    public final int mapModeToIndex(int mode) {
        // Inverse of mapIndexToMode for modes 1 to 3: 1 gives 0, 2 gives 1 and 3 gives 2. Any
        // other value, including 0 for an entry with no mode, falls back to index 0.
        switch (mode) {
            case 2:
                return 1;
            case 3:
                return 2;
            default:
                return 0;
        }
    }

    // Stored mode for a position in the entry dialog's choice list.
    public final int mapIndexToMode(int index) {
        // Index 0 and any unexpected index map to mode 1, so a round trip through mapModeToIndex
        // turns mode 0 into 1.
        switch (index) {
            case 2:
                return 3;
            case 1:
                return 2;
            default:
                return 1;
        }
    }

    public void onModeToggled(View view, int position, CheckableActionItem item) {
        // Flips the global mode: a checked row, meaning strict mode 3, sets mode 2, and an
        // unchecked row sets 3. The list is not redrawn here; the redraw follows from setMode
        // refreshing the mode state.
        viewModel.setMode(!item.isChecked() ? 3 : 2);
    }

    public final void observeViewModel() {
        // Each observer rebuilds the whole list from its own new value plus the other value read
        // back from the view model, so a change to either one alone redraws everything.
        viewModel.getModeData().observe(Z0(),this::onModeChanged);
        viewModel.getModesData().observe(Z0(),this::onModesChanged);
    }

    public void onAddClicked(View view, int position, IconLabelItem item) {
        showAddDialog();
    }

    public void onModesChanged(TermStore scopes) {
        submitItems(buildItems(viewModel.getMode(),scopes));
    }

    public void onModeChanged(Integer mode) {
        submitItems(buildItems(mode, viewModel.getModes()));
    }

    public final void onEntryClicked(View view, int position, ActionItem2 item) {
        showEntryDialog(item.getLabel());
    }

    public final void showEntryDialog(String entry) {
        if (entry == null || entry.isEmpty())
            return;

        // The preselected choice is the entry's own mode mapped to a list index. Picking a row
        // saves it at once through onEntryItemSelected, so the OK button carries no listener of
        // its own, and the neutral button deletes the entry.
        DialogBuilder.create(z2())
                .setMessage(entry)
                .setChoiceItems(new String[] {
                        V0(StringRes.entry_choice_first),
                        V0(StringRes.entry_choice_second),
                        V0(StringRes.entry_choice_third)
                }, mapModeToIndex(viewModel.getModeFor((entry))),
                        (parent, view, position, id) ->
                                onEntryItemSelected(entry, parent, view, position, id))
                .setPositiveButton(android.R.string.ok, null)
                .setNeutralButton(StringRes.delete_entry, view -> onEntryDeleted(entry, view))
                .showCentered();
    }

    public void onEntryDeleted(String entry, View view) {
        viewModel.removeEntry(entry);
    }

    public void onEntryItemSelected(String entry, AdapterView<?> parent, View view, int position, long id) {
        viewModel.updateMode(entry, mapIndexToMode(position));
    }

    public final List<Object> buildItems(int mode, TermStore scopes) {
        List<Object> items = new ArrayList<>();
        // The first row is checked, and shows the strict subtitle, only when mode is 3; for any
        // other mode it is unchecked and shows the default subtitle.
        items.add(new CheckItem(1, V0(StringRes.mode_list_title), V0(mode == 3 ? StringRes.mode_list_strict : StringRes.mode_list_default), mode == 3));
        items.add(new IconLabelItem(2, V0(StringRes.add_entry), IconLoader.getDrawableByResId(z2(), DrawableRes.ic_add_entry, StringRes.add_entry_icon_label)));
        // With no store yet, as before refresh has run, the list holds only the two fixed rows.
        if (scopes == null)
            return items;

        // Bucket 2 entries form the first section, and its header is added only when there is at
        // least one such entry.
        List<String> bypass = scopes.getTerms(2);
        if (!bypass.isEmpty()) {
            items.add(new HeaderItem(V0(StringRes.first_section)));
            for (String scope : bypass) {
                items.add(new ActionItem2(scope.hashCode(), scope));
            }
        }

        List<String> pause = scopes.getTerms(3);
        List<String> resume = scopes.getTerms(1);
        // Buckets 3 and 1 share the second section. Bucket 3 rows come first and carry the third
        // choice's label as extra text, followed by the bucket 1 rows. The header depends on the
        // view model's current mode, not on the mode argument; for example, a global mode of 2
        // selects the alternate header.
        if (!pause.isEmpty() || !resume.isEmpty()) {
            items.add(new HeaderItem(V0(viewModel.getMode() != 2 ? StringRes.second_section : StringRes.second_section_alternate)));
            for (String scope : pause) {
                items.add(new ActionItem2(scope.hashCode(), scope, V0(StringRes.entry_choice_third)));
            }
            for (String scope : resume) {
                items.add(new ActionItem2(scope.hashCode(), scope));
            }
        }
        return items;
    }

    public final void showAddDialog() {
        DialogBuilder dlg = DialogBuilder.create(z2())
                .setMessage(V0(StringRes.add_entry))
                .setTitle(V0(viewModel.getMode() != 2 ? StringRes.mode_add_dialog_title : StringRes.mode_add_dialog_title_alternate))
                .addEditText("", "www.example.com", InputType.TYPE_CLASS_TEXT)
                .setPositiveButton(android.R.string.ok, this::onModeDialogConfirmed)
                .setNegativeButton(android.R.string.cancel, null);

        // Only in mode 2 does the dialog offer the checkbox for the third choice, and it starts
        // unchecked.
        if (viewModel.getMode() == 2)
            dlg.setCheckBox(StringRes.entry_choice_third, false);

        dlg.showCentered();
    }

    @Override
    public void u1(Bundle savedInstanceState) {
        super.u1(savedInstanceState);
        // Creates the view model through the shared factory. ViewModelProvider scopes it to this
        // fragment, so the same instance comes back for as long as the fragment's store lives.
        viewModel = new ViewModelProvider(this, ComponentLocator.getViewModelFactory()).get(ModeViewModel.class);
    }

    public void onModeDialogConfirmed(View view, DialogBuilder.Result result) {
        // A checked box means mode 3. Otherwise the entry gets the bucket opposite the global
        // mode: a global mode of 2 stores 1, and any other global mode stores 2. For example, in
        // strict mode the checkbox is not offered, so an unchecked result stores 2.
        int scopeId = result.checked ? 3 : viewModel.getMode() == 2 ? 1 : 2;
        viewModel.updateMode(result.editTexts[0], scopeId);
    }
}
