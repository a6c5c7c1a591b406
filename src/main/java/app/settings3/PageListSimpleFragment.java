/*
 * Shows a page-mode row, an add-site row and the sites held by PageViewModel grouped by priority,
 * and lets the user change the global mode and each site's priority. The fragment observes the
 * view model's mode and pages live values; a change to either rebuilds all rows from the new value
 * and the view model's current copy of the other, then updateList applies a DiffUtil pass. Tapping
 * the first row opens a default, block, allow choice for the global mode, while site rows and
 * confirmed new sites go to setPageMode or clearPage. toDialogIndex and fromDialogIndex translate
 * between the ints 1, 2, 3 and positions 0, 1, 2.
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

public class PageListSimpleFragment extends RecyclerFragment {

    /**
     * Created in onViewCreated; updateList relies on it.
     */
    public MultiTypeAdapter adapter;
    /**
     * Obtained in onCreate, before onViewCreated reads it.
     */
    public PageViewModel viewModel;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView.setLayoutManager(new LinearLayoutManager(z2()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Starting empty means the first diff inserts every row.
        adapter = new MultiTypeAdapter(Collections.emptyList());

        ItemBinder actionDelegate = new ActionItemDelegate();
        // The mode row and the site rows are both ActionItem2, so onPageClick tells them apart by
        // id.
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
        // loadPages refreshes the mode first, then groups the cached sites into buckets and hands
        // the result to pagesLive.
        viewModel.loadPages();
    }

    @Override
    public void onActionBarCreated(TYFActionBar x) {
        super.onActionBarCreated(x);
        ActionBarUtils.setTitle(x, getString(StringRes.page_mode_title));
    }

    public final void updateList(List<Object> data) {
        // The diff is taken against the old items before setItems swaps them, and the dispatch
        // then brings the adapter in line.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new ItemDiffCallback(adapter.getItems(), data));
        adapter.setItems(data);
        diffResult.dispatchUpdatesTo(adapter);
    }

    public final void observeViewModel() {
        // pagesLive starts with an explicit null, so onPagesChanged can run once with null and
        // draw only the two fixed rows.
        viewModel.getModeLive().observe(getViewLifecycleOwner(), this::onModeChanged);
        viewModel.getPagesLive().observe(getViewLifecycleOwner(), this::onPagesChanged);
    }

    public final void showPageOptions(String page) {
        // A null or empty site opens nothing.
        if (page == null || page.isEmpty()) {
            return;
        }
        // getModeFor falls back to the global mode while no pages are loaded; otherwise
        // TermStore.findBucket decides, given the global mode as its fallback argument.
        DialogBuilder.create(z2())
                .setMessage(page)
                .setChoiceItems(
                        new String[]{getString(StringRes.option_default),
                                getString(StringRes.option_block),
                                getString(StringRes.option_allow)},
                        toDialogIndex(viewModel.getModeFor(page)),
                        (parent, view, which, id) -> onOptionSelected(
                                page, parent, view, which, id))
                .setPositiveButton(android.R.string.ok, null)
                .setNeutralButton(StringRes.reset, (v) -> onDeleteConfirmed(page, v))
                .showCentered();
    }

    public final List<Object> buildItems(int mode, TermStore t) {
        List<Object> data = new ArrayList<>();
        // The summary follows the mode: 3 shows allow, 2 block, anything else default.
        data.add(new ActionItem2(1, getString(StringRes.page_mode_title), getString(mode == 3 ?
                StringRes.page_mode_allow_summary : (mode == 2 ?
                        StringRes.page_mode_block_summary : StringRes.page_mode_default_summary))));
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
                data.add(new ActionItem2(p.hashCode(), p));
            }
        }
        List<String> white = t.getTerms(3);
        List<String> generic = t.getTerms(1);
        // Buckets 3 and 1 share one section whose header depends on the view model's mode, not the
        // mode argument; a store with only bucket 2 terms gets no second header.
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
                        StringRes.add_page_site_hint_exclusive : StringRes.add_page_site_hint))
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
        // Priorities 1 and 0 both show as default, and choosing default stores 1, so 2 and 3
        // survive a round trip unchanged.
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
        // The provider is scoped to this fragment, so the same PageViewModel survives
        // configuration changes.
        ViewModelProvider provider = new ViewModelProvider(
                this, ComponentLocator.getViewModelFactory());
        viewModel = provider.get(PageViewModel.class);
    }

    // Action handlers
    public void onModeSelected(AdapterView parent, View view, int which, long p) {
        // The chosen position becomes the global mode; setMode saves it in the app settings and
        // then refreshMode hands the saved value to modeLive.
        viewModel.setMode(fromDialogIndex(which));
    }

    public void onDeleteConfirmed(String page, View view) {
        // clearPage removes the normalized site and lowers its cache priority to 0; nothing
        // happens if the site was not in the loaded buckets.
        viewModel.clearPage(page);
    }

    public void onInputConfirmed(View view, DialogBuilder.Result result) {
        // A ticked box stores 3; otherwise mode 2 stores 1 and any other mode stores 2, e.g. an
        // unticked entry in mode 3 is stored as block.
        viewModel.setPageMode(result.editTexts[0], result.checked ?
                3 : (viewModel.getMode() == 2 ?
                1 : 2));
    }

    public void onOptionSelected(String page, AdapterView parent, View view, int which, long id) {
        // The position becomes a priority; PageViewModel saves it only when its TermStore accepts
        // the term.
        viewModel.setPageMode(page, fromDialogIndex(which));
    }

    public final void onPageClick(View v, int position, ActionItem2 item) {
        // Id 1 is the page-mode row; its dialog sets no OK or reset button, so the choice callback
        // alone applies the mode through onModeSelected.
        if (item.getId() == 1) {
            DialogBuilder.create(z2())
                    .setMessage(StringRes.page_mode_title)
                    .setChoiceItems(
                            new String[]{getString(StringRes.option_default),
                                    getString(StringRes.option_block),
                                    getString(StringRes.option_allow)},
                            toDialogIndex(viewModel.getMode()),
                            this::onModeSelected
                    ).showCentered();
        } else {
            // Any other row is a site, and its label is the site string.
            showPageOptions(item.getLabel());
        }
    }

    public void onAddItemClick(View v, int position, IconLabelItem item) {
        showAddDialog();
    }

    public void onPagesChanged(TermStore n) {
        // New pages pair with the current mode; onModeChanged pairs a new mode with the current
        // pages.
        updateList(buildItems(viewModel.getMode(), n));
    }

    public void onModeChanged(Integer n) {
        updateList(buildItems(n, viewModel.getPages()));
    }

}
