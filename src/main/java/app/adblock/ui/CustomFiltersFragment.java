/*
 * Lists the user's custom filter lines and lets the user add, edit, copy and delete them,
 * mirroring each change into the injected WebFilterManager. T1 reads the stored file through
 * FilterParseFunction and hands the lines to showFilters. From then on the in-memory filters list
 * is the adapter's data: every edit changes it first, then notifies the adapter, then calls the
 * repository on a background thread. Lines reach the repository through deleteFilterAsync, which
 * calls addCustomRule, and leave it through storeFilterAsync, which calls removeCustomRule.
 * Deletion from the item menu and deletion by swipe both go through confirmRemoveFilter, which
 * offers an undo.
 */
package app.adblock.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tuyafeng.support.widget.TYFActionBar;

import app.filterlist.FilterUtils;
import app.files.ActionBarUtils;
import app.files.FileSizeFormatter;
import app.files.CacheFiles;
import app.files.ThreadUtils;
import app.inject.ComponentLocator;
import app.rx.AutoDisposeConverters;
import fragment.RecyclerFragment;
import recycler.BaseRecyclerAdapter;
import recycler.RecyclerAdapter;
import recycler.TextItemLayout;
import viewholder.ViewHolder;
import res.DrawableRes;
import res.StringRes;
import ui.dialog.DialogBuilder;
import ui.drawable.IconLoader;
import undo.UndoBar;
import util.ToastUtils;
import util.ViewUtils;
import webfilter.WebFilterManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Allows viewing, updating, and deleting custom filters.
 */
public class CustomFiltersFragment extends RecyclerFragment {

    /**
     * Path of the custom filter file, resolved in T1 through CacheFiles.
     */
    public String storagePath;
    /**
     * Backing list passed to filterAdapter; index 0 is the top row, and every mutation must be
     * followed by the matching notify call.
     */
    public List<String> filters;
    public RecyclerAdapter<String> filterAdapter;

    /* dependency */ public WebFilterManager filterRepository;

    @Override
    public void T1(View view, Bundle savedInstanceState) {
        super.T1(view, savedInstanceState);
        storagePath = CacheFiles.getCustomFilterPath(z2());
        recyclerView.setLayoutManager(new LinearLayoutManager(z2()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        filters = new ArrayList<>();
        // The adapter is given this same list object, so later changes to filters show once they
        // are notified.
        filterAdapter = new FilterAdapter(TextItemLayout.create(), filters);
        // Swipes toward the start edge delete a row; drag directions are 0, so dragging is off.
        new ItemTouchHelper(
                new FilterSwipeCallback(0, ItemTouchHelper.START)
        ).attachToRecyclerView(recyclerView);
        filterAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                onFilterClick(v, position);
            }
        });
        filterAdapter.setOnItemLongClickListener(new BaseRecyclerAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(View v, final int position) {
                return showItemMenu(v, position);
            }
        });
        recyclerView.setAdapter(filterAdapter);

        // The file's lines come from FilterParseFunction and go to showFilters; errors go to
        // ThrowableTraceConsumer.
        kg.n_2.g(storagePath)
                .h(FilterParseFunction.INSTANCE)
                .k(ah.a_2.b())
                .i(jg.b_2.e())
                .l(AutoDisposeConverters.lifecycleConverter(Z0()))
                .d(new ng.e_2<List<String>>() {
                    @Override
                    public void a(List<String> lines) {
                        showFilters(lines);
                    }
                }, ThrowableTraceConsumer.INSTANCE);
    }

    @Override
    public void onActionBarCreated(TYFActionBar actionBarView) {
        super.onActionBarCreated(actionBarView);
        ActionBarUtils.setTitle(actionBarView, StringRes.custom_filters);
        // The text-only help action shows the filter help dialog through onAddLongClick.
        actionBarView.i(
                new TYFActionBar.a_2(ViewUtils.actionId(), 0, null,
                        V0(StringRes.help)),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onAddLongClick(v);
                    }
                }
        );
        // The add icon opens an empty edit dialog through onAddClick.
        actionBarView.i(
                TYFActionBar.a_2.a(
                        IconLoader.getDrawableByResId(z2(), DrawableRes.ic_add, StringRes.add_icon_description),
                        V0(StringRes.add)),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onAddClick(v);
                    }
                }
        );
    }

    public void showFilters(List<String> fileLines) {
        // Reverses the given list in place so the file's last line shows first, matching
        // addFilterLines, which inserts new lines at index 0.
        Collections.reverse(fileLines);
        filters.clear();
        filters.addAll(fileLines);
        filterAdapter.notifyDataSetChanged();
        showPlaceholder(fileLines.isEmpty());
    }

    public boolean showItemMenu(View anchor, final int position) {
        DialogBuilder.create(z2())
                .setItems(new String[]{
                        z2().getString(StringRes.copy),
                        z2().getString(StringRes.delete)
                }, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int which, long id) {
                        onItemMenuSelected(position, parent, view, which, id);
                    }
                }).showAtView(anchor
        );
        return true;
    }

    public void onItemMenuSelected(
            int position,
            AdapterView<?> parent,
            View view,
            int which,
            long id
    ) {
        // Menu index 0 copies the line and 1 deletes it, following the order of the items built in
        // showItemMenu.
        String line = filters.get(position);
        if (which == 0) { // copy
            ToastUtils.copyToClipboard(z2(), line, StringRes.filter_copied);
        } else if (which == 1) { // delete
            confirmRemoveFilter(position);
        }
    }

    public void onFilterEdited(
            boolean creatingNew,
            String currentFilter,
            int position,
            View view,
            DialogBuilder.Result result
    ) {
        // The dialog has exactly one edit field, so any other count is ignored. A null or empty
        // entry is ignored too, which leaves an existing filter unchanged.
        String[] values = result.editTexts;
        if (values.length != 1) {
            return;
        }
        String editedFilter = values[0];
        if (editedFilter == null || editedFilter.isEmpty()) {
            return;
        }
        // New text, which may hold several lines, goes to the top. An edit that leaves the text
        // unchanged does nothing.
        if (creatingNew) {
            addFilterLines(editedFilter, 0);
        } else if (!currentFilter.equals(editedFilter)) {
            // the current filter has changed
            int sizeBefore = filters.size();
            // The new lines are inserted at index 0 first, which moves the old entry down by the
            // number added. Example: editing the line at position 2 into two valid lines gives
            // added 2, so the old line now sits at 4 and is removed from there and from the
            // repository. If no new line was valid, the old one stays.
            addFilterLines(editedFilter, 0);
            int added = filters.size() - sizeBefore;
            if (added > 0) {
                filters.remove(position + added);
                filterAdapter.notifyItemRemoved(position + added);
                storeFilterAsync(currentFilter);
            }
        }
    }

    public void onFilterClick(View view, int position) {
        showEditDialog(position);
    }

    public void onAddClick(View view) {
        addNewFilter();
    }

    public void onAddLongClick(View view) {
        showAddDialog();
    }

    /**
     * Shows the filter help text; its neutral button opens the filter-writing guide through
     * openHelp. It is reached from onAddLongClick, which the help action calls.
     */
    public final void showAddDialog() {
        DialogBuilder.create(z2())
                .setMessage(StringRes.help)
                .setTitle(StringRes.filter_help)
                .setPositiveButton(android.R.string.ok, null)
                .setNeutralButton(StringRes.how_to_write_filters, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openHelp(v);
                    }
                })
                .showCentered();
    }

    /**
     * Undo path: puts the line back at the given index and re-registers it with the repository
     * through deleteFilterAsync, which calls addCustomRule.
     */
    public void insertFilterAt(String filter, int position) {
        deleteFilterAsync(filter);
        filters.add(position, filter);
        filterAdapter.notifyItemInserted(position);
        updateEmptyState();
    }

    /**
     * A negative position opens an empty dialog for new lines. Otherwise the field is prefilled
     * with the current line, which onFilterEdited compares against to detect a change.
     */
    public final void showEditDialog(final int position) {
        final boolean newFilter = position < 0;
        String rawFilter = newFilter ? "" : filters.get(position);
        final String currentFilter = rawFilter;
        DialogBuilder.create(z2())
                .setMessage(StringRes.filter)
                .addEditText(1, rawFilter, StringRes.filter, 5)
                .setPositiveButton(android.R.string.ok, new DialogBuilder.ResultCallback() {
                    @Override
                    public void onResult(View view, DialogBuilder.Result result) {
                        onFilterEdited(newFilter, currentFilter, position, view, result
                        );
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .showCentered();
    }

    /**
     * Returns silently for out-of-range positions, including the -1 that getAdapterPosition gives
     * for a row that is no longer bound.
     */
    public final void confirmRemoveFilter(final int position) {
        if (filters == null || position < 0 || position >= filters.size()) {
            return;
        }
        // The line is dropped from the list and from the repository at once, not when the undo bar
        // goes away.
        final String filter = filters.remove(position);
        storeFilterAsync(filter);
        filterAdapter.notifyItemRemoved(position);
        updateEmptyState();
        UndoBar undoBar = new UndoBar(x2(),
                W0(StringRes.filter_removed, filter),
                V0(StringRes.undo),
                new UndoBar.UndoCallback() {
                    @Override
                    public void onUndo() {
                        // Clamped with Math.min because the list may have shrunk before undo.
                        // Example: removing position 5 of 6 and then one more row leaves 4 items,
                        // so the line returns at index 4, the end.
                        insertFilterAt(filter, Math.min(position, filters.size()));
                    }
                }
        );
        undoBar.show();
    }

    /**
     * Runs removeCustomRule through ThreadUtils.runInBackgroundSafely instead of on the calling
     * thread.
     */
    public final void storeFilterAsync(final String filterLine) {
        ThreadUtils.runInBackgroundSafely(new Runnable() {
            @Override
            public void run() {
                storeFilter(filterLine);
            }
        });
    }

    public void storeFilter(String filterLine) {
        filterRepository.removeCustomRule(filterLine);
    }

    /**
     * Runs addCustomRule through ThreadUtils.runInBackgroundSafely.
     */
    public final void deleteFilterAsync(final String filterLine) {
        ThreadUtils.runInBackgroundSafely(new Runnable() {
            @Override
            public void run() {
                deleteStoredFilter(filterLine);
            }
        });
    }

    public void deleteStoredFilter(String filterLine) {
        filterRepository.addCustomRule(filterLine);
    }

    /**
     * -1 tells showEditDialog that this is a new filter.
     */
    public final void addNewFilter() {
        showEditDialog(-1);
    }

    /**
     * Opens the public guide to writing filters.
     */
    public void openHelp(View view) {
        String url = "https://help.eyeo.com/en/adblockplus/how-to-write-filters";
        FileSizeFormatter.openUrl(z2(), url);
    }

    /**
     * Splits the text on newlines and checks each line with FilterUtils.parse. Valid lines are
     * registered with the repository and inserted from position in their input order; invalid
     * lines are collected into one message. Example: lines a, bad and b inserted at 0, where bad
     * fails to parse, put a at 0 and b at 1, give added 2, and the message lists bad.
     */
    public final void addFilterLines(String multiline, int position) {
        String[] lines = multiline.split("\n");
        List<String> invalidLines = new ArrayList<>();
        int added = 0;
        for (String line : lines) {
            if (FilterUtils.parse(line) == null) {
                invalidLines.add(line);
            } else {
                deleteFilterAsync(line);
                filters.add(position + added, line);
                added++;
            }
        }
        // A single range notification covers every insertion; when added is 0 the range is empty.
        filterAdapter.notifyItemRangeInserted(position, added);
        recyclerView.C1(position);
        updateEmptyState();

        if (invalidLines.size() > 0) {
            // The header goes first, so the message reads as the header followed by one invalid
            // line per row.
            invalidLines.add(0, z2().getString(StringRes.invalid_filters_header));
            ToastUtils.showMessage(z2(), StringRes.invalid_filters_title, TextUtils.join("\n", invalidLines)
            );
        }
    }

    /**
     * Shows the placeholder exactly when the list is empty; call it after any change in size.
     */
    public final void updateEmptyState() {
        showPlaceholder(filters.isEmpty());
    }

    @Override
    public void r1(Context context) {
        super.r1(context);
        // Sets filterRepository, which every background store and delete call needs.
        ComponentLocator.componentFrom(context).inject(this);
    }

    /**
     * Binds filter items.
     */
    public class FilterAdapter extends RecyclerAdapter<String> {
        public FilterAdapter(TextItemLayout delegate, List<String> items) {
            super(delegate, items);
        }

        @Override
        public void bindItem(ViewHolder holder, String item, int position) {
            // Each row shows the raw filter line.
            holder.setText(TextItemLayout.textId, item);
        }
    }

    /**
     * Turns a swipe into the same delete-with-undo as the item menu; onMove refuses every drag.
     */
    public class FilterSwipeCallback extends ItemTouchHelper.SimpleCallback {

        public FilterSwipeCallback(int drag, int swipe) {
            super(drag, swipe);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder view, RecyclerView.ViewHolder target) {
            return false; // we don't handle drag and drop
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder view, int direction) {
            confirmRemoveFilter(view.getAdapterPosition());
        }
    }
}
