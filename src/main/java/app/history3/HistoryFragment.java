/*
 * Shows the browsing history as a scrolling list under a search box, with time-based section
 * headers, an empty-state placeholder and a bottom bar holding a filter action and a go-to-top
 * action. onCreate obtains the shared HistoryViewModel, onCreateView builds the views in code, and
 * onViewCreated wires them to the model's LiveData streams and to debounced search-box text. List
 * contents flow from itemList into both the SectionIndex and the adapter, while the query and
 * scroll position are written to BundleCache under "HISTORY_CACHE" on pause and read back when the
 * view is next created.
 */
package app.history3;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.files.FaviconUtils;
import app.files.FeatureFlags;
import app.files.IntentHelper;
import app.files.ViewUtils;

import app.history2.HistoryViewModel;

import app.inject.ComponentLocator;

import app.log.Log2;

import app.rx.AutoDisposeConverters;
import app.rx.TextChangeObservables;

import sections.SectionHeaderProvider;
import sections.SectionIndex;

import app.util2.UrlUtils;

import app.view.BundleCache;

import layout.ViewAnchor;
import layout.ViewConfigurator;

import model2.HistoryItem;

import res.ColorIds;
import res.DrawableRes;
import res.Ids;
import res.StringRes;

import schedulers.MainScheduler;

import list.ListConfig;
import list.RecyclerAdapter;
import ui.recycler.SectionInfo;
import viewholder.ViewHolder;

import ui.decoration.SectionHeaderDecoration;

import ui.dialog.DialogBuilder;

import ui.drawable.IconLoader;

import ui.paging.ScrollListener;
import ui.paging.WrapperAdapter;

import ui.style.ThemeValues;

import ui.widget.ActionBar;
import ui.widget.StickyHeaderLayout;

import util.ColorUtils;
import util.DrawableUtils;
import util.StringUtils;
import util.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class HistoryFragment extends Fragment {
    /**
     * Starts enabled, but onModeChanged re-enables it only while tabPosition is 2.
     */
    public final OnBackPressedCallback backCallback = new HistoryBackCallback(true);

    /**
     * Shared by the header decoration and deleteItem, so it must stay in step with the adapter's
     * list.
     */
    public final SectionIndex sections = new SectionIndex();
    public Drawable placeholderIcon;
    public EditText searchBox;
    public RecyclerView recyclerView;
    public TextView emptyView;
    public HistoryViewModel historyViewModel;
    public RecyclerAdapter<HistoryItem> historyAdapter;
    public WrapperAdapter wrapperAdapter;
    /**
     * Reset for each new view; gates the one-time scroll restore in onHistoryLoaded and makes
     * onQueryChanged ignore text until the first list arrives.
     */
    public boolean historyLoaded = false;
    /**
     * Holds the go-to-top action (Ids.action_scroll_top), despite its name.
     */
    public ActionBar.ActionItem clearAction;
    /**
     * Holds the filter action (Ids.action_filter), despite its name.
     */
    public ActionBar.ActionItem selectAllAction;
    public ActionBar bottomBar;
    public ScrollListener scrollListener;
    public StickyHeaderLayout stickyList;

    @Override
    public void onPause() {
        // Saving before the view is torn down lets restoreState return to the same query and
        // scroll position.
        saveState();

        FeatureFlags.hideKeyboard(searchBox);
        super.onPause();
    }

    public void styleSearchBox(EditText editText) {
        // The size is taken in raw pixels from ThemeValues.getSpacing, so no sp scaling is
        // applied.
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ThemeValues.getSpacing(requireContext()));
        editText.setTextColor(ColorUtils.getColor(requireContext(), ColorIds.c_text));
        editText.setHintTextColor(ColorUtils.getColor(requireContext(), ColorIds.c_info));
        editText.setCompoundDrawablePadding(util.ViewUtils.dpToPx(requireContext(), 12.0F));
        editText.setHint(StringRes.search_page);
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);

        util.ViewUtils.setBackground(editText, IconLoader.getDrawableByResId(requireContext(), DrawableRes.search, StringRes.search_button));
    }

    public void setupRecycler(RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        {
            recyclerView.setHasFixedSize(true);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            ViewUtils.disableEdgeEffect(recyclerView);
        }
        // The decoration below reads section data through a method reference, so later setItems or
        // removeAt calls on sections are seen without re-adding it.
        sections.setHeaderProvider(new SectionHeaderProvider(requireContext()));
        SectionIndex sectionList = sections;
        SectionHeaderDecoration decoration = new SectionHeaderDecoration(requireContext(), sectionList::getSectionInfo);
        decoration.setHeaderColor(ColorUtils.getColor(requireContext(), ColorIds.c_bg));
        recyclerView.addItemDecoration(decoration);
    }

    public void setupBottomBar(ActionBar actionBar) {
        selectAllAction = new ActionBar.ActionItem(Ids.action_filter, getString(StringRes.filter_by_title));
        selectAllAction.setHighlighted(true);
        // Stays disabled until updateEmptyState sees a non-empty list while the query is empty.
        selectAllAction.setDisabled(true);
        actionBar.addRightItem(selectAllAction);
        clearAction = new ActionBar.ActionItem(Ids.action_scroll_top, getString(StringRes.go_to_top));
        actionBar.addLeftItem(clearAction);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Sizes of -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
        FrameLayout rootView = new ViewConfigurator<>(new FrameLayout(requireContext()))
                .setSize(-1, -1).getView();

        stickyList = new ViewAnchor<>(new StickyHeaderLayout(requireContext()), new ViewGroup.MarginLayoutParams(-1, -1))
                .setBottomMargin(util.ViewUtils.dpToPx(requireContext(), 48.0F))
                .applyTo(headerLayout -> headerLayout.setStickyHeaderEnabled(false)).getView();

        recyclerView = new ViewConfigurator<>(new RecyclerView(requireContext()))
                .setSize(-1, -1).setCallback(this::setupRecycler).getView();

        searchBox = new ViewAnchor<>(new EditText(requireContext()), new FrameLayout.LayoutParams(-1, -2))
                .setHorizontalMargin(util.ViewUtils.dpToPx(requireContext(), 14.0F))
                .setMargin(util.ViewUtils.dpToPx(requireContext(), 10.0F))
                .setHorizontalPadding(util.ViewUtils.dpToPx(requireContext(), 16.0F))
                .setVerticalPadding(util.ViewUtils.dpToPx(requireContext(), 10.0F))
                .setBackgroundRes(DrawableRes.bg_transparent_rounded5)
                .applyTo(this::styleSearchBox).getView();

        stickyList.addView(recyclerView);
        stickyList.setHeaderView(searchBox);

        emptyView = ViewUtils.createPlaceholderView(requireContext());
        emptyView.setVisibility(View.GONE);

        bottomBar = new ViewAnchor<>(new ActionBar(requireContext()), new FrameLayout.LayoutParams(-1, util.ViewUtils.dpToPx(requireContext(), 48.0F)))
                .setGravity(Gravity.BOTTOM)
                .applyTo(this::setupBottomBar).getView();

        // Children added later draw on top, so the empty view and bottom bar overlay the list.
        rootView.addView(stickyList);
        rootView.addView(emptyView);
        rootView.addView(bottomBar);
        return rootView;
    }

    public class HistoryAdapter extends RecyclerAdapter<HistoryItem> {

        public HistoryAdapter(ListConfig config, List<HistoryItem> list) {
            super(config, list);
        }

        @Override
        public void onInitView(View view) {
            var desc = (TextView) view.findViewById(ListConfig.subtitle);
            desc.setMaxLines(1);
            desc.setEllipsize(TextUtils.TruncateAt.END);
        }

        @Override
        public void onBindItem(ViewHolder holder, HistoryItem item, int position) {
            ImageView imageView = (ImageView) holder.findView(ListConfig.icon);
            // With no cached favicon the tinted placeholder from onViewCreated is used, so
            // onViewCreated must run before any binding.
            Uri uri = FaviconUtils.getFaviconUri(requireContext(), item.getUrl());

            if (uri == null) {
                imageView.setImageDrawable(placeholderIcon);
            } else {
                imageView.setImageURI(uri);
            }

            // Titles are cut to 256 characters; the subtitle shows only a URL prefix.
            holder.setText(ListConfig.title, StringUtils.truncate(item.getTitle(), 256));
            holder.setText(ListConfig.subtitle, UrlUtils.getUrlPrefix(item.getUrl()));
        }
    }


    // The stored timestamp is in seconds
    public static long toEpochMillis(HistoryItem item) {
        // Multiplies seconds by 1000, e.g. 90 becomes 90000; SectionIndex groups rows by this
        // value.
        return item.getUpdatedAt() * 1000L;
    }

    public void onItemClick4(View v, int pos) {
        // A plain tap passes mode 0, unlike the menu's open actions.
        historyViewModel.searchItemAt(pos, 0);
    }

    public boolean showItemMenu(View v, int pos) {
        DialogBuilder.create(v.getContext())
                .setItems(new String[]{
                        getString(StringRes.open),
                        getString(StringRes.open_in_new_tab),
                        getString(StringRes.delete),
                        getString(StringRes.copy_link),
                        getString(StringRes.share)
                }, (parent, view, menuIndex, id) -> onMenuItemSelected(pos, parent, view, menuIndex, id))
                .showAtView(v);

        return true;
    }

    public void onMenuItemSelected(int pos, AdapterView parent, View view, int menuIndex, long id) {
        // A position of -1 ends the call with no action.
        if (pos == -1) {
            return;
        }

        switch (menuIndex) {
            case 0: /* Open */
            case 1:
                // Menu index 1 (open in new tab) passes mode 1, index 0 (open) passes mode 2.
                historyViewModel.searchItemAt(pos, menuIndex == 1 ? 1 : 2);
                break;
            case 2:
                deleteItem(pos);
                break;
            case 3:
                ToastUtils.copyToClipboard(requireContext(), historyViewModel.getItemName(pos), StringRes.link_copied);
                break;
            case 4:
                IntentHelper.shareText(requireContext(), historyViewModel.getItemName(pos));
                break;
        }
    }

    /**
     * Fed by the loading LiveData: true selects mode 1 and false mode 2 for both the scroll
     * listener and the wrapper adapter.
     */
    public void applyLayoutMode(Boolean isListMode) {
        scrollListener.setMode(isListMode ? 1 : 2);
        wrapperAdapter.setMode(isListMode ? 1 : 2);
    }

    public class HistoryBackCallback extends OnBackPressedCallback {
        public HistoryBackCallback(boolean enabled) {
            super(enabled);
        }

        @Override
        public void handleOnBackPressed() {
            // A non-empty query is cleared first, which consumes the back press.
            if (searchBox.getText().length() > 0) {
                searchBox.setText("");
                searchBox.clearFocus();
            } else {
                // Disabling before re-dispatching is needed, otherwise the activity would hand the
                // press straight back to this callback.
                setEnabled(false);
                requireActivity().onBackPressed();
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        historyLoaded = false;

        placeholderIcon = IconLoader.getDrawableByResId(requireContext(), DrawableRes.b_page, StringRes.icon);
        DrawableUtils.tint(placeholderIcon, ColorUtils.getColor(view.getContext(), ColorIds.c_icon));
        ViewUtils.setShrugText(emptyView);

        // Replaces the layout manager and animator set in setupRecycler.
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        {
            recyclerView.setItemAnimator(new DefaultItemAnimator());
        }
        this.historyAdapter = new HistoryAdapter(ListConfig.defaultConfig(), new ArrayList<>());
        wrapperAdapter = new WrapperAdapter(historyAdapter);
        recyclerView.setAdapter(wrapperAdapter);
        historyAdapter.setOnItemClickListener(this::onItemClick4);
        historyAdapter.setOnItemLongClickListener(this::showItemMenu);

        Drawable icon = IconLoader.getDrawableByResId(requireContext(), DrawableRes.search, StringRes.search_button);
        if (icon != null) {
            icon.setColorFilter(ColorUtils.getColor(requireContext(), ColorIds.c_icon), PorterDuff.Mode.SRC_IN);
        }
        // Sets the search box background again, now with the icon tinted to c_icon.
        util.ViewUtils.setBackground(searchBox, icon);
        TextChangeObservables.textChanges(searchBox)
                .debounce(100, TimeUnit.MILLISECONDS)
                .observeOn(MainScheduler.mainScheduler())
                .to(AutoDisposeConverters.lifecycleConverter(getViewLifecycleOwner()))
                .subscribe(this::onQueryChanged, Log2::logError);

        bottomBar.setOnActionClickListener(this::onBottomAction);

        // All observers use the view lifecycle owner, so they are removed when the view is
        // destroyed and re-added on recreation.
        historyViewModel.itemList.observe(getViewLifecycleOwner(), this::onHistoryLoaded);
        historyViewModel.emptyState.observe(getViewLifecycleOwner(), this::updateEmptyState);
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), backCallback);

        historyViewModel.tabPosition.observe(getViewLifecycleOwner(), this::onModeChanged);
        scrollListener = new ScrollListener();
        scrollListener.setResetCallback(this::resetHistoryFilter);
        recyclerView.addOnScrollListener(scrollListener);

        historyViewModel.loading.observe(getViewLifecycleOwner(), this::applyLayoutMode);

        // Runs last so the observers above are in place before reload, loadPage or search can
        // publish results.
        restoreState(view);
    }

    public void onModeChanged(Integer mode) {
        backCallback.setEnabled(mode == 2);
    }

    public void onHistoryLoaded(List<HistoryItem> historyItems) {
        // Sections are updated before the adapter so the header decoration has matching section
        // info when rows are redrawn.
        sections.setItems(historyItems, HistoryFragment::toEpochMillis);
        historyAdapter.setItems(historyItems);

        if (historyLoaded) {
            return;
        }

        historyLoaded = true;

        BundleCache cache = BundleCache.getInstance();
        Bundle savedState = cache.get("HISTORY_CACHE");

        // Only the first delivery per view restores the cached position and pixel offset; later
        // deliveries keep the user's scroll.
        if (savedState != null && recyclerView != null && recyclerView.getLayoutManager() != null) {
            ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(
                    savedState.getInt("position", 0), savedState.getInt("offset", 0));
        }
    }

    public void resetHistoryFilter() {
        // Called by the scroll listener; mode 0 and a full reload reset the wrapper adapter's
        // paging state.
        wrapperAdapter.setMode(0);
        historyViewModel.reload();
    }

    public void updateEmptyState(Boolean isEmpty) {
        // While a query is typed, the filter action keeps the disabled state set by
        // onQueryChanged.
        if (searchBox.getText().length() == 0) {
            selectAllAction.setDisabled(isEmpty);
            bottomBar.refreshItem(selectAllAction);
        }

        emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
    }

    public void onQueryChanged(CharSequence charSequence) {
        if (historyLoaded) {
            // Filtering is disabled whenever the query is non-empty and enabled when it is
            // cleared.
            selectAllAction.setDisabled(charSequence.length() > 0);
            bottomBar.addItems(selectAllAction);

            historyViewModel.search(charSequence.toString());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        historyViewModel = new ViewModelProvider(A2(), ComponentLocator.getViewModelFactory()).get(HistoryViewModel.class);
    }

    public final void saveState() {
        if (this.recyclerView != null && recyclerView.getLayoutManager() != null) {
            BundleCache.Entry entry = BundleCache.newEntry()
                    .withKey("HISTORY_CACHE")
                    .expiresIn(180)
                    .withString("query", searchBox.getText().toString());

            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            View view = layoutManager.getChildAt(0);
            if (view != null) {
                // scrollY comes from the recycler's parent, the sticky layout, which restoreState
                // scrolls back; position is the first visible child's adapter position and offset
                // its top in pixels.
                entry.withInt("scrollY", ((ViewGroup) recyclerView.getParent()).getScrollY())
                        .withInt("position", layoutManager.getPosition(view))
                        .withInt("offset", view.getTop());
            }

            entry.commit();
        }
    }

    public final void deleteItem(int pos) {
        // A null result means nothing was removed, so the section index and adapter are left
        // untouched.
        var item = historyViewModel.removeItem(pos);
        if (item == null) {
            return;
        }
        // Section info is read before removeAt, which shifts later positions down by one.
        SectionInfo sectionInfo = sections.getSectionInfo(pos);
        sections.removeAt(pos);
        historyAdapter.notifyItemRemoved(pos);
        if (sectionInfo.startsSection()) {
            // When the removed row began a section, the row before it is re-bound with payload
            // false so its decoration is redrawn.
            historyAdapter.notifyItemChanged(pos - 1, false);
        }
    }

    public final void restoreState(View rootView) {
        BundleCache cache = BundleCache.getInstance();
        Bundle savedState = cache.get("HISTORY_CACHE");

        if (savedState == null) {
            // With no cached entry the full history is reloaded instead.
            historyViewModel.reload();
            return;
        }

        stickyList.setScrollY(savedState.getInt("scrollY", 0));

        String query = savedState.getString("query", "");
        // Setting the text also fires the debounced text stream, which reaches onQueryChanged only
        // once historyLoaded is true.
        searchBox.setText(query);
        if (query.isEmpty()) {
            // Load enough items to reach the saved scroll position
            int position = savedState.getInt("position");
            // Loads at least 120 rows, or 20 past the saved position: position 300 loads 320,
            // position 50 loads 120.
            historyViewModel.loadPage(Math.max(120, position + 20));
        } else {
            historyViewModel.search(query);
        }
    }

    public void onBottomAction(View button, ActionBar.ActionItem actionItem) {
        final int viewId = actionItem.getItemId();

        if (viewId == Ids.action_filter) {
            loadFilterOptions();
        } else if (viewId == Ids.action_scroll_top) {
            historyViewModel.scrollTop();
        }
    }

    public final void loadFilterOptions() {
        // Bucket results go to showFilterDialog; errors are logged at info level; the subscription
        // ends with the view lifecycle.
        historyViewModel.observeBuckets()
                .to(AutoDisposeConverters.lifecycleConverter(getViewLifecycleOwner()))
                .subscribe(this::showFilterDialog, Log2::logInfo);
    }

    public void showFilterDialog(List<Pair<Long, Integer>> items) {
        ArrayList<DialogBuilder.Item> itemList = new ArrayList<>();
        String[] weeks = new String[]{getString(StringRes.today), getString(StringRes.last_7_days),
                getString(StringRes.last_30_days), getString(StringRes.this_month), getString(StringRes.earlier)};
        int last = 0;
        // A bucket is listed only when its count is non-zero and differs from the last listed
        // count: counts [3, 0, 3, 7] give rows for indexes 0 and 3, since index 2 repeats 3.
        for (int i = 0, size = items.size(); i < size; i++) {
            if (items.get(i).second != 0 && items.get(i).second != last) {
                last = items.get(i).second;
                // The row id is the bucket index i, later used by removeItem to look the bucket up
                // again.
                itemList.add(new DialogBuilder.Item(i, getString(StringRes.month_and_count_title, weeks[i], last)));
            }
        }
        // Reversing shows the last bucket first, so the list positions no longer match bucket
        // indexes.
        Collections.reverse(itemList);
        DialogBuilder.create(requireContext())
                .setMessage(StringRes.actions)
                .setItems(itemList, (parent, view, position, id) -> showEditDialog(itemList, items, parent, view, position, id))
                .showAtView(bottomBar.getItemView(Ids.action_filter));
    }

    public void showEditDialog(List<DialogBuilder.Item> itemList, List<Pair<Long, Integer>> items, AdapterView parent, View view, int position, long id) {
        DialogBuilder.create(requireContext())
                .setMessage(StringRes.actions)
                .setTitle(itemList.get(position).getText())
                .setPositiveButton(android.R.string.ok, (DialogBuilder.ResultCallback) (button, result) -> removeItem(items, itemList, position, button, result))
                .setNegativeButton(android.R.string.cancel, null)
                .showAtView(bottomBar.getItemView(Ids.action_filter));
    }

    public void removeItem(List<Pair<Long, Integer>> items, List<DialogBuilder.Item> itemList, int position, View button, DialogBuilder.Result result) {
        // The row id maps the reversed list position back to its bucket: choosing the top row of
        // [3, 0] gives index 3, and items.get(3).first is passed to deleteItem.
        final int index = itemList.get(position).getId();
        historyViewModel.deleteItem(items.get(index).first);
    }
}
