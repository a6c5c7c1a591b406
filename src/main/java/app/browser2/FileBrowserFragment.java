/*
 * Shows one list of downloads built from three sources (store tasks, files in a downloads folder
 * and tracker records), newest first, with category filter chips, per-row menus and a multi-select
 * mode for deleting. reloadItems gathers the sources through loadItems, keeps rows that pass
 * matchesFilter and hands the sorted list to onItemsLoaded, which replaces itemList.
 * ItemListListener then keeps sectionHeaders, the adapter and the empty view in step with each
 * list change. Store callbacks and RecentFilesListener rebind single rows found by id and row
 * kind. In pasteItem, createFolder and onItemClick2, FileRenamer code 2 shows a storage error and
 * code 3 goes to requestAccess, which can park the task in pendingItem until a folder pick or
 * permission result calls processPendingItem.
 */
package app.browser2;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tuyafeng.support.widget.TYFActionBar;

import app.files.ActionBarUtils;
import app.files.FeatureFlags;
import app.files.FileUtils;
import app.files.IntentHelper;
import app.files.PermissionHelper;
import io.reactivex.rxjava3.functions.Consumer;
import app.inject.ComponentLocator;
import app.log.Log2;
import app.observable.ObservableList;
import app.observable.ObservableListener;
import app.picker.OpenDocumentTreeContract;
import app.rx.AutoDisposeConverters;
import sections.KeyExtractor;
import sections.SectionHeaderProvider;
import sections.SectionIndex;
import selection.SelectionTracker;
import listeners.TaskCallback;
import listeners.TaskStatusListener;
import app.util2.UrlUtils;
import app.view.BundleBuilder;
import download.DownloadManager2;
import download.DownloadManagerImpl;
import download2.DownloadStatus;
import download2.DownloadTask;
import fragment.ContentFragment;
import layout.ViewAnchor;
import net.zendezo.DownloadUtils;
import net.zendezo.MimeTypes;
import pdf.PdfFragment;
import res.ColorIds;
import res.Ids;
import res.StringRes;
import schedulers.MainScheduler;
import ui.decoration.SectionHeaderDecoration;
import ui.dialog.DialogBuilder;
import ui.recycler.SectionInfo;
import ui.style.ThemeValues;
import ui.widget.ActionBar;
import ui.widget.FilterChipGroup;
import util.ColorUtils;
import util.FragmentNav;
import util.ToastUtils;
import util.ViewUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

/**
 * Acts as both status listener and callback for the download store. P1 registers it with fileStore
 * and K1 removes it, so progress and status updates arrive between those two calls.
 */
public class FileBrowserFragment extends ContentFragment implements TaskStatusListener, TaskCallback {
    // UI Components & Adapters
    public DownloadListAdapter adapter;
    /**
     * Backing list for the adapter. Its positions are the positions used by sectionHeaders and the
     * SelectionTracker, and ItemListListener turns its inserts, removals, replacements and per-row
     * changes into adapter notifications.
     */
    public ObservableList<DownloadTask> itemList;
    public RecyclerView recyclerView;
    public View emptyView;
    public RadioGroup filterGroup;

    // Logic & Repositories
    public DownloadTracker recentFiles;
    /**
     * Download store. Its tasks form the first part of each loaded list, and it is asked to add,
     * cancel and assign ids to tasks.
     */
    public DownloadManager2 fileStore;
    /**
     * Holds section info per row position, keyed by creation time. It is rebuilt on full list
     * changes and updated on each insert and removal, so decoration headers line up with rows.
     */
    public final SectionIndex sectionHeaders = new SectionIndex();

    // State
    public int filterType = 0;
    /**
     * Tracks selection mode and selected positions. Its listener updates the bottom bar and the
     * adapter when the mode or the count changes.
     */
    public SelectionTracker selector;
    /**
     * Created enabled, so the first back press can leave selection mode; see BackPressedCallback.
     */
    public final OnBackPressedCallback backCallback = new BackPressedCallback(true);

    // Action Bar Items
    public ActionBar bottomBar;
    /**
     * These bar items are created in setupBottomBar and later changed by updateActionBar,
     * SelectionListener and updateEmptyState.
     */
    public ActionBar.ActionItem selectModeItem;
    public ActionBar.ActionItem selectAllItem;
    public ActionBar.ActionItem deleteItem;
    public ActionBar.ActionItem addItem;

    public String treeUri;
    /**
     * Task waiting for folder or permission access. processPendingItem retries it and clears it
     * once FileRenamer reports neither 2 nor 3.
     */
    public DownloadTask pendingItem = null;

    /**
     * The permission result re-enters processPendingItem, which retries whatever requestAccess
     * parked in pendingItem.
     */
    public final ActivityResultLauncher<String> permissionLauncher = PermissionHelper.registerPermissionLauncher(
            this, this::processPendingItem);

    /**
     * The folder picker result goes to onFolderPicked; the launch input is the current tree uri.
     */
    public final ActivityResultLauncher<Uri> pickerLauncher = u2(
            new OpenDocumentTreeContract(), this::onFolderPicked);

    /**
     * Progress updates replace the row with payload 1 through refreshItem; tasks that are not in
     * the list are ignored.
     */
    @Override
    public void onProgress(DownloadTask item, long oldState, long newState) {
        refreshItem(item, true);
    }

    /**
     * Arguments read by isContentWrapped; leaving out the flag behaves like draggable = true.
     */
    public static Bundle createArgs(boolean draggable) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("draggable", draggable);
        return bundle;
    }

    /**
     * Hides both scrollbar indicators on the chip strip; createContentView passes it to applyTo.
     */
    public static void hideScrollBars(HorizontalScrollView view) {
        view.setHorizontalScrollBarEnabled(false);
        view.setVerticalScrollBarEnabled(false);
    }

    @Override
    public void onActionBarCreated(TYFActionBar actionBar) {
        super.onActionBarCreated(actionBar);
        ActionBarUtils.setTitle(actionBar, V0(StringRes.downloadsTitle));
    }

    /**
     * A null uri returns at once and leaves pendingItem as it was.
     */
    public void onFolderPicked(Uri uri) {
        if (uri == null) return;
        // Read and write grants are persisted so the folder stays usable across restarts. The uri
        // is then saved as the download path and read back into treeUri before the parked task is
        // retried.
        z2().getContentResolver().takePersistableUriPermission(uri,
                Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        ComponentLocator.getSettings().setDownloadPath(uri.toString());
        treeUri = ComponentLocator.getSettings().getDownloadPath();
        processPendingItem();
    }

    /**
     * Retries the parked task against treeUri. Code 2 shows a storage error and code 3 leaves the
     * task parked; in both cases pendingItem stays set. Code 1 first adds the task to the store.
     * For any code other than 2 or 3 the task is resumed and pendingItem is cleared.
     */
    public final void processPendingItem() {
        if (pendingItem == null) return;

        int result = FileRenamer.renameDownloadFile(z2(), pendingItem, treeUri);
        if (result == 2) {
            ToastUtils.showToast(z2(), StringRes.storageError);
        } else if (result != 3) {
            if (result == 1) {
                fileStore.addTask(pendingItem);
            }
            DownloadServiceCommands.resume(z2(), pendingItem.getId());
            pendingItem = null;
        }
    }

    /**
     * Builds the layout in code: a 36dp chip strip on top, a 48dp action bar at the bottom, and
     * between them the list and the empty text, whose 36dp top and 48dp bottom margins keep them
     * clear of both bars. -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
     */
    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        HorizontalScrollView horizontalScrollView = new ViewAnchor<>(new HorizontalScrollView(z2()),
                new FrameLayout.LayoutParams(-1, ViewUtils.dpToPx(z2(), 36.0f)))
                .applyTo(FileBrowserFragment::hideScrollBars)
                .getView();

        filterGroup = new ViewAnchor<>(new FilterChipGroup(z2()),
                new FrameLayout.LayoutParams(-1, -1))
                .setHorizontalPadding(ViewUtils.dpToPx(z2(), 12.0f))
                .setVerticalPaddingDp(1, 2)
                .applyTo(this::setupFilterGroup)
                .getView();

        recyclerView = new ViewAnchor<>(new RecyclerView(z2()),
                new FrameLayout.LayoutParams(-1, -1))
                .setTopMargin(ViewUtils.dpToPx(z2(), 36.0f))
                .setBottomMargin(ViewUtils.dpToPx(z2(), 48.0f))
                .getView();

        emptyView = new ViewAnchor<>(new TextView(z2()),
                new FrameLayout.LayoutParams(-2, -2))
                .setTopMargin(ViewUtils.dpToPx(z2(), 36.0f))
                .setBottomMargin(ViewUtils.dpToPx(z2(), 48.0f))
                .setGravity(Gravity.CENTER)
                .applyTo(this::setupEmptyView)
                .getView();

        bottomBar = new ViewAnchor<>(new ActionBar(z2()),
                new FrameLayout.LayoutParams(-1, ViewUtils.dpToPx(z2(), 48.0f)))
                .setGravity(Gravity.BOTTOM)
                .applyTo(this::setupBottomBar)
                .getView();

        FrameLayout container2 = new ViewAnchor<>(new FrameLayout(z2()),
                new FrameLayout.LayoutParams(-1, -1))
                .getView();

        // All four children share one FrameLayout, so only the margins and gravities set above
        // decide where each sits; the chip group goes inside the scroll view.
        horizontalScrollView.addView(filterGroup);
        container2.addView(horizontalScrollView);
        container2.addView(recyclerView);
        container2.addView(emptyView);
        container2.addView(bottomBar);
        return container2;
    }

    /**
     * Wires the screen once its views exist. subscribeItems runs before reloadItems so the first
     * loaded list reaches ItemListListener and builds the sections and the empty state.
     */
    @Override
    public void T1(View view, Bundle savedInstanceState) {
        super.T1(view, savedInstanceState);
        x2().d().a(Z0(), backCallback);

        filterGroup.setOnCheckedChangeListener(new FilterChangeListener());
        // The tracker listener refreshes rows by id. registerListeners here is paired with
        // unregisterListeners in B1.
        recentFiles = new DownloadTracker(z2(), new RecentFilesListener());
        recentFiles.registerListeners(z2());
        fileStore = DownloadManagerImpl.getInstance(z2());

        recyclerView.setLayoutManager(new LinearLayoutManager(z2()));
        app.files.ViewUtils.disableEdgeEffect(recyclerView);

        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        // With change animations off, rows rebound by notifyItemChanged (progress does this
        // repeatedly) update in place without a cross-fade.
        itemAnimator.setSupportsChangeAnimations(false);
        recyclerView.setItemAnimator(itemAnimator);

        // The decoration asks sectionHeaders for the info of each position, so sectionHeaders must
        // hold one entry per row of itemList.
        sectionHeaders.setHeaderProvider(new SectionHeaderProvider(z2()));
        SectionHeaderDecoration sectionDecorator = new SectionHeaderDecoration(
                z2(), sectionHeaders::getSectionInfo);
        sectionDecorator.setHeaderColor(ColorUtils.getColor(z2(), ColorIds.sectionHeaderText));
        recyclerView.h(sectionDecorator);

        itemList = new ObservableList<>();
        selector = new SelectionTracker();
        selector.addListener(new SelectionListener());

        // The adapter is given the list from itemList.getItems(). Row clicks, long clicks,
        // action-button clicks and selection queries are routed back to this fragment.
        adapter = new DownloadListAdapter(itemList.getItems());
        adapter.setItemClickListener(this::onItemSelect);
        adapter.setItemLongClickListener(this::onItemLongClick);
        adapter.setActionListener(this::onItemClick2);
        adapter.setSelectionListener(this::isItemSelected);
        recyclerView.setAdapter(adapter);
        subscribeItems();
        reloadItems();

        // treeUri is read after the first reload has started; loading does not use it.
        treeUri = ComponentLocator.getSettings().getDownloadPath();
        bottomBar.setOnActionClickListener(this::onActionClick);
    }

    /**
     * Registers for store updates and then reloads, so changes made while unregistered after K1
     * are picked up.
     */
    @Override
    public void P1() {
        super.P1();
        fileStore.addCallback(this);
        fileStore.addListener(this);
        reloadItems();
    }

    /**
     * Unregisters what P1 registered, before the superclass call.
     */
    @Override
    public void K1() {
        fileStore.removeCallback(this);
        fileStore.removeListener(this);
        super.K1();
    }

    /**
     * Stops the tracker listeners registered in T1.
     */
    @Override
    public void B1() {
        recentFiles.unregisterListeners(z2());
        super.B1();
    }

    /**
     * True when t0() returns null, or when its boolean "draggable" is true or missing.
     */
    @Override
    public boolean isContentWrapped() {
        return t0() == null || t0().getBoolean("draggable", true);
    }

    /**
     * Receives each loaded list from reloadItems. replaceAll then fires onListChanged, which
     * rebuilds the sections and the empty state.
     */
    public void onItemsLoaded(List<DownloadTask> itemList) {
        // Selection mode ends when the new list is empty. While it stays active, the previous
        // selection is cleared before the list is replaced, since row positions may change.
        selector.setSelectionMode(selector.isSelectionMode() && !itemList.isEmpty());
        if (selector.isSelectionMode()) {
            selector.deselectRange(0, this.itemList.getItems().size());
        }
        this.itemList.replaceAll(itemList);
    }

    /**
     * Selection is by position only, which is why onItemsLoaded clears the selection before it
     * replaces the list.
     */
    public boolean isItemSelected(int position, DownloadTask item) {
        return selector.isSelected(position);
    }

    /**
     * Outside selection mode a tap opens the task. Inside it, the tap toggles that position and
     * rebinds the row so its checked state is redrawn.
     */
    public void onItemSelect(View itemView, int position) {
        if (!selector.isSelectionMode()) {
            openItem(itemList.getItem(position));
        } else {
            selector.toggle(position);
            adapter.notifyItemChanged(position);
        }
    }

    /**
     * Long press shows the row menu only outside selection mode. Returning false in selection mode
     * leaves the event unconsumed.
     */
    public boolean onItemLongClick(View itemView, int position) {
        if (selector.isSelectionMode()) return false;
        showItemMenu(itemView, position);
        return true;
    }

    /**
     * Status changes replace the row with no payload.
     */
    @Override
    public void onStatusChanged(DownloadTask item, int targetIndex, int itemIndex) {
        refreshItem(item, false);
    }

    public final void subscribeItems() {
        itemList.addListener(new ItemListListener());
    }

    /**
     * Finds the first row with the given id whose kind matches the flag. True looks only at
     * DownloadItem rows and false only at other rows, so a tracker id and a store id never hit
     * each other's rows. The scan is linear and returns -1 when nothing matches.
     */
    public final int indexOfItem(long id, boolean isDownloadItem) {
        List<DownloadTask> flatList = itemList.getItems();
        int flatPosition;
        int listSize = flatList.size();

        for (flatPosition = 0; flatPosition < listSize; flatPosition++) {
            boolean downloadTaskTypeCheck = isDownloadItem == flatList.get(flatPosition) instanceof DownloadItem;
            if (downloadTaskTypeCheck && flatList.get(flatPosition).getId() == id) {
                return flatPosition;
            }
        }

        return -1;
    }

    /**
     * Replaces the row of a non-DownloadItem task with the given object. The null checks cover
     * calls that arrive before the views and the adapter exist. notify picks payload 1, otherwise
     * null, and ItemListListener passes it on to notifyItemChanged.
     */
    public final void refreshItem(DownloadTask item, boolean notify) {
        if (item == null || recyclerView == null || adapter == null) return;

        int index = indexOfItem(item.getId(), false);

        if (index != -1) {
            itemList.setAt(index, item, notify ? Integer.valueOf(1) : null);
        }
    }

    /**
     * Rebinds a DownloadItem row without replacing it, and only while the tracker still returns a
     * record for that id. The notify is posted to the list view's queue rather than run directly,
     * using the index found at lookup time.
     */
    public final void refreshItemById(long id) {
        if (adapter == null || recyclerView == null) return;

        int index = indexOfItem(id, true);
        if (index == -1) return;

        if (recentFiles.queryById(id) != null) {
            recyclerView.post(() -> notifyItemChangedAt(index));
        }
    }

    public void notifyItemChangedAt(int index) {
        adapter.notifyItemChanged(index);
    }

    /**
     * Runs loadItems as a Callable and passes the resulting list to onItemsLoaded. The chain is
     * bound to Z0() through the lifecycle converter, and errors go to ErrorLogger.INSTANCE.
     */
    public final void reloadItems() {
        kg.n_2.f(new Callable() {
            @Override
            public final Object call() {
                return FileBrowserFragment.this.loadItems();
            }
        })
                .k(ah.a_2.b())
                .i(MainScheduler.mainScheduler())
                .l(AutoDisposeConverters.lifecycleConverter(Z0()))
                .d(new Consumer() {
                    @Override
                    public final void accept(Object obj) {
                        FileBrowserFragment.this.onItemsLoaded((List) obj);
                    }
                }, ErrorLogger.INSTANCE);
    }

    /**
     * Builds the list in three parts: store tasks, then files listed from DOWNLOADS_FILES_DIR,
     * then tracker records, with no merging across sources. Rows failing matchesFilter are
     * dropped, and compareByDate sorts the rest newest first.
     */
    public List loadItems() {
        ArrayList<DownloadTask> combinedList = new ArrayList<>();
        combinedList.addAll(fileStore.getTasks());
        combinedList.addAll(DownloadFiles.listItems(z2(), DownloadFiles.DOWNLOADS_FILES_DIR));
        combinedList.addAll(recentFiles.queryAll());

        ArrayList<DownloadTask> filteredList = new ArrayList<>();
        for (DownloadTask item : combinedList) {
            if (this.matchesFilter(item)) filteredList.add(item);
        }

        Collections.sort(filteredList, new Comparator() {
            @Override
            public final int compare(Object obj1, Object obj2) {
                return compareByDate((DownloadTask) obj1, (DownloadTask) obj2);
            }
        });
        return filteredList;
    }

    /**
     * Orders by creation time descending, then by id descending. Example: item1 at 200 and item2
     * at 100 give diff 100 - 200 = -100, so -1 puts the newer item1 first. Equal times with ids 7
     * and 9 give 9 - 7 = 2, so 1 puts id 9 first. Returning only the sign keeps a large long
     * difference from being cut down to an int.
     */
    public static int compareByDate(DownloadTask item1, DownloadTask item2) {
        long diff = item2.getCreatedAt() - item1.getCreatedAt();

        if (diff == 0) {
            diff = item2.getId() - item1.getId();
        }

        if (diff > 0) {
            return 1;
        }

        return diff < 0 ? -1 : 0;
    }

    /**
     * Keeps sectionHeaders, the adapter and the empty view in step with itemList. Each callback
     * updates sectionHeaders before it notifies the adapter, because the decoration reads section
     * info during the next layout.
     */
    public class ItemListListener implements ObservableListener<DownloadTask> {

        @Override
        public void onListChanged(List<DownloadTask> list) {
            sectionHeaders.setItems(list, new KeyExtractor() {
                @Override
                public final long key(Object obj) {
                    // The section key is createdAt scaled by 1000, the same scaling onItemInserted
                    // uses, so inserted rows fall into the same sections as loaded ones.
                    return ((DownloadTask) obj).getCreatedAt() * 1000L;
                }
            });
            adapter.notifyDataSetChanged();
            updateEmptyState(list.isEmpty());
        }

        /**
         * An insert always makes the list non-empty, so the empty state is cleared without
         * checking.
         */
        @Override
        public void onItemInserted(int index, DownloadTask item) {
            sectionHeaders.addTimestamp(item.getCreatedAt() * 1000L);
            adapter.notifyItemInserted(index);
            updateEmptyState(false);
        }

        /**
         * Only the adapter is told here; sectionHeaders is not updated for a replaced row.
         */
        @Override
        public void onItemChanged(int index, DownloadTask item, Object payload) {
            adapter.notifyItemChanged(index, payload);
        }

        @Override
        public void onItemRemoved(int index, DownloadTask item) {
            // Section info is read before removeAt, because after the removal this index points at
            // the next row.
            SectionInfo infoAtPosition = sectionHeaders.getSectionInfo(index);
            sectionHeaders.removeAt(index);
            adapter.notifyItemRemoved(index);

            // If the removed row ended its section, the row above is rebound with payload false,
            // since it may now be the last row of that section.
            if (infoAtPosition.isLastInSection()) {
                adapter.notifyItemChanged(index - 1, false);
            }

            // Emptiness is read from itemList itself.
            updateEmptyState(itemList.isEmpty());
        }
    }

    /**
     * Acts only when the requested state differs from what the list's visibility shows: empty
     * while the list is visible, or non-empty while it is gone. It then enables or disables the
     * select button and swaps the list and the empty text. The chips are hidden only when the list
     * is empty under the All filter, so an empty filtered result still shows chips for switching
     * back.
     */
    public final void updateEmptyState(boolean isEmpty) {
        boolean isRecyclerViewHidden;

        if (isEmpty != (recyclerView.getVisibility() == View.GONE)) {
            selectModeItem.setDisabled(isEmpty);
            bottomBar.refreshItem(selectModeItem);
            isRecyclerViewHidden = false;
        } else {
            isRecyclerViewHidden = true;
        }

        if (isRecyclerViewHidden) return;

        if (!isEmpty) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            filterGroup.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            if (filterType == 0) {
                filterGroup.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the redownload confirmation for a row. OK calls pasteItem with the task captured when
     * the dialog opened, not with a position.
     */
    public final void confirmDelete(int position) {
        final DownloadTask item = itemList.getItem(position);

        DialogBuilder.create(z2()).setMessage(StringRes.redownload)
                .setTitle(W0(StringRes.redownloadMessage, item.getName()))
                .setPositiveButton(android.R.string.ok, new DialogBuilder.ResultCallback() {
                    @Override
                    public final void onResult(View view, DialogBuilder.Result result) {
                        FileBrowserFragment.this.pasteItem(item, view, result);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .showCentered();
    }

    public final void shareItem(int position) {
        if (!FeatureFlags.isEnabled(this, 2)) return;
        DownloadTask item = itemList.getItem(position);
        // If the feature check passes, the file uri is shared with its MIME type. Only if that
        // fails is the download url shared as text, and only when it is non-empty.
        if (!IntentHelper.shareUri(z2(), item.getFileUri(), item.getMimeType()) && item.getUrl() != null) {
            if (!item.getUrl().isEmpty()) IntentHelper.shareText(z2(), item.getUrl());
        }
    }

    /**
     * Builds the row menu: rename (id 1) for informational statuses; redownload (id 2) for a task
     * whose status is not an invalid code, that is neither DownloadItem nor DownloadEntry, and
     * that has a non-empty url; copy link (id 4) for any non-empty url; then share (5) and delete
     * (3) every time. onMenuItemSelected acts on these ids, not on list order.
     */
    public final void showItemMenu(View anchorView, final int position) {
        ArrayList<DialogBuilder.Item> menuItems = new ArrayList<>();
        DownloadTask item = itemList.getItem(position);
        int status = item.getStatus();

        if (DownloadStatus.isInformational(status)) {
            DialogBuilder.Item renameItem = new DialogBuilder.Item(1, V0(StringRes.rename));
            menuItems.add(renameItem);
        }

        if (!DownloadStatus.isInvalidCode(status) &&
                !(item instanceof DownloadItem) && !(item instanceof DownloadEntry)) {
            if (item.getUrl() != null) {
                if (!item.getUrl().isEmpty()) {
                    DialogBuilder.Item shareItem = new DialogBuilder.Item(2, V0(StringRes.redownload));
                    menuItems.add(shareItem);
                }
            }
        }

        if (item.getUrl() != null && !item.getUrl().isEmpty()) {
            DialogBuilder.Item copyItem = new DialogBuilder.Item(4, V0(StringRes.copyLink));
            menuItems.add(copyItem);
        }

        DialogBuilder.Item shareMenuItem = new DialogBuilder.Item(5, V0(StringRes.share));
        menuItems.add(shareMenuItem);

        DialogBuilder.Item deleteMenuItem = new DialogBuilder.Item(3, V0(StringRes.delete));
        menuItems.add(deleteMenuItem);

        DialogBuilder.create(z2())
                .setItems(menuItems, new AdapterView.OnItemClickListener() {
                    @Override
                    public final void onItemClick(AdapterView adapterView, View itemView, int itemPosition, long id) {
                        FileBrowserFragment.this.onMenuItemSelected(position, adapterView, itemView, itemPosition, id);
                    }
                })
                .showAtView(anchorView);
    }

    /**
     * Dispatches on the id from the list listener: 1 rename, 2 redownload confirmation, 3 delete
     * options, 4 copy link, 5 share. Other ids do nothing.
     */
    public void onMenuItemSelected(int position, AdapterView parent, View view, int itemPosition, long id) {
        int selectionId = (int) id;
        if (selectionId != 1) {
            if (selectionId != 2) {
                if (selectionId != 3) {
                    if (selectionId != 4) {
                        if (selectionId == 5) {
                            shareItem(position);
                        }
                    } else showDescription(position);
                } else showOptionsDialog(position);
            } else confirmDelete(position);
        } else {
            showRenameDialog(position);
        }
    }

    /**
     * Copies the download url to the clipboard with a confirmation text; a null or empty url does
     * nothing.
     */
    public final void showDescription(int position) {
        DownloadTask item = itemList.getItem(position);

        if (item.getUrl() != null) {
            if (!item.getUrl().isEmpty()) {
                ToastUtils.copyToClipboard(z2(), item.getUrl(), V0(StringRes.linkCopied));
            }
        }
    }

    /**
     * Rename applies only to informational statuses, as in the menu. The field is prefilled with
     * the current name, and setupRenameField preselects the part before a short extension.
     */
    public final void showRenameDialog(int position) {
        final DownloadTask item = itemList.getItem(position);
        if (!DownloadStatus.isInformational(item.getStatus())) return;

        DialogBuilder.create(z2())
                .setMessage(V0(StringRes.rename))
                .addEditText(1, item.getName(), item.getName(), 1)
                .withEditText(0x1, new DialogBuilder.EditTextAction() {
                    @Override
                    public final void apply(View view) {
                        FileBrowserFragment.setupRenameField(view);
                    }
                })
                .setPositiveButton(android.R.string.ok, new DialogBuilder.ResultCallback() {
                    @Override
                    public final void onResult(View view, DialogBuilder.Result result) {
                        FileBrowserFragment.this.renameItem(item, view, result);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .showCentered();
    }

    /**
     * Needs at least one edited text, and a new name that differs from the old one in more than
     * case. The MIME type is looked up from the new extension, with the old type as fallback. With
     * no dot, or only a leading dot as in ".env", it stays null and applyRename keeps the old
     * type. renameDocument does the file work and the resulting uri goes to applyRename.
     */
    public void renameItem(final DownloadTask item, View view, DialogBuilder.Result result) {
        if (ColorUtils.isShorterThan(result.editTexts, 1)) return;

        final String newName = result.editTexts[0];
        if (item.getName().equalsIgnoreCase(newName)) return;

        int extensionIndex = newName.lastIndexOf('.');
        final String mimeType = extensionIndex > 0 ?
                MimeTypes.getMimeType(newName.substring(extensionIndex + 1), item.getMimeType()) : null;

        kg.e_2.g(new Callable() {
            @Override
            public final Object call() {
                return FileBrowserFragment.this.renameDocument(item, newName, mimeType);
            }
        })
                .m(ah.a_2.b())
                .j(MainScheduler.mainScheduler())
                .o(AutoDisposeConverters.lifecycleConverter(Z0()))
                .d(new Consumer<Uri>() {
                    @Override
                    public final void accept(Uri uri) {
                        FileBrowserFragment.this.applyRename(item, mimeType, uri);
                    }
                }, ErrorLogger.INSTANCE);
    }

    /**
     * The name is read back from the resulting uri rather than taken from the typed text. The task
     * is then re-added to the store and its row replaced without payload.
     */
    public void applyRename(DownloadTask item, String mimeType, Uri returnedUri) {
        item.setName(FileUtils.getDisplayName(z2(), returnedUri));

        if (mimeType != null) {
            item.setMimeType(mimeType);
        }

        item.setFileUri(returnedUri);
        fileStore.addTask(item);
        refreshItem(item, false);
    }

    /**
     * Tries an in-place rename first and keeps the same uri. Otherwise it creates a file with the
     * new name under the task's path, moves the content there and returns the new uri, or null if
     * the move fails.
     */
    public Uri renameDocument(DownloadTask item, String newName, String mimeType) {
        if (FileUtils.renameFile(z2(), item.getFileUri(), newName)) {
            return item.getFileUri();
        }
        Uri uri = FileUtils.createFileInDirectory(z2(), item.getPath(), newName, mimeType);
        return FileUtils.moveFile(z2(), item.getFileUri(), uri) ? uri : null;
    }

    /**
     * Redownloads a task. An existing file is deleted first. If that fails while the task's path
     * differs from treeUri, the task is moved to treeUri and the old file stays; if it fails while
     * the task is already under treeUri, nothing else happens. FileRenamer then decides: 2 storage
     * error, 3 access request, anything else re-adds the task and starts the redownload.
     */
    public void pasteItem(DownloadTask item, View view, DialogBuilder.Result result) {
        boolean deleteSuccess = true;

        if (FileUtils.fileExists(z2(), item.getFileUri())) {
            deleteSuccess = FileUtils.deleteFile(z2(), item.getFileUri());
            if (!deleteSuccess && !treeUri.equals(item.getPath())) {
                item.setPath(treeUri);
                deleteSuccess = true;
            }
        }

        if (!deleteSuccess) return;

        int result2 = FileRenamer.renameDownloadFile(z2(), item, treeUri);
        if (result2 == 2) {
            ToastUtils.showToast(z2(), StringRes.storageError);
        } else if (result2 == 3) {
            requestAccess(item);
        } else {
            fileStore.addTask(item);
            DownloadServiceCommands.redownload(z2(), item.getId());
        }
    }

    public final void requestAccess(DownloadTask item) {
        pendingItem = null;

        if (treeUri.startsWith("content://")) {
            final Uri treeUri2 = Uri.parse(treeUri);

            DialogBuilder.create(z2()).setMessage(V0(StringRes.chooseFolderTitle))
                    .setTitle(V0(StringRes.chooseFolderMessage))
                    .setPositiveButton(android.R.string.ok, new DialogBuilder.ResultCallback() {
                        @Override
                        public final void onResult(View view, DialogBuilder.Result result) {
                            FileBrowserFragment.this.onPermissionGranted(item, treeUri2, view, result);
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .showCentered();
        } else {
            if (Build.VERSION.SDK_INT >= 29) return;
            pendingItem = item;
            try {
                permissionLauncher.launch(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            } catch (Exception e) {
                Log2.logError(e);
            }
        }
    }

    /**
     * Parks the task before launching the picker so onFolderPicked can retry it. A launch failure
     * is only logged, and the task stays parked.
     */
    public void onPermissionGranted(DownloadTask item, Uri treeUri2, View view, DialogBuilder.Result result) {
        pendingItem = item;
        try {
            pickerLauncher.launch(treeUri2);
        } catch (Exception e) {
            Log2.logError(e);
        }
    }

    /**
     * The also-delete-file checkbox appears only for informational tasks that are not
     * DownloadEntry, and the title changes to match. The task and position are captured for
     * onDeleteConfirmed.
     */
    public final void showOptionsDialog(final int position) {
        final DownloadTask item = itemList.getItem(position);
        final boolean showRemoveList = DownloadStatus.isInformational(item.getStatus())
                && !(item instanceof DownloadEntry);

        DialogBuilder.create(z2())
                .setMessage(StringRes.delete)
                .setTitle(showRemoveList ? V0(StringRes.deleteWithFileMessage) : W0(StringRes.deleteMessage, item.getName()))
                .setCheckBox(showRemoveList ? V0(StringRes.alsoDeleteFile) : null, false)
                .setPositiveButton(android.R.string.ok,
                        new DialogBuilder.ResultCallback() {
                            @Override
                            public final void onResult(View view, DialogBuilder.Result result) {
                                FileBrowserFragment.this.onDeleteConfirmed(showRemoveList, item, position, view, result);
                            }
                        })
                .setNegativeButton(android.R.string.cancel, null)
                .showCentered();
    }

    public void onDeleteConfirmed(boolean showRemoveList, final DownloadTask item, final int position, View view,
                                  DialogBuilder.Result result) {
        // Without the checkbox deleteFile is true; with it, deleteFile follows the checkbox.
        // Example: a DownloadEntry row has no checkbox, so deleteFile is true.
        final boolean deleteFile = !showRemoveList || result.checked;

        kg.n_2.f(new Callable<Boolean>() {
            @Override
            public final Boolean call() {
                return FileBrowserFragment.this.removeConfirmedItem(item, deleteFile);
            }
        })
                .k(ah.a_2.b())
                .i(MainScheduler.mainScheduler())
                .l(AutoDisposeConverters.lifecycleConverter(Z0()))
                .d(new Consumer<Boolean>() {
                    @Override
                    public final void accept(Boolean success) {
                        FileBrowserFragment.this.onDeleteResult(position, success);
                    }
                }, ErrorLogger.INSTANCE);
    }

    public Boolean removeConfirmedItem(DownloadTask item, boolean deleteFile) {
        return removeItem(item, deleteFile);
    }

    /**
     * A row is dropped only on success, at the position captured when the menu opened.
     */
    public void onDeleteResult(int position, Boolean success) {
        if (success) {
            itemList.removeAt(position);
        }
    }

    /**
     * Opens a finished file. Non-informational tasks are ignored, and a missing file shows a
     * toast. Any exception from startActivity counts as failure; a PDF then falls back to
     * PdfFragment with its uri string and name, and other types show a no-app toast.
     */
    public final void openItem(DownloadTask item) {
        if (item == null || !DownloadStatus.isInformational(item.getStatus())) return;

        if (!FileUtils.fileExists(z2(), item.getFileUri())) {
            ToastUtils.showToast(z2(), StringRes.fileNotFound);
            return;
        }

        boolean success;
        try {
            z2().startActivity(IntentHelper.createOpenFileIntent(item));
            success = true;
        } catch (Exception e) {
            success = false;
        }

        if (!success) {
            if (!"application/pdf".equals(item.getMimeType())) {
                ToastUtils.showToast(z2(), StringRes.noAppToOpen);
            } else {
                BundleBuilder bundleBuilder = BundleBuilder.create()
                        .withString("pdfPath", item.getFileUri().toString())
                        .withString("pdfName", item.getName());

                FragmentNav.navigate(this, PdfFragment.class, bundleBuilder.build());
            }
        }
    }

    /**
     * Confirms deleting the selected rows. It needs selection mode and at least one selection, and
     * the checkbox result goes on to collectSelectedIds.
     */
    public final void showMoveDialog() {
        if (!selector.isSelectionMode()) return;

        int count = selector.getSelectedCount();

        if (count <= 0) return;

        DialogBuilder.create(z2()).setMessage(StringRes.delete)
                .setTitle(W0(StringRes.deleteSelectedMessage, count))
                .setCheckBox(V0(StringRes.alsoDeleteFile), false)
                .setPositiveButton(android.R.string.ok, new DialogBuilder.ResultCallback() {
                    @Override
                    public final void onResult(View view, DialogBuilder.Result result) {
                        FileBrowserFragment.this.moveSelected(view, result);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .showCentered();
    }

    /**
     * collectSelectedIds removes the tasks inside the callable and returns the positions that
     * succeeded; removeItems then drops those rows and leaves selection mode.
     */
    public void moveSelected(View clickedView, final DialogBuilder.Result result) {
        kg.n_2.f(new Callable() {
            @Override
            public final Object call() {
                return FileBrowserFragment.this.collectSelectedIds(result);
            }
        })
                .k(ah.a_2.b())
                .i(MainScheduler.mainScheduler())
                .l(AutoDisposeConverters.lifecycleConverter(Z0()))
                .d(new Consumer() {
                    @Override
                    public final void accept(Object obj) {
                        FileBrowserFragment.this.removeItems((int[]) obj);
                    }
                }, ErrorLogger.INSTANCE);
    }

    /**
     * For each selected position, the file is deleted when the status is not informational, or
     * when the checkbox was ticked. Rows whose removal failed stay in the list.
     */
    public int[] collectSelectedIds(DialogBuilder.Result result) {
        int[] selectedIds = selector.getSelectedIndices(true);
        int[] successIds = new int[selectedIds.length];
        int count = 0;

        for (int i : selectedIds) {
            DownloadTask item = adapter.getItem(i);

            if (removeItem(item, !DownloadStatus.isInformational(item.getStatus()) || result.checked)) {
                successIds[count++] = i;
            }
        }

        // Only the positions that were actually removed
        return Arrays.copyOf(successIds, count);
    }

    /**
     * Positions are removed in array order. Each removeAt shifts the rows after it, so this relies
     * on the order getSelectedIndices(true) returns.
     */
    public void removeItems(int[] successfulIds) {
        for (int id : successfulIds) {
            itemList.removeAt(id);
        }

        selector.setSelectionMode(false);
    }

    /**
     * Cancels the task's notification; a null notifier skips it.
     */
    public static void markItemRead(DownloadNotifier downloadNotifier, DownloadTask item) {
        if (downloadNotifier != null) {
            downloadNotifier.cancelNotification(item.getId());
        }
    }

    /**
     * Returns whether the task counts as removed. Other tasks are cancelled in the store first.
     * Only a successful cancel deletes the file when asked and, 500 ms later through the list
     * view, cancels the task's notification.
     */
    public final boolean removeItem(final DownloadTask item, final boolean deleteFile) {
        boolean removed = true;
        boolean isDownloadItem = (item instanceof DownloadItem);

        // DownloadEntry rows only have their file deleted. DownloadItem rows are always reported
        // as successful.
        if (item instanceof DownloadEntry) {
            return DownloadFiles.deleteFile(z2(), item);
        }

        if (isDownloadItem) {
            recentFiles.removeDownload(item.getId(), deleteFile);
        } else {
            removed = fileStore.cancelTask(item.getId());

            if (removed) {
                if (deleteFile) {
                    FileUtils.deleteFile(z2(), item.getFileUri());
                }

                final DownloadNotifier downloadNotifier = DownloadNotifier.getInstance(z2());

                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        FileBrowserFragment.markItemRead(downloadNotifier, item);
                    }
                }, 500L);
            }
        }

        return removed;
    }

    /**
     * Select-all toggles: when every row is already selected it clears them all, otherwise it
     * selects all, then rebinds every row so the checkmarks update. Example: with 5 of 5 rows
     * selected it clears them; with 3 of 5 it selects all 5. Add opens the new-download dialog and
     * Delete opens the confirmation.
     */
    public void onActionClick(View clickedView, ActionBar.ActionItem clickedItem) {
        int actionId = clickedItem.getItemId();

        if (actionId == Ids.actionAdd) {
            showAddServerDialog();
        } else if (actionId == Ids.actionSelect) {
            selector.setSelectionMode(!selector.isSelectionMode());
        } else if (actionId == Ids.actionSelectAll) {
            int count = adapter.getItemCount();
            if (count == 0) return;

            int totalSelectable = count + 0;
            if (totalSelectable == selector.getSelectedCount()) {
                selector.deselectRange(0, count);
            } else {
                selector.selectRange(0, count);
            }

            adapter.notifyItemRangeChanged(0, totalSelectable);
        } else if (actionId == Ids.actionDelete) {
            showMoveDialog();
        }
    }

    public final void showAddServerDialog() {
        DialogBuilder.create(z2()).setMessage(StringRes.newDownload)
                .addEditText(0, "https://", StringRes.downloadUrlHint, 1)
                .addEditText(1, "", StringRes.fileNameHint, 1)
                .setPositiveButton(StringRes.startDownload, new DialogBuilder.ResultCallback() {
                    @Override
                    public final void onResult(View view, DialogBuilder.Result result) {
                        FileBrowserFragment.this.createFolder(view, result);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .showCentered();
    }

    /**
     * Starts a new download from the dialog. The url must pass both UrlUtils checks. An empty name
     * is guessed from the url, and the MIME type comes from the extension with
     * application/octet-stream as fallback; "setup.bin" looks up "bin", while "README" uses the
     * fallback.
     */
    public void createFolder(View clickedView, DialogBuilder.Result result) {
        String[] editTexts = result.editTexts;
        if (editTexts == null || editTexts.length < 2) return;

        String rawUrl = editTexts[0];
        if (!UrlUtils.isHttpLike(rawUrl) || !UrlUtils.isValidUrl(rawUrl)) {
            ToastUtils.showToast(z2(), StringRes.invalidUrl);
            return;
        }

        String fileName = result.editTexts[1];
        if (fileName == null || fileName.isEmpty()) {
            fileName = DownloadUtils.guessFileName(rawUrl, null, null);
        }

        int extDotIndex = fileName.lastIndexOf('.');
        String mimeType = extDotIndex > 0 ?
                MimeTypes.getMimeType(fileName.substring(extDotIndex + 1), "application/octet-stream") :
                "application/octet-stream";

        // The task is aimed at treeUri as resumable with 8 chunks and the given status before
        // FileRenamer checks the location.
        DownloadTask item = new DownloadTask();
        item.setName(fileName);
        item.setPath(treeUri);
        item.setUrl(rawUrl);
        item.setResumable(true);
        item.setChunks(8);
        item.setMimeType(mimeType);
        item.setStatus(90);

        int result2 = FileRenamer.renameDownloadFile(z2(), item, treeUri);
        if (result2 == 2) {
            ToastUtils.showToast(z2(), StringRes.storageError);
            return;
        }

        if (result2 == 3) {
            requestAccess(item);
            return;
        }

        // The store returns the id, and only ids above 0 start the download. Under the All filter
        // the task is inserted at the top directly. Under another filter, checking All makes
        // FilterChangeListener reload, and the new task comes in with that list.
        long newId = fileStore.getTaskId(item);
        item.setId(newId);

        if (newId > 0) {
            DownloadServiceCommands.resume(z2(), newId);

            if (filterGroup.getCheckedRadioButtonId() == Ids.filterAll) {
                itemList.insertAt(0, item);
            } else {
                filterGroup.check(Ids.filterAll);
            }

            recyclerView.t1(0);
        }
    }

    /**
     * Selection mode shows select-all and delete and hides add; while it is active, the select
     * button reads done.
     */
    public final void updateActionBar(boolean active) {
        selectModeItem.setTitle(V0(active ? StringRes.done : StringRes.select));
        selectAllItem.setHidden(!active);
        deleteItem.setHidden(!active);
        addItem.setHidden(active);
        bottomBar.addItems(selectModeItem, selectAllItem, deleteItem, addItem);
    }

    /**
     * Row action button. A status with an invalid code pauses the task. Any other status first has
     * FileRenamer check the target: code 1 adds the task to the store, 2 and 3 stop here, and
     * otherwise the task is resumed.
     */
    public void onItemClick2(View clickedView, DownloadTask attachedObject) {
        if (DownloadStatus.isInvalidCode(attachedObject.getStatus())) {
            DownloadServiceCommands.pause(z2(), attachedObject.getId());
        } else {
            int result = FileRenamer.renameDownloadFile(z2(), attachedObject, treeUri);
            if (result == 1) {
                fileStore.addTask(attachedObject);
            } else if (result == 2) {
                ToastUtils.showToast(z2(), StringRes.storageError);
                return;
            } else if (result == 3) {
                requestAccess(attachedObject);
                return;
            }
            DownloadServiceCommands.resume(z2(), attachedObject.getId());
        }
    }

    /**
     * Selects the whole text on focus by default; the focus listener then narrows that to the name
     * before a short extension.
     */
    public static void setupRenameField(View view) {
        final EditText editText = (EditText) view;
        editText.setSelectAllOnFocus(true);
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public final void onFocusChange(View v, boolean hasFocus) {
                FileBrowserFragment.selectNameWithoutExtension(editText, v, hasFocus);
            }
        });
    }

    /**
     * On focus, selects up to the last dot when the extension plus its dot is under 7 characters,
     * else everything. Example: "photo.jpeg" has length 10 with the dot at 5, and 10 - 5 = 5, so
     * "photo" is selected. "data.backup01" gives 13 - 4 = 9, so all of it is selected. Text
     * without a dot is selected in full.
     */
    public static void selectNameWithoutExtension(EditText editText, View v, boolean hasFocus) {
        if (hasFocus) {
            String text = editText.getText().toString();
            int extensionStart = text.lastIndexOf(".");

            if (extensionStart != -1 && text.length() - extensionStart < 7) {
                editText.setSelection(0, extensionStart);
            } else {
                editText.selectAll();
            }
        }
    }

    /**
     * Add, select-all and delete sit on the left and select on the right. Delete starts hidden and
     * disabled until SelectionListener sees a nonzero count, and select-all starts hidden.
     */
    public void setupBottomBar(ActionBar actionBar) {
        addItem = new ActionBar.ActionItem(Ids.actionAdd, V0(StringRes.newDownload));
        selectAllItem = new ActionBar.ActionItem(Ids.actionSelectAll, V0(StringRes.selectAll));
        selectAllItem.setHidden(true);
        deleteItem = new ActionBar.ActionItem(Ids.actionDelete, V0(StringRes.delete));
        deleteItem.setHighlighted(true);
        deleteItem.setDisabled(true);
        deleteItem.setHidden(true);
        selectModeItem = new ActionBar.ActionItem(Ids.actionSelect, V0(StringRes.select));
        actionBar.addLeftItem(addItem);
        actionBar.addLeftItem(selectAllItem);
        actionBar.addLeftItem(deleteItem);
        actionBar.addRightItem(selectModeItem);
    }

    /**
     * The text size uses unit 0, which is pixels, with the large padding value. The view starts
     * hidden, and updateEmptyState shows it.
     */
    public void setupEmptyView(TextView textView) {
        app.files.ViewUtils.setShrugText(textView);
        textView.setTextSize(0, ThemeValues.getPaddingLarge(z2()));
        textView.setTextColor(ColorUtils.getColor(z2(), ColorIds.emptyText));
        textView.setVisibility(View.GONE);
    }

    /**
     * Chip order is fixed here, and FilterChangeListener maps each chip id to a category code. All
     * starts checked, matching the initial filterType of 0.
     */
    public void setupFilterGroup(FilterChipGroup filterChipGroup) {
        ArrayList<FilterChipGroup.Filter> filterList = new ArrayList<>();
        filterList.add(new FilterChipGroup.Filter(Ids.filterAll, V0(StringRes.filterAll)));
        filterList.add(new FilterChipGroup.Filter(Ids.filterDocuments, V0(StringRes.filterDocuments)));
        filterList.add(new FilterChipGroup.Filter(Ids.filterArchives, V0(StringRes.filterArchives)));
        filterList.add(new FilterChipGroup.Filter(Ids.filterApps, V0(StringRes.filterApps)));
        filterList.add(new FilterChipGroup.Filter(Ids.filterImages, V0(StringRes.filterImages)));
        filterList.add(new FilterChipGroup.Filter(Ids.filterVideos, V0(StringRes.filterVideos)));
        filterList.add(new FilterChipGroup.Filter(Ids.filterAudio, V0(StringRes.filterAudio)));
        filterList.add(new FilterChipGroup.Filter(Ids.filterOthers, V0(StringRes.filterOthers)));

        filterChipGroup.setFilters(filterList);
        filterChipGroup.check(Ids.filterAll);
    }

    // Maps an extension and MIME type to the filter category of the chips
    public final int classifyMimeType(String extension, String mimeType) {
        // Codes: 1 audio, 2 video, 7 image, 3 apk or xapk, 6 text or a listed document extension,
        // 5 a listed archive, 8 anything else or both inputs empty. Checks run in that order, so
        // MIME prefixes win over extensions. Example: "backup.7z" reaches the archive list and
        // gives 5 unless its MIME type matched earlier. Commas around the extension stop partial
        // matches, such as "oc" inside ",doc,".
        if (TextUtils.isEmpty(extension) && TextUtils.isEmpty(mimeType)) {
            return 8;
        }

        if (mimeType.startsWith("audio/")) {
            return 1;
        }
        if (mimeType.startsWith("video/")) {
            return 2;
        }
        if (mimeType.startsWith("image/")) {
            return 7;
        }
        if (extension.equals("apk") || extension.equals("xapk")) {
            return 3;
        }
        if (mimeType.startsWith("text/")) {
            return 6;
        }
        if (!extension.isEmpty() && ",mht,docx,doc,xml,xul,xls,xlsx,json,jsonld,epub,js,pdf,ppt,pptx,ts,azw,rtf,odp,ods,odt,sh,php,py,".contains("," + extension + ",")) {
            return 6;
        }
        if (!extension.isEmpty() && ",zip,gzip,tar,rar,7z,z,tgz,gtar,bz,bz2,".contains("," + extension + ",")) {
            return 5;
        }

        return 8;
    }

    /**
     * Filter 0 passes everything. Otherwise the extension after the last dot, lowercased with the
     * root locale, and its MIME type (looked up with "" as default) are classified and compared.
     * Names with no dot or only a leading dot, such as ".nomedia", leave both strings empty and
     * classify as 8.
     */
    public final boolean matchesFilter(DownloadTask item) {
        if (filterType == 0) {
            return true;
        }

        int lastDotIndex = item.getName().lastIndexOf('.');
        String mimeType = "";
        String extension = "";

        if (lastDotIndex > 0) {
            extension = item.getName().substring(lastDotIndex + 1).toLowerCase(Locale.ROOT);
            mimeType = MimeTypes.getMimeType(extension, "");
        }

        return filterType == classifyMimeType(extension, mimeType);
    }

    /**
     * Tracker events only rebind DownloadItem rows already in the list; new records appear at the
     * next reload.
     */
    public class RecentFilesListener implements DownloadTracker.DownloadListener2 {

        @Override
        public void onDownloadAdded(long itemId) {
            refreshItemById(itemId);
        }

        @Override
        public void onDownloadCompleted(long itemId) {
            refreshItemById(itemId);
        }
    }

    /**
     * Maps chip ids to the codes classifyMimeType returns, and an unknown id keeps the current
     * code. It reloads only when the code changes, so checking the same chip again does nothing.
     */
    public class FilterChangeListener implements RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            int newFilterType = filterType;

            if (checkedId == Ids.filterAll) {
                newFilterType = 0;
            } else if (checkedId == Ids.filterApps) {
                newFilterType = 3;
            } else if (checkedId == Ids.filterArchives) {
                newFilterType = 5;
            } else if (checkedId == Ids.filterDocuments) {
                newFilterType = 6;
            } else if (checkedId == Ids.filterImages) {
                newFilterType = 7;
            } else if (checkedId == Ids.filterVideos) {
                newFilterType = 2;
            } else if (checkedId == Ids.filterOthers) {
                newFilterType = 8;
            } else if (checkedId == Ids.filterAudio) {
                newFilterType = 1;
            }

            if (newFilterType != filterType) {
                filterType = newFilterType;
                reloadItems();
            }
        }
    }

    /**
     * Back first leaves selection mode. Otherwise the callback disables itself so the dispatcher
     * skips it, then forwards the back press through x2(). It stays disabled afterwards.
     */
    public class BackPressedCallback extends OnBackPressedCallback {

        public BackPressedCallback(boolean enabled) {
            super(enabled);
        }

        @Override
        public void handleOnBackPressed() {
            if (selector.isSelectionMode()) {
                selector.setSelectionMode(false);
            } else {
                setEnabled(false);
                x2().onBackPressed();
            }
        }
    }

    public class SelectionListener implements SelectionTracker.Listener {

        /**
         * Select-all reads deselect-all only when there is at least one row and every row is
         * selected. Delete is enabled and marked selected only for a nonzero count, and its title
         * then shows the count.
         */
        @Override
        public void onSelectedCountChanged(int count) {
            boolean allSelected = adapter.getItemCount() > 0 && adapter.getItemCount() == count;
            selectAllItem.setTitle(V0(allSelected ? StringRes.deselectAll : StringRes.selectAll));
            deleteItem.setDisabled(count <= 0);
            deleteItem.setSelected(count > 0);
            deleteItem.setTitle(count == 0 ? FileBrowserFragment.this.V0(StringRes.delete) : FileBrowserFragment.this.W0(StringRes.deleteCount, Integer.valueOf(count)));
            bottomBar.addItems(selectAllItem, deleteItem);
        }

        /**
         * The adapter switches mode and rebinds every row. On entering, the current count is
         * pushed once so the bar matches the selection; on leaving, updateActionBar hides those
         * items.
         */
        @Override
        public void onSelectionModeToggled(boolean active) {
            adapter.setSelectionMode(active);
            adapter.notifyDataSetChanged();
            updateActionBar(active);

            if (active) {
                onSelectedCountChanged(selector.getSelectedCount());
            }
        }
    }
}
