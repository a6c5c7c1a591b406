/*
 * Runs the recycle bin screen for hidden vault files. loadData hands a LoadDataTask to
 * VaultRepository.executor, and RecycleHandler copies the list it posts back into allItems, which
 * is the full set, and visibleItems, which the adapter shows and which search narrows. Selection
 * is stored in the static map AppConstants.selectedItems, keyed by file path and holding the
 * hidden path. That map is shared with restore, delete and select-all. Restore and delete run as
 * background tasks. Once a restore finishes or a refresh event arrives, removeDeletedItems drops
 * the selected entries, clears both modes and redraws. Destroying the activity enqueues one
 * BackupWorker request.
 */
package gallery.hidepictures.photovault.lockgallery.p137zl.activities;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.airbnb.lottie.LottieAnimationView;
import com.zennolix.common.view.SafeGridLayoutManager;
import com.zennolix.fingerprint.protector.master.R;

import gallery.hidepictures.photovault.lockgallery.p137zl.content.BackupWorker;
import gallery.hidepictures.photovault.lockgallery.p137zl.views.AlertTipView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.privatefolder.LoadDataTask;
import app.privatefolder.VaultFile;
import app.privatefolder.VaultRepository;
import app.privatefolder.AppConstants;

import app.config.Analytics;
import app.config.LocaleUtils;
import app.config.AppLogger;

import app.helpers.SpacingItemDecoration;
import app.helpers.ToastUtils;
import app.helpers.ViewUtils;
import app.helpers.DeleteTask;

import app.storage.StorageAccessActivity;
import app.gallery.adapter.RecycleFolderAdapter;
import app.dialog2.ProgressDialogHelper;
import app.dialog3.PrivateConfirmDialog;
import app.task2.BackupTask;
import app.ui2.LogHelper;
import app.ui2.BackgroundTask;
import app.common.utils.AppUtils;
import app.result.Unit;
import functional.Function;
import functional.Supplier;
import popup.MorePopupMenu;
import menu.MenuItemBean;
import listener.ProgressListener;
import events.RefreshEvent;
import x3.RefreshListener;
import x3.ScrollListener;
import recycle.RecycleItemCallback;
import x3.DeleteCallback;

public class RecycleFolderActivity extends StorageAccessActivity implements
        View.OnClickListener {

    /**
     * Request code that onActivityResult checks before it refreshes the select-all state, the
     * action buttons and the title.
     */
    public static final int PERMISSION_LOAD = 52130;
    /**
     * Message code that RecycleHandler acts on. Messages with any other `what` are ignored.
     */
    private static final int WHAT_GET_DATA = 295;
    public RecycleFolderAdapter adapter;
    public RecyclerView recyclerView;
    /**
     * Handed to each LoadDataTask and set to true just before the task is queued, so that task and
     * this activity share one flag.
     */
    public AtomicBoolean loading = new AtomicBoolean(false);
    /**
     * True while the search action view is expanded. It changes the empty-view text, hides the tip
     * and disables pull-to-refresh.
     */
    public boolean isSearching = false;
    /**
     * True while the user is picking files. Each change goes through setSelectMode, which also
     * clears the shared selection.
     */
    public boolean isSelectMode = false;
    public RelativeLayout contentView;
    public LinearLayout defaultView;
    public AppCompatTextView restoreButton, deleteButton;
    public TextView defaultText;
    public SwipeRefreshLayout refreshLayout;
    public TextView selectAllText;
    public AlertTipView tipView;
    public DeleteTask deleteTask;
    public TextView titleText;
    public ProgressDialogHelper progressDialog;
    /**
     * Rebuilt with two entries, select and restore all, each time the more menu is opened.
     */
    public final ArrayList<MenuItemBean> menuItems = new ArrayList<>();
    public ActionBar actionBar;
    public Toolbar toolbar;
    public MenuItem searchMenuItem;
    /**
     * allItems always holds the full loaded list. visibleItems is the list object given to the
     * adapter; it is cleared and refilled in place, and adapter.files is pointed back at it after
     * each change.
     */
    public ArrayList<VaultFile> visibleItems = new ArrayList<>(),
            allItems = new ArrayList<>();
    /**
     * Holds only a weak reference to this activity, so a load message that arrives after the
     * activity is gone is dropped.
     */
    public final RecycleHandler handler = new RecycleHandler(this);
    public LinearLayout loadingView;
    /**
     * Progress listener passed to every BackupTask started by restoreFiles.
     */
    public ProgressListener restoreCallback = new RestoreCallback();

    public final void loadData() {
        // The flag is raised before the task is queued, so the task sees it set from the start.
        loading.set(true);
        AppLogger.logToFile("RecycleFolderActivity-loadData");
        VaultRepository.executor.execute(new LoadDataTask(loading, handler));
    }

    /**
     * With empty true, shows the placeholder and hides the list and tip. The text depends on
     * search mode, so a search with no matches reads differently from an empty bin. With empty
     * false, shows the list, and the tip only outside search.
     */
    public final void updateEmptyView(boolean empty) {
        if (empty) {
            defaultView.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.GONE);
            tipView.setVisibility(View.GONE);
            if (isSearching) {
                defaultText.setText(getResources().getString(R.string.no_result_found));
            } else {
                defaultText.setText(getResources().getString(R.string.recycle_bin_is_empty));
            }
        } else {
            defaultView.setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);
            if (isSearching) {
                tipView.setVisibility(View.GONE);
            } else {
                tipView.setVisibility(View.VISIBLE);
            }
        }
    }

    public final void setSelectMode(boolean checked) {
        // The shared selection is cleared on both entering and leaving select mode, so each
        // selection session starts at zero.
        AppConstants.selectedItems.clear();
        isSelectMode = checked;
        if (isSelectMode) {
            // Pull-to-refresh is disabled while selecting so a reload cannot replace the lists
            // under the current selection.
            refreshLayout.setEnabled(false);
            tipView.setVisibility(View.GONE);
        } else {
            refreshLayout.setEnabled(true);
            tipView.setVisibility(View.VISIBLE);
            // The restore and delete buttons are hidden only on exit. On entry they stay hidden
            // until updateButtons sees at least one selected item.
            restoreButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
        }
    }

    /**
     * Unlike setSelectMode, this leaves the selection map and the action buttons untouched and
     * only switches refresh and tip visibility.
     */
    public final void setSearchMode(boolean checked) {
        isSearching = checked;
        if (isSearching) {
            refreshLayout.setEnabled(false);
            tipView.setVisibility(View.GONE);
        } else {
            refreshLayout.setEnabled(true);
            tipView.setVisibility(View.VISIBLE);
        }
    }

    public final void dismissProgress() {
        // Clears the reference after dismissing, so calling this twice, for example from both
        // restore callbacks and onDestroy, does nothing the second time.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public void scheduleBackup() {
        // Each call queues a new one-time BackupWorker request through WorkManager using the
        // application context.
        WorkManager.getInstance(getApplicationContext()).enqueue(OneTimeWorkRequest.from(BackupWorker.class));
    }

    /**
     * Handles back in search or select mode. In search plus select, it leaves selection but keeps
     * search state: tip hidden, refresh off, search view expanded again. In select mode alone, it
     * restores the title, resets the adapter and rebuilds the menu. In search without selection,
     * none of these branches runs.
     */
    public final void handleBackPress() {
        if (isSearching) {
            if (isSelectMode) {
                setSelectMode(false);
                // setSelectMode(false) just showed the tip and enabled refresh, so both are
                // reverted here because search is still active.
                tipView.setVisibility(View.GONE);
                refreshLayout.setEnabled(false);
                searchMenuItem.expandActionView();
            }
        } else {
            if (isSelectMode) {
                resetTitle();
                setSelectMode(false);
                setAdapterState(false, false);
                invalidateOptionsMenu();
            }
        }
    }

    public final void showProgress(int message) {
        // The dialog is built only while the activity is alive, so progressDialog can stay null
        // when the activity is finishing.
        if (!isFinishing() && !isDestroyed()) {
            progressDialog = new ProgressDialogHelper(this, message, 1);
        }
    }

    /**
     * The adapter reads these two flags when it rebinds, so notifyDataSetChanged follows every
     * change.
     */
    public final void setAdapterState(boolean select, boolean search) {
        adapter.selectionMode = select;
        adapter.showTitle = search;
        adapter.notifyDataSetChanged();
    }

    /**
     * Static copy of setAdapterState taking the activity explicitly, used by the menu and search
     * listeners.
     */
    public static void setAdapterStateOf(RecycleFolderActivity activity, boolean select, boolean search) {
        activity.adapter.selectionMode = select;
        activity.adapter.showTitle = search;
        activity.adapter.notifyDataSetChanged();
    }

    /**
     * deleteAll chooses between the empty-bin texts and the single-delete texts. The DeleteAllTask
     * given to the dialog carries the same flag and decides which paths get deleted.
     */
    public final void showDeleteConfirm(boolean deleteAll) {
        String title = getResources()
                .getString(deleteAll ? R.string.delete_all : R.string.delete);
        String message = getResources()
                .getString(deleteAll ? R.string.empty_recycle_bin_toast : R.string.delete_hide_file);
        new PrivateConfirmDialog(this, title, message,
                R.string.delete, R.drawable.bg_recycle_delete_selector, R.string.cancel,
                true, new DeleteAllTask(deleteAll));
        Analytics.logSelectContent(RecycleFolderActivity.this, "recycle_file_deall_show", "");
    }

    public final void updateButtons() {
        // Both buttons appear together once at least one file is selected, and both hide when the
        // map is empty.
        if (AppConstants.selectedItems.size() > 0) {
            restoreButton.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            restoreButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
        }
    }

    /**
     * With restoreAll, every file in allItems replaces the selection, so removeDeletedItems later
     * prunes the whole list. Otherwise only files in visibleItems whose path is selected are
     * restored. For example, with three files shown and one selected, one file goes to BackupTask.
     */
    public final void restoreFiles(boolean restoreAll) {
        ArrayList<VaultFile> items;
        if (restoreAll) {
            showProgress(R.string.restoring);
            // The selection is rebuilt from allItems so that the later cleanup matches exactly the
            // restored set.
            AppConstants.selectedItems.clear();
            for (VaultFile item : allItems) {
                AppConstants.selectedItems.put(item.path, item.hiddenPath);
            }
            items = allItems;
            VaultRepository.executor.execute(new BackupTask(items, this, restoreCallback, 5));
            return;
        }
        items = new ArrayList<>();
        if (visibleItems != null) {
            for (VaultFile file : visibleItems) {
                if (AppConstants.selectedItems.containsKey(file.path)) {
                    items.add(file);
                }
            }
        }
        // Returns before showing any progress when no shown file is selected. This happens, for
        // example, when the selection holds only paths that the current search hides.
        if (items.isEmpty()) {
            return;
        }
        showProgress(R.string.restoring);
        VaultRepository.executor.execute(new BackupTask(items, this, restoreCallback, 5));
    }

    /**
     * Used after a restore or a refresh event. It drops every file whose path is in the shared
     * selection, then puts the screen back in normal browse mode.
     */
    public final void removeDeletedItems() {
        // Create an iterator for allItems
        Iterator<VaultFile> iterator = allItems.iterator();

        // Iterate through allItems
        while (iterator.hasNext()) {
            VaultFile item = iterator.next();
            if (AppConstants.selectedItems.containsKey(item.path)) {
                iterator.remove(); // Safely remove item
            }
        }

        // Reset states
        setSelectMode(false);
        // Search mode is cleared here as well, so the full list comes back even if the operation
        // started from filtered results.
        setSearchMode(false);
        resetTitle();
        invalidateOptionsMenu();
        updateButtons();
        // Cleared only after the loop above has used the map to decide which items to remove.
        AppConstants.selectedItems.clear();

        // Update visibleItems with the updated allItems
        visibleItems.clear();
        // visibleItems is refilled from the pruned allItems, so any search filter is dropped.
        visibleItems.addAll(allItems);
        adapter.files = visibleItems;
        setAdapterState(false, false);

        // Update empty view
        updateEmptyView(allItems.size() == 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reacts only to a successful result for PERMISSION_LOAD. Every other request code or
        // result is passed to the superclass only.
        if (requestCode == PERMISSION_LOAD && resultCode == RESULT_OK) {
            if (adapter != null) {
                // Select-all is shown as on when the selected count is at least the full list
                // size.
                ViewUtils.setSelectAllState(selectAllText, AppConstants.selectedItems.size() >= allItems.size());
                updateButtons();
                adapter.notifyDataSetChanged();
            }
            updateSelectedTitle(String.valueOf(AppConstants.selectedItems.size()));
        }
    }

    @Override
    public void onClick(View v) {
        // Restore acts on the current selection. Delete first checks that the selection is not
        // empty.
        int id = v.getId();
        if (id == R.id.recycle_btn_restore) {
            Analytics.logSelectContent(RecycleFolderActivity.this, "recycle_file_restore", "");
            restoreFiles(false);
        } else if (id == R.id.recycle_btn_delete) {
            Analytics.logSelectContent(RecycleFolderActivity.this, "recycle_file_delete", "");
            if (AppConstants.selectedItems.isEmpty()) {
                return;
            }
            // Selecting as many files as allItems holds is treated as deleting everything. For
            // example, 5 selected out of 5 gives the empty-bin confirmation.
            showDeleteConfirm(AppConstants.selectedItems.size() >= allItems.size());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycle_folder);

        // A standalone title view is installed as the action bar's custom view. Its text is
        // switched between the bin title and the selected count.
        titleText = new TextView(this);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimension(R.dimen.cm_sp_18));
        FrameLayout.LayoutParams titleTextLp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleTextLp.gravity = Gravity.START;
        titleText.setLayoutParams(titleTextLp);
        // The font key "2" is passed to AppUtils.getCachedFont as it stands.
        titleText.setTypeface(AppUtils.getCachedFont(this, "2"));
        titleText.setGravity(Gravity.START | Gravity.CENTER);
        titleText.setTextColor(Color.BLACK);
        titleText.setMaxLines(2);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        titleText.setText(getResources().getString(R.string.recycle_bin));
        titleText.setLineSpacing(0, 0.8f);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.recycle_bin));

        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        // These three ActionBar calls use names as they stand, each with a fixed flag, before the
        // custom title view is attached.
        actionBar.x(false);
        actionBar.u(true);
        actionBar.v(true);
        actionBar.setCustomView(titleText);

        resetTitle();

        recyclerView = (RecyclerView) findViewById(R.id.recycle_list);
        restoreButton = (AppCompatTextView) findViewById(R.id.recycle_btn_restore);
        deleteButton = (AppCompatTextView) findViewById(R.id.recycle_btn_delete);
        tipView = (AlertTipView) findViewById(R.id.recycle_tip_lly);
        loadingView = findViewById(R.id.loading_view);
        LottieAnimationView lottieView = loadingView.findViewById(R.id.loading_view_lottie);
        // Shrinks the Lottie animation to 35% of its size. The loading overlay stays visible until
        // the first data message hides it.
        lottieView.setScale((float) 0.35);
        loadingView.setVisibility(View.VISIBLE);

        // Highlight the "30" of the tip text
        String tipText = getString(R.string.files_permanently_deleted_30_days);
        // If the translated string has no "30", the tip keeps whatever text its layout sets.
        int daysIndex = tipText.indexOf("30");
        if (daysIndex != -1) {
            SpannableString tipSpan = new SpannableString(tipText);
            // The span covers exactly the two characters at daysIndex and daysIndex + 1.
            tipSpan.setSpan(new ForegroundColorSpan(getColor(R.color.white)),
                    daysIndex, daysIndex + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            tipView.setAlertTip(tipSpan);
        }

        contentView = (RelativeLayout) findViewById(R.id.recycle_content_view);
        defaultView = (LinearLayout) findViewById(R.id.recycle_default_view);
        defaultText = (TextView) findViewById(R.id.recycle_default_tv);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setEnabled(true);
        ViewUtils.setupSwipeRefresh(refreshLayout);

        restoreButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

        // Starts outside select mode, which also clears any selection left in the shared static
        // map.
        setSelectMode(false);
        refreshLayout.setOnRefreshListener(new RefreshListener(this));
        recyclerView.setOnScrollListener(new ScrollListener(this));

        // The tip stays hidden until the first load result calls updateEmptyView.
        tipView.setVisibility(View.GONE);
        // Three-column grid. The spacing decoration is given the same column count of 3.
        recyclerView.setLayoutManager(new SafeGridLayoutManager(this, 3));
        recyclerView.addItemDecoration(new SpacingItemDecoration(getResources().getDimensionPixelSize(R.dimen.cm_dp_2), 3));
        // The adapter is given visibleItems, the list later refilled in place by the handler, the
        // search listener and removeDeletedItems.
        adapter = new RecycleFolderAdapter(this, visibleItems);
        recyclerView.setAdapter(adapter);
        adapter.listener = new RecycleItemCallback(this);

        // Loading starts only after the adapter and handler are ready to receive the result.
        loadData();
        Analytics.logSelectContent(RecycleFolderActivity.this, "recycle_file_show", "");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (menu != null) {
            // The menu is cleared and inflated again on every invalidateOptionsMenu, so item
            // visibility always follows the current lists and modes.
            menu.clear();
        }
        getMenuInflater().inflate(R.menu.menu_private_recycle, menu);
        searchMenuItem = menu.findItem(R.id.menu_recycle_search);
        MenuItem deleteItem = menu.findItem(R.id.menu_recycle_delete);
        MenuItem moreItem = menu.findItem(R.id.menu_recycle_more);
        MenuItem selectAllItem = menu.findItem(R.id.select_all);

        View selectAllView = selectAllItem.getActionView();
        selectAllText = selectAllView.findViewById(R.id.tv_select_all);

        // Here select-all is compared with visibleItems, while onActivityResult compares it with
        // allItems.
        ViewUtils.setSelectAllState(selectAllText, AppConstants.selectedItems.size() >= visibleItems.size());

        // Example: with files present and no mode active, search, delete and more are shown and
        // select-all is hidden. In select mode only select-all is shown. With no files, none are
        // shown.
        boolean hasItems = visibleItems != null && !visibleItems.isEmpty();
        searchMenuItem.setVisible(hasItems && !isSelectMode && !isSearching);
        deleteItem.setVisible(hasItems && !isSelectMode && !isSearching);
        moreItem.setVisible(hasItems && !isSelectMode && !isSearching);
        selectAllItem.setVisible(hasItems && isSelectMode);

        // A new listener is attached to the select-all text each time the menu is rebuilt.
        selectAllText.setOnClickListener(new SelectAllClickListener());

        boolean isRTL = LocaleUtils.isRtlLanguage(this);

        SearchView searchView = (SearchView) searchMenuItem.getActionView();
        searchView.setIconified(true);
        searchView.setQueryHint(getResources().getString(R.string.search));
        searchView.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);

        SearchView.SearchAutoComplete searchText = searchView.findViewById(R.id.search_src_text);
        searchText.setTextColor(Color.WHITE);
        searchText.setHintTextColor(getColor(R.color.gray_707285));
        searchText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        searchText.setTypeface(Typeface.DEFAULT_BOLD);
        searchText.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        // Search text and its edit frame follow the locale's layout direction, and the frame's
        // left margin is set to zero.
        searchText.setLayoutDirection(isRTL ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);

        LinearLayout searchPlate = (LinearLayout) searchView.findViewById(R.id.search_edit_frame);
        searchPlate.setLayoutDirection(isRTL ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
        ((LinearLayout.LayoutParams) searchPlate.getLayoutParams()).leftMargin = 0;

        SearchManager searchManager = (SearchManager) getApplicationContext()
                .getSystemService(Context.SEARCH_SERVICE);
        // Searchable info is set only when the search service is available.
        if (null != searchManager) {
            searchView.setSearchableInfo(searchManager
                    .getSearchableInfo(getComponentName()));
        }

        toolbar.setCollapseIcon(R.drawable.lock_ic_toolbar_back);

        // Expanding and collapsing the search item is how search mode is entered and left.
        searchMenuItem.setOnActionExpandListener(new ExpandListener(deleteItem, moreItem, selectAllItem));
        searchView.setOnQueryTextListener(new QueryListener());

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
            refreshLayout.destroyDrawingCache();
            refreshLayout.clearAnimation();
        }
        dismissProgress();
        if (handler != null) {
            handler.removeCallbacks(null);
        }
        scheduleBackup();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back in a mode is consumed by handleBackPress. Otherwise the activity finishes. In both
        // cases false is returned without calling the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isSelectMode || isSearching) {
                handleBackPress();
                return false;
            } else {
                finish();
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Tapping the search item itself does nothing here; the expand listener reacts to it
        // instead.
        if (itemId != R.id.menu_recycle_search) {
            if (itemId == R.id.menu_recycle_delete) {
                // The toolbar delete always asks to empty the whole bin, whatever is selected.
                showDeleteConfirm(true);
            } else if (itemId == R.id.menu_recycle_more) {
                Analytics.logSelectContent(RecycleFolderActivity.this, "recycle_file_more", "");
                View view = findViewById(R.id.menu_recycle_more);
                this.invalidateOptionsMenu();
                menuItems.clear();
                menuItems.add(new MenuItemBean(0, R.string.select, false, false, false, false));
                menuItems.add(new MenuItemBean(0, R.string.restore_all_files, false, false, false, false));
                (new MorePopupMenu(this, view, menuItems, true, 0.0F, new Function() {
                    @Override
                    public final Object apply(Object object) {
                        // The popup passes the string resource id of the chosen entry, and that id
                        // is matched against the two entries built above.
                        int id = (Integer) object;
                        if (id == R.string.select) {
                            Analytics.logSelectContent(RecycleFolderActivity.this, "recycle_file_select", "");
                            // Search mode is cleared before select mode is set, so the two modes
                            // never start together from this menu.
                            setSearchMode(false);
                            setSelectMode(true);
                            ViewUtils.setSelectAllState(selectAllText, false);
                            invalidateOptionsMenu();
                            updateSelectedTitle(String.valueOf(AppConstants.selectedItems.size()));
                            setAdapterState(true, false);
                            return null;
                        }

                        if (id == R.string.restore_all_files) {
                            Analytics.logSelectContent(RecycleFolderActivity.this, "recycle_file_resore_all", "");
                            restoreFiles(true);
                        }
                        return null;
                    }
                })).show();
            } else if (itemId == android.R.id.home) {
                // Up works like back: it leaves a mode if one is active, and otherwise finishes
                // the activity.
                if (isSelectMode || isSearching) {
                    handleBackPress();
                    return true;
                } else {
                    // After finish, control still falls through to the superclass handler below.
                    finish();
                }
            }
        }
        return super.onOptionsItemSelected(item);

    }

    /**
     * Delivered through EventBus on the main thread, so both lists and the adapter are changed on
     * the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshList(final RefreshEvent event) {
        // Only positive ids are handled. Every file whose mediaId equals the event id is dropped,
        // then removeDeletedItems also drops the selected files and resets modes.
        if (event != null && event.id > 0L) {
            ArrayList<VaultFile> updatedItems = allItems;
            if (updatedItems != null && !updatedItems.isEmpty()) {
                Iterator<VaultFile> iterator = updatedItems.iterator();
                while (iterator.hasNext()) {
                    if (iterator.next().mediaId == event.id) {
                        iterator.remove();
                    }
                }
            }
            // updatedItems is the same object as allItems, so this assignment keeps the reference
            // unchanged.
            this.allItems = updatedItems;
            visibleItems.clear();
            visibleItems.addAll(allItems);
            removeDeletedItems();
        }
    }

    public final void updateSelectedTitle(String count) {
        // Example: count "3" is formatted into the x_selected string, and the result replaces the
        // bin title.
        String title = getString(R.string.x_selected, count);
        titleText.setText(title);
    }

    public final void resetTitle() {
        titleText.setText(getResources().getString(R.string.recycle_bin));
    }

    /**
     * Toggles between selecting everything the adapter shows and clearing the whole selection. It
     * then syncs the toggle, the count title and the buttons through the activity held by the
     * adapter's listener.
     */
    public class SelectAllClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            RecycleFolderAdapter adapter = RecycleFolderActivity.this.adapter;
            if (adapter == null) {
                return;
            }

            boolean isAllSelected;
            // Fewer selected than shown selects all of adapter.files, which during a search is
            // the filtered list. Otherwise the whole selection is cleared.
            if (AppConstants.selectedItems.size() < adapter.getItemCount()) {
                isAllSelected = true;
                for (VaultFile it : adapter.files) {
                    AppConstants.selectedItems.put(it.path, it.hiddenPath);
                }
                adapter.notifyDataSetChanged();
            } else {
                isAllSelected = false;
                AppConstants.selectedItems.clear();
                adapter.notifyDataSetChanged();
            }

            if (adapter.listener != null) {
                RecycleItemCallback recycleListener = (RecycleItemCallback) adapter.listener;
                ViewUtils.setSelectAllState(recycleListener.activity.selectAllText, isAllSelected);
                recycleListener.activity.updateSelectedTitle(String.valueOf(AppConstants.selectedItems.size()));
                recycleListener.activity.updateButtons();
            }
        }
    }

    /**
     * Holds the three menu items created by the same menu inflation, so expanding search can hide
     * them directly.
     */
    public class ExpandListener implements MenuItem.OnActionExpandListener {
        public final MenuItem deleteItem;
        public final MenuItem moreItem;
        public final MenuItem selectAllItem;

        public ExpandListener(MenuItem deleteItem, MenuItem moreItem, MenuItem selectAllItem) {
            this.deleteItem = deleteItem;
            this.moreItem = moreItem;
            this.selectAllItem = selectAllItem;
        }

        @Override
        public boolean onMenuItemActionExpand(MenuItem item) {
            Analytics.logSelectContent(RecycleFolderActivity.this, "recycle_file_search", "");
            deleteItem.setVisible(false);
            moreItem.setVisible(false);
            selectAllItem.setVisible(false);
            setSearchMode(true);
            setAdapterStateOf(RecycleFolderActivity.this, false, true);
            return true;
        }

        @Override
        public boolean onMenuItemActionCollapse(MenuItem item) {
            setSearchMode(false);
            adapter.files = visibleItems;
            invalidateOptionsMenu();
            resetTitle();
            setAdapterStateOf(RecycleFolderActivity.this, false, false);
            return true;
        }
    }

    /**
     * Filters file names as the query changes. Method b ignores its query and returns false.
     */
    public class QueryListener implements SearchView.OnQueryTextListener {
        @Override
        public boolean b(String query) {
            return false;
        }

        @Override
        public boolean a(String query) {
            if (isSelectMode && isSearching) {
                return false;
            }
            visibleItems.clear();
            // The filter always reads from allItems, never from the already filtered list, so
            // deleting characters widens the results again.
            visibleItems.addAll(searchInList(visibleItems, allItems, query));

            adapter.files = visibleItems;
            // An empty match shows the no-results placeholder, because isSearching is true while
            // the search view is open.
            updateEmptyView(visibleItems.isEmpty());
            setAdapterStateOf(RecycleFolderActivity.this, false, true);
            return false;
        }

        /**
         * The targetList argument is replaced by a fresh list, so the caller's list is never read.
         * An empty query copies all of sourceList. Otherwise matching uses String.contains, which
         * is case sensitive: "IMG" matches "IMG_1.jpg" and "img" does not.
         */
        private ArrayList<VaultFile> searchInList(ArrayList<VaultFile> targetList, ArrayList<VaultFile> sourceList, String query) {
            targetList = new ArrayList<>();
            ArrayList<VaultFile> result = sourceList;
            if (!query.equals("")) {
                result = new ArrayList<>();
                if (sourceList != null && sourceList.size() > 0) {
                    for (VaultFile item : sourceList) {
                        if (item.name.contains(query)) {
                            result.add(item);
                        }
                    }
                }
            }
            targetList.addAll(result);
            return targetList;
        }
    }

    /**
     * Given to each BackupTask started by restoreFiles. onStart hides progress, prunes the
     * selected files, sends a log event and shows the restored toast. onFinish only hides
     * progress.
     */
    public class RestoreCallback implements ProgressListener {
        @Override
        public void onStart() {
            dismissProgress();
            removeDeletedItems();
            // oj.c_2.c() is passed to LogHelper.sendEvent as it stands.
            LogHelper.sendEvent(oj.c_2.c());
            ToastUtils.showToastText(RecycleFolderActivity.this, getResources()
                    .getString(R.string.restored_successfully), false, false);
        }

        @Override
        public void onFinish() {
            dismissProgress();
        }

        @Override
        public void onProgress(int current, int total) {
            // Progress updates are applied only while the activity is alive.
            if (!isFinishing() && !isDestroyed()) {
                progressDialog.updateProgress(current, total);
            }
        }
    }

    /**
     * Passed to the confirm dialog as its action, carrying the deleteAll flag chosen when the
     * dialog was built.
     */
    public class DeleteAllTask implements Supplier<Unit> {
        public final boolean deleteAll;

        public DeleteAllTask(boolean deleteAll) {
            this.deleteAll = deleteAll;
        }

        @Override
        public Unit get() {
            Analytics.logSelectContent(RecycleFolderActivity.this, "recycle_file_deall", "");
            // For delete-all, the selection is rebuilt from allItems first, so the path list below
            // covers the whole bin.
            if (this.deleteAll) {
                AppConstants.selectedItems.clear();
                for (VaultFile item : allItems) {
                    AppConstants.selectedItems.put(item.path, item.hiddenPath);
                }
            }
            // The paths are copied out of the map so the delete task and its callback share one
            // fixed list.
            ArrayList<String> paths = new ArrayList<>(AppConstants.selectedItems.keySet());
            deleteTask = new DeleteTask(RecycleFolderActivity.this,
                    paths, new DeleteCallback(RecycleFolderActivity.this, paths, new BackgroundTask(RecycleFolderActivity.this, 13)));
            deleteTask.start(true);
            return null;
        }
    }

    /**
     * Receives the load result on the thread whose looper it was created with, which is the thread
     * that constructs the activity field.
     */
    public static class RecycleHandler extends Handler {
        public final WeakReference<RecycleFolderActivity> activityRef;

        public RecycleHandler(RecycleFolderActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // The weak reference may already be cleared when a message arrives after the activity
            // has gone. In that case nothing happens.
            super.handleMessage(msg);
            RecycleFolderActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            if (msg.what == WHAT_GET_DATA) {
                // The refresh spinner and loading overlay are hidden for any WHAT_GET_DATA
                // message, even when its obj is not a list.
                activity.refreshLayout.setRefreshing(false);
                activity.loadingView.setVisibility(View.GONE);
                Object obj = msg.obj;
                // Only an ArrayList payload replaces the data. Both lists are cleared and refilled
                // with the same items, so any search filter or pruning is dropped.
                if (obj instanceof ArrayList<?>) {
                    ArrayList<VaultFile> list = (ArrayList<VaultFile>) obj;
                    AppLogger.logToFile("RecycleFolderActivity-loadData_list： " + list.size());
                    activity.visibleItems.clear();
                    activity.allItems.clear();
                    activity.visibleItems.addAll(list);
                    activity.allItems.addAll(list);
                    activity.adapter.files = activity.visibleItems;
                    // The empty view, the menu and the adapter are all refreshed from the new
                    // list.
                    activity.updateEmptyView(activity.allItems.size() == 0);
                    activity.invalidateOptionsMenu();
                    activity.adapter.notifyDataSetChanged();
                }
            }
        }
    }
}
