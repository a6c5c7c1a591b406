/*
 * Shows one level of the bookmark tree as a list, with a search field pinned above it and an
 * action bar pinned below it, and lets the user open, edit, move, delete, reorder, import and
 * export entries. The fragment builds its views in code and wires them in onViewCreated. It then
 * observes LiveData from two view models: BookmarkViewModel owns the list and the current folder,
 * and HistoryViewModel (shared with the parent fragment) opens URLs and saves records. Selection
 * mode is held in a SelectionTracker, whose listener changes the action bar and the adapter. The
 * folder, query and scroll position are kept in BundleCache under one key across pause and
 * recreation. Document pickers, a permission request and child fragments send their results back
 * through registered callbacks.
 */
package app.bookmarks;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter2.MultiTypeAdapter;
import app.bookmark.BookmarkEditFragment;
import app.bookmark.FolderFragment;
import app.bookmark.ShortcutListFragment;
import app.view.BundleCache;
import app.files.FeatureFlags;
import app.files.FileUtils;
import app.files.CacheFiles;
import app.files.IntentHelper;
import app.files.ListUtils;
import app.files.LocaleUtil;
import androidx.activity.result.contract.ActivityResultContracts;
import ui.dialog.DialogBuilder;
import app.bookmark2.BookmarkFolder;
import app.bookmark2.BookmarkItem;
import app.history2.HistoryViewModel;
import ui.drawable.IconLoader;
import app.inject.ComponentLocator;
import app.hash.ObjectHelper;
import layout.ViewAnchor;
import layout.ViewConfigurator;
import app.log.Log2;
import app.picker.CreateDocumentContract;
import app.picker.OpenDocumentContract;
import model2.HistoryItem;
import res.ColorIds;
import res.ColorRes;
import res.DrawableRes;
import res.Ids;
import res.StringRes;
import app.rx.AutoDisposeConverters;
import app.rx.TextChangeObservables;
import schedulers.MainScheduler;
import selection.SelectionTracker;
import app.settings2.AppSettings;
import ui.style.ThemeValues;
import tip.TipPopup;
import util.ColorUtils;
import util.DrawableUtils;
import util.FragmentNav;
import util.ResourceUtils;
import util.ToastUtils;
import util.ViewUtils;
import ui.widget.ActionBar;
import ui.widget.StickyHeaderLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class BookmarksFragment extends Fragment {
   /**
    * Key of the single BundleCache entry that saveFolder, saveScrollState, restoreScrollState and
    * onItemsLoaded all read or write.
    */
   private static final String BOOKMARK_CACHE = "BOOKMARK_CACHE";

   /**
    * Action ids from Ids, matched in onActionClick; buildActionBar decides which ActionItem field
    * carries each id.
    */
   private static final int ACTION_SEARCH = Ids.action_edit;
   private static final int ACTION_MORE = Ids.action_more;
   private static final int ACTION_MOVE = Ids.action_move;
   private static final int ACTION_ADD = Ids.action_select_all;
   private static final int ACTION_DELETE = Ids.action_delete;

   /**
    * Item ids for the overflow menu built in showAddMenu and dispatched by onFolderMenuClick; they
    * only need to differ from one another.
    */
   private static final int MENU_ID_CREATE_BOOKMARK = 1;
   private static final int MENU_ID_SORT = 2;
   private static final int MENU_ID_IMPORT = 3;
   private static final int MENU_ID_EXPORT = 4;

   /**
    * Lifetime handed to BundleCache expiresIn for every entry written here; its unit is whatever
    * expiresIn uses.
    */
   private static final int CACHE_EXPIRATION = 180;

   /**
    * Debounce window in milliseconds for search text, so a quick burst of typing causes one search
    * rather than one per key.
    */
   private static final int SEARCH_DEBOUNCE = 100;

   public View emptyView;
   public RecyclerView recyclerView;

   public ActionBar actionBar;
   public ItemTouchHelper itemTouchHelper;

   public HistoryViewModel pageViewModel;
   public BookmarkViewModel bookmarkViewModel;

   /**
    * Item binder for BookmarkData registered in adapter; it forwards clicks, long clicks and
    * drag-handle presses back to this fragment.
    */
   public BookmarkAdapter itemSelectionHelper;
   public MultiTypeAdapter adapter;

   public ActionBar.ActionItem cancelItem;
   public ActionBar.ActionItem selectAllItem;
   public ActionBar.ActionItem moveItem;
   public ActionBar.ActionItem deleteItem;
   public ActionBar.ActionItem addItem;

   /**
    * Progress dialog shown during import and export; non-null only while shown, because
    * hideLoadingPopup clears it.
    */
   public DialogBuilder pendingPopup;
   public EditText searchField;
   public SelectionTracker selectionTracker;
   /**
    * Counts how often showTip has run for this fragment instance.
    */
   public int retryCount = 0;
   /**
    * Stays false until the first item list arrives; until then, search text changes and header
    * changes do not search or scroll.
    */
   public boolean initialLoaded = false;

   public StickyHeaderLayout stickyList;

   /**
    * Starts enabled, but onSelectionChanged re-enables it only while the shared tab position is 1.
    */
   public final OnBackPressedCallback backCallback = new BackPressedCallback(true);

   /**
    * Registered as field initializers so that registration happens before the fragment is created,
    * which the Activity Result API requires.
    */
   public final ActivityResultLauncher<String[]> openDocumentLauncher = registerForActivityResult(
      new OpenDocumentContract(),
      this::onDocumentPicked
   );
   public final ActivityResultLauncher<String> getContentLauncher = registerForActivityResult(
      new ActivityResultContracts.GetContent(),
      this::onContentPicked
   );
   public final ActivityResultLauncher<String> createDocumentLauncher = registerForActivityResult(
      new CreateDocumentContract("text/html"),
      this::onHtmlPicked
   );

   /**
    * Export to run once WRITE_EXTERNAL_STORAGE is granted; onPermissionResult clears it after
    * running it.
    */
   public Runnable pendingAction = null;

   public final ActivityResultLauncher<String> permissionLauncher = registerForActivityResult(
      new ActivityResultContracts.RequestPermission(),
      this::onPermissionResult
   );

   /**
    * Writes the entry only when the folder changes; the old entry is removed first, so the query
    * and scroll fields from saveScrollState are dropped, and a later restore opens the folder at
    * the top with an empty search.
    */
   public static void saveFolder(String folderId) {
      Bundle cacheData = BundleCache.getInstance().get(BOOKMARK_CACHE);
      String oldId = cacheData == null ? null : cacheData.getString("folder");

      if(oldId == null || !oldId.equals(folderId)) {
         BundleCache.getInstance().remove(BOOKMARK_CACHE);
         BundleCache.newEntry()
            .withKey(BOOKMARK_CACHE)
            .expiresIn(CACHE_EXPIRATION)
            .withString("folder", folderId)
            .commit();
      }
   }

   /**
    * Shared list setup; edge-effect glow is turned off through the app's ViewUtils helper.
    */
   public static void setupRecyclerView(RecyclerView view) {
      view.setLayoutManager(new LinearLayoutManager(view.getContext()));
      view.setHasFixedSize(true);
      view.setItemAnimator(new DefaultItemAnimator());
      app.files.ViewUtils.disableEdgeEffect(view);
   }

   /**
    * A null uri means the picker was cancelled, so nothing is imported. The stream goes to the
    * view model, whose result ends in updateSelectionCount or showMessage, and each of those
    * closes the loading popup.
    */
   public void onDocumentPicked(Uri uri) {
      if(uri != null) {
         showLoadingPopup();
         bookmarkViewModel.importBookmarks(FileUtils.getInputStream(requireContext(), uri));
      }
   }

   /**
    * Result from ShortcutListFragment: selected entries move only when the chosen folder differs
    * from the current one. The listener is cleared in both cases, so choosing the same folder just
    * closes the flow.
    */
   public void onDestinationSelected(String requestKey, Bundle result) {
      String targetFolderId = result.getString("result_id");
      String currentFolderId = bookmarkViewModel.getCurrentFolderId();

      if(targetFolderId != null && !ObjectHelper.equal(targetFolderId, currentFolderId)) {
         int[] selected = selectionTracker.getSelectedIndices(false);
         int min = adapter.getItemCount();
         int max = 0;
         for(int pos : selected) {
            max = Math.max(max, pos);
            min = Math.min(min, pos);
         }
         bookmarkViewModel.moveSelected(selected, targetFolderId);
      }
      requireParentFragment().getParentFragmentManager().q(ShortcutListFragment.TAG);
   }

   /**
    * Dispatch by id, not by field: ACTION_SEARCH (selectAllItem, labelled edit or done) toggles
    * selection mode, ACTION_ADD (moveItem) selects or deselects all, ACTION_DELETE (addItem) asks
    * before deleting, ACTION_MOVE (deleteItem) picks a target folder, and ACTION_MORE (cancelItem)
    * opens the overflow menu.
    */
   public void onActionClick(View view, ActionBar.ActionItem item) {
      int id = item.getItemId();
      if(id == ACTION_SEARCH) {
         selectionTracker.setSelectionMode(!selectionTracker.isSelectionMode());
      } else if(id == ACTION_ADD) {
         onSelectAll();
      } else if(id == ACTION_DELETE) {
         // Delete does nothing with an empty selection, matching the disabled state that
         // onSelectedCountChanged sets when the count is 0.
         if(selectionTracker.getSelectedCount() == 0) return;
         DialogBuilder.create(requireContext())
            .setMessage(StringRes.delete)
            .setTitle(StringRes.delete_selected_message)
            .setPositiveButton(android.R.string.ok, this::onDeleteConfirmed)
            .setNegativeButton(android.R.string.cancel, null)
            .showCentered();
      } else if(id == ACTION_MOVE) {
         openMoveDestination();
      } else if(id == ACTION_MORE) {
         showAddMenu();
      }
   }

   /**
    * Reuses the existing builder if one is still held, so repeated calls do not stack a second
    * non-cancellable dialog.
    */
   public final void showLoadingPopup() {
      if(pendingPopup != null) {
         pendingPopup.showCentered();
      } else {
         pendingPopup = DialogBuilder.create(requireContext())
            .setProgressMessage(StringRes.loading)
            .setCancelable2(false)
            .setCancelableOnTouchOutside(false);
         pendingPopup.showCentered();
      }
   }

   /**
    * Drag is refused while search text is present, because the list is then filtered and positions
    * do not match the folder order; onMove applies the same rule.
    */
   public void onStartDrag(RecyclerView.ViewHolder holder) {
      if(hasSearchText()) return;
      itemTouchHelper.H(holder);
   }

   public final void showSortMenu() {
      if(getContext() == null) return;
      DialogBuilder menu = DialogBuilder.create(getContext());
      // The choice index is the sort order itself: 0 is time, 1 is alphabet, 2 is custom, and the
      // current order is preselected.
      menu.setChoiceItems(new String[]{
            getString(StringRes.sort_by_time),
            getString(StringRes.sort_by_alphabet),
            getString(StringRes.sort_by_custom_order)
         },
         bookmarkViewModel.getSortOrder(),
         (parent, v, i, l) -> bookmarkViewModel.setSortOrder(i)
      );

      TextView anchor = actionBar.getItemView(ACTION_MORE);
      if(anchor != null) {
         // The menu opens beside the overflow item, shifted left by that item's width; if the item
         // view does not exist, the menu is centered.
         menu.showAtViewOffset(anchor, -anchor.getWidth(), 0);
      } else {
         menu.showCentered();
      }
   }

   // Shows the sort tip only a limited number of times
   public final void showTip() {
      // The check runs before the increment, so the tip appears for retryCount 0, 1, 2 and 3,
      // which is four times at most.
      if(retryCount > 3) return;
      retryCount += 1;
      new TipPopup(requireActivity(), StringRes.sort_tip, StringRes.settings_sort_by, this::showSortMenu).show();
   }

   /**
    * Returns true when a menu was shown or the long click was consumed. In selection mode it
    * returns false, so the normal click path handles the item.
    */
   public boolean onItemLongClick(View view, int pos, BookmarkData data) {
      if(selectionTracker.isSelectionMode()) {
         return false;
      }
      // Entries with no folder are bookmark items; if neither part is set, the long click is still
      // consumed without a menu.
      if(data.getBookmarkFolder() == null) {
         if(data.getBookmarkItem() != null) {
            showItemMenu(data.getBookmarkItem(), view, pos);
         }
         return true;
      }
      // Outside the root folder, the entry at position 0 gets no folder menu; onMove and
      // onSelectAll also treat that position as fixed.
      if(!BookmarkFolder.isEmptyId(bookmarkViewModel.getCurrentFolderId()) && pos <= 0) {
         return false;
      }
      showFolderMenu(data.getBookmarkFolder(), view, pos);
      return true;
   }

   public final void showAddMenu() {
      DialogBuilder menu = DialogBuilder.create(requireContext());
      ArrayList<DialogBuilder.Item> items = new ArrayList<>();

      items.add(new DialogBuilder.Item(MENU_ID_CREATE_BOOKMARK, getString(StringRes.create_bookmark)));
      items.add(new DialogBuilder.Item(MENU_ID_SORT, getString(StringRes.settings_sort_by)));
      // Import and export are offered only at the root folder.
      if(BookmarkFolder.isEmptyId(bookmarkViewModel.getCurrentFolderId())) {
         items.add(new DialogBuilder.Item(MENU_ID_IMPORT, getString(StringRes.import_bookmarks)));
         items.add(new DialogBuilder.Item(MENU_ID_EXPORT, getString(StringRes.export_bookmarks)));
      }

      menu.setItems(items, this::onFolderMenuClick);

      TextView anchor = actionBar.getItemView(ACTION_MORE);
      if(anchor != null) {
         menu.showAtViewOffset(anchor, -anchor.getWidth(), 0);
      } else {
         menu.showCentered();
      }
   }

   @Override
   public void onPause() {
      // Saves the position while the list is still attached, and hides the keyboard so it does not
      // stay up over the next screen.
      saveScrollState();
      FeatureFlags.hideKeyboard(searchField);
      super.onPause();
   }

   /**
    * Final step of an import or delete: it closes the popup, then reports the number processed, or
    * a nothing-processed message when the count is 0 or below.
    */
   public void updateSelectionCount(int count) {
      hideLoadingPopup();
      if(count > 0) {
         String message = getString(StringRes.processed_count, count);
         ToastUtils.showToast(requireContext(), message);
      } else {
         ToastUtils.showToastRes(requireContext(), StringRes.nothing_processed);
      }
   }

   public void onItemClick(View view, int pos, BookmarkData data) {
      // In selection mode a tap toggles selection. Immutable entries are skipped, and only the
      // changed row is rebound.
      if(selectionTracker.isSelectionMode()) {
         if(data.isImmutable()) return;
         selectionTracker.toggle(pos);
         adapter.notifyItemChanged(pos);
      } else if(data.getBookmarkFolder() == null) {
         if(data.getBookmarkItem() != null) {
            // Items open through the shared HistoryViewModel with mode 0; the long-press menu uses
            // 2 or 1 instead.
            pageViewModel.addSearch(data.getBookmarkItem().getUrl(), 0);
         }
      } else {
         bookmarkViewModel.loadFolder(data.getBookmarkFolder());
         // After entering a folder the search is cleared, so the new folder is shown unfiltered.
         if(hasSearchText()) searchField.setText(null);
      }
   }

   /**
    * Three outcomes from the view model: null reports failure, an empty string reports success
    * with no path, and any other text is shown as the saved path.
    */
   public final void showMessage(String message) {
      hideLoadingPopup();
      if(message == null) {
         ToastUtils.showToastRes(requireContext(), StringRes.operation_failed);
      } else if(message.isEmpty()) {
         ToastUtils.showToastRes(requireContext(), StringRes.operation_done);
      } else {
         ToastUtils.showTitledToast(
            requireContext(),
            getString(StringRes.saved_title),
            getString(StringRes.saved_to_path, message)
         );
      }
   }

   /**
    * Menu indices 0 to 6 follow this array's order, and onItemMenuClick relies on that order.
    */
   public final void showItemMenu(BookmarkItem item, View parent, int pos) {
      String[] items = new String[]{
         getString(StringRes.open),
         getString(StringRes.open_new_tab),
         getString(StringRes.edit),
         getString(StringRes.save_record),
         getString(StringRes.delete),
         getString(StringRes.copy),
         getString(StringRes.share)
      };

      DialogBuilder.create(requireContext())
         .setItems(items, (av, v, index, id) -> onItemMenuClick(item, av, v, index, id))
         .showAtView(parent);
   }

   public final void showFolderMenu(BookmarkFolder folder, View parent, int pos) {
      // Indices 0, 1 and 2 (edit, save record, delete) are matched by onFolderItemMenuClick, so
      // reordering here changes behaviour.
      String[] items = new String[]{
         getString(StringRes.edit),
         getString(StringRes.save_record),
         getString(StringRes.delete)
      };
      DialogBuilder.create(requireContext())
         .setItems(items, (av, v, index, id) -> onFolderItemMenuClick(folder, av, v, index, id))
         .showAtView(parent);
   }

   /**
    * cancelItem (overflow) is hidden in selection mode, the other three are shown only in it, and
    * selectAllItem switches its label between done and edit.
    */
   public final void setSelectionMode(boolean selectionMode) {
      cancelItem.setHidden(selectionMode);
      selectAllItem.setTitle(getString(selectionMode ? StringRes.done : StringRes.edit));

      moveItem.setHidden(!selectionMode);
      deleteItem.setHidden(!selectionMode);
      addItem.setHidden(!selectionMode);

      actionBar.addItems(cancelItem, selectAllItem, moveItem, deleteItem, addItem);
   }

   public void onQueryChanged(CharSequence text) {
      // Searches sent before the first list load are dropped; restoreScrollState handles the
      // restored query itself.
      if(initialLoaded) bookmarkViewModel.searchCurrent(text.toString());
   }

   /**
    * Needs the LinearLayoutManager installed by setupRecyclerView; it does nothing if the list or
    * its manager is missing.
    */
   public final void scrollToPosition(int pos, int offset) {
      if(recyclerView != null && recyclerView.getLayoutManager() != null) {
         ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(pos, offset);
      }
   }

   @Override
   public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      // Order matters: the selection tracker and adapter must exist before the observers added in
      // observeViewModel call into them. restoreScrollState comes last because it starts the first
      // load.
      setupSelection();
      setupList();
      observeViewModel();
      restoreScrollState();
   }

   public final void saveScrollState() {
      // Before onCreateView or after view teardown there is nothing to save, so the cache is left
      // as it is.
      if(recyclerView == null || recyclerView.getLayoutManager() == null) {
         return;
      }

      BundleCache.Entry state = BundleCache.newEntry()
         .withKey(BOOKMARK_CACHE)
         .expiresIn(CACHE_EXPIRATION)
         .withString("folder", bookmarkViewModel.getCurrentFolderId())
         .withString("query", searchField.getText().toString());

      RecyclerView.LayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
      // The scroll fields are written only when a first child view exists; for an empty list, only
      // the folder and query are stored.
      View firstView = layoutManager.g0(0);
      if(firstView != null) {
         // Three values are saved: scrollY of the sticky container (the list's parent), the
         // adapter position of the first child, and that child's top offset in pixels.
         // onItemsLoaded and restoreScrollState read them back.
         state
            .withInt("scrollY", ((ViewGroup) recyclerView.getParent()).getScrollY())
            .withInt("position", layoutManager.B0(firstView))
            .withInt("offset", firstView.getTop());
      }
      state.commit();
   }

   public void onHeaderChanged(BookmarkFolder folder) {
      // At the root the hint is generic; inside a folder it names that folder.
      searchField.setHint(BookmarkFolder.isEmptyId(folder.getId()) ?
         getString(StringRes.search_hint) :
         getString(StringRes.search_in_folder_hint, folder.getTitle()));
      // Entering a folder after the first load resets the list to the top. The first load itself
      // uses the cached position instead.
      if(initialLoaded) scrollToPosition(0, 0);
   }

   /**
    * A null folderId opens FolderFragment in create mode under parentId; a non-null id edits that
    * folder, which is what the third argument carries.
    */
   public final void openEditFolder(@Nullable String folderId, @Nullable String parentId) {
      Fragment fragment = getParentFragment() == null ? this : getParentFragment();
      // The listener is registered on the fragment manager that performs the navigation, and it is
      // tied to this fragment's lifecycle.
      fragment.getParentFragmentManager().setFragmentResultListener(FolderFragment.TAG, this, this::onFolderResult);
      FragmentNav.openFragment(fragment, FolderFragment.class, FolderFragment.createArgs(folderId, parentId, folderId != null));
   }

   public final void openFolderChooser(String bookmarkItemId) {
      Fragment fragment = getParentFragment() == null ? this : getParentFragment();
      // This listener is tied to the view lifecycle, so it is removed if the view is destroyed
      // while the editor is open.
      fragment.getParentFragmentManager()
         .setFragmentResultListener(BookmarkEditFragment.TAG, getViewLifecycleOwner(), this::onFolderChosen);
      FragmentNav.openFragment(fragment, BookmarkEditFragment.class, BookmarkEditFragment.newArguments(bookmarkItemId, false));
   }

   public final void openMoveDestination() {
      // Uses requireParentFragment, so this flow works only when the fragment is nested; with no
      // parent it throws IllegalStateException.
      requireParentFragment().getParentFragmentManager()
         .setFragmentResultListener(ShortcutListFragment.TAG, this, this::onDestinationSelected);

      FragmentNav.openFragment(
         requireParentFragment(),
         ShortcutListFragment.class,
         ShortcutListFragment.createArguments(bookmarkViewModel.getCurrentFolderId(), true)
      );
   }

   public void onItemsLoaded(List<BookmarkData> newItems) {
      // An empty list keeps this flag true, so an empty folder also ends selection mode and
      // disables the edit item.
      boolean hasOnlyFavoritesInCurrentList = true;
      for(BookmarkData d : newItems) {
         if(!d.isImmutable()) {
            hasOnlyFavoritesInCurrentList = false;
            break;
         }
      }
      // When nothing is selectable, selection mode is switched off; otherwise the selection is
      // pruned against the new list.
      if(selectionTracker.isSelectionMode()) {
         if(hasOnlyFavoritesInCurrentList) {
            selectionTracker.setSelectionMode(false);
         } else {
            selectionTracker.pruneSelection();
         }
      }
      selectAllItem.setDisabled(hasOnlyFavoritesInCurrentList);
      actionBar.refreshItem(selectAllItem);

      // Selection mode redraws everything, since every row shows a checkbox and drag handle.
      // Otherwise DiffUtil compares the old and new lists so that only changed rows animate.
      if(selectionTracker.isSelectionMode()) {
         itemSelectionHelper.setShowDragHandle(!hasSearchText());
         adapter.setItems(newItems);
         adapter.notifyDataSetChanged();
      } else {
         // The diff is computed before setItems, while adapter.getItems still returns the old
         // list.
         DiffUtil.DiffResult diff = DiffUtil.calculateDiff(new BookmarkDiffCallback(adapter.getItems(), newItems));
         adapter.setItems(newItems);
         diff.dispatchUpdatesTo(adapter);
      }

      // Only the first load restores the cached position. For example, position 7 with offset -20
      // puts item 7 twenty pixels above the top.
      if(initialLoaded) return;
      initialLoaded = true;

      Bundle state = BundleCache.getInstance().get(BOOKMARK_CACHE);
      int pos = 0;
      int offset = 0;
      if(state != null) {
         pos = state.getInt("position", 0);
         offset = state.getInt("offset", 0);
      }
      scrollToPosition(pos, offset);
   }

   public final void restoreScrollState() {
      Bundle state = BundleCache.getInstance().get(BOOKMARK_CACHE);
      // With no cache entry (first open, or after it expired), the default folder is loaded by
      // passing null.
      if(state == null) {
         bookmarkViewModel.loadFolder(null);
         return;
      }
      stickyList.setScrollY(state.getInt("scrollY", 0));
      String folderId = state.getString("folder", "");
      String query = state.getString("query", "");

      // With a saved query, the query goes back into the field and the folder is resolved together
      // with it; onQueryChanged drops that text change because initialLoaded is still false.
      if(query.isEmpty()) {
         bookmarkViewModel.openFolder(folderId);
      } else {
         searchField.setText(query);
         bookmarkViewModel.resolveFolder(query, folderId);
      }
   }

   public void onFolderMenuClick(AdapterView<?> adapter, View v, int pos, long id) {
      if(id == MENU_ID_CREATE_BOOKMARK) {
         // The create entry opens FolderFragment with no folder id and the current folder as
         // parent.
         openEditFolder(null, bookmarkViewModel.getCurrentFolderId());
      } else if(id == MENU_ID_SORT) {
         showSortMenu();
      } else if(id == MENU_ID_IMPORT) {
         openImportPicker();
      } else if(id == MENU_ID_EXPORT) {
         exportBookmarks();
      }
   }

   public void writeHtmlFile(String fileName) {
      // Fallback export path when no document creator exists: it writes fileName plus .html
      // straight into the public Downloads directory and stops if the file could not be created.
      Uri uri = FileUtils.createFileInDirectory(
         requireContext(),
         Environment.DIRECTORY_DOWNLOADS,
         fileName + ".html",
         "text/html"
      );
      if(uri == null) return;

      // The display name is read back from the uri, because the resolver may have changed the
      // requested name. The resulting path is what showMessage later reports.
      String fullName = FileUtils.getDisplayName(requireContext(), uri);
      writeExport(uri, CacheFiles.buildStoragePath(Environment.DIRECTORY_DOWNLOADS, fullName));
   }

   public void onItemMenuClick(BookmarkItem item, AdapterView<?> av, View v, int index, long id) {
      // Index 0 (open) passes mode 2 and index 1 (open in new tab) passes mode 1 to addSearch.
      if(index == 0 || index == 1) {
         pageViewModel.addSearch(item.getUrl(), index != 1 ? 2 : 1);
      } else if(index == 2) {
         openFolderChooser(item.getId());
      } else if(index == 3) {
         HistoryItem historyItem = new HistoryItem(item.getUrl(), item.getTitle());
         // The toast appears only when saveRecord reports that the record was saved.
         if(pageViewModel.saveRecord(historyItem)) {
            ToastUtils.showToastRes(requireContext(), StringRes.record_saved);
         }
      } else if(index == 4) {
         DialogBuilder.create(requireContext())
            .setMessage(StringRes.delete)
            .setTitle(getString(StringRes.delete_item_message, item.getTitle()))
            .setPositiveButton(android.R.string.ok, (view, result) -> onMoveConfirmed(item, view, result))
            .setNegativeButton(android.R.string.cancel, null)
            .showCentered();
      } else if(index == 5) {
         ToastUtils.showToastWithUrl(requireContext(), item.getUrl(), StringRes.copied);
      } else if(index == 6) {
         IntentHelper.shareText(requireContext(), item.getUrl());
      }
   }

   public final void requestExportPermission(String fileName) {
      // Kept in a field so that onPermissionResult can run it after an asynchronous grant.
      pendingAction = () -> writeHtmlFile(fileName);
      // From API 29 on, the write runs at once with no permission request; on API 28 and below,
      // WRITE_EXTERNAL_STORAGE is requested first.
      if(Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
         pendingAction.run();
      } else {
         try {
            permissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE);
         } catch(Exception e) {
            Log2.logError(e);
         }
      }
   }

   @SuppressLint("StringFormatInvalid")
   public void onFolderItemMenuClick(BookmarkFolder folder, AdapterView<?> av, View v, int index, long id) {
      if(index == 0) {
         openEditFolder(folder.getId(), null);
      } else if(index == 2) {
         DialogBuilder.create(requireContext())
            .setMessage(StringRes.delete_folder)
            .setTitle(getString(StringRes.delete_folder_message, folder.getTitle()))
            .setPositiveButton(android.R.string.ok, (view, result) -> onConfirmDelete(folder, view, result))
            .setNegativeButton(android.R.string.cancel, null)
            .showCentered();
      } else if(index == 1) {
         // The folder is saved as a record through a URL built from its id by
         // ListUtils.toFolderUrl.
         HistoryItem historyItem = new HistoryItem(ListUtils.toFolderUrl(folder.getId()), folder.getTitle());
         if(pageViewModel.saveRecord(historyItem)) {
            ToastUtils.showToastRes(requireContext(), StringRes.record_saved);
         }
      }
   }

   public final void setupList() {
      // DragCallback reads and writes fragment state (selectionTracker, bookmarkViewModel,
      // searchField), so it is an inner class.
      itemTouchHelper = new ItemTouchHelper(new DragCallback());
      itemTouchHelper.attachToRecyclerView(recyclerView);

      adapter = new MultiTypeAdapter(Collections.emptyList());
      itemSelectionHelper = new BookmarkAdapter();
      // The binder is given the fragment's click, long-click and drag-handle callbacks, and a
      // position filter that asks the selection tracker.
      itemSelectionHelper.setPositionFilter(this::canSelectItem);
      itemSelectionHelper.setOnItemClickListener(this::onItemClick);
      itemSelectionHelper.setOnItemLongClickListener(this::onItemLongClick);
      itemSelectionHelper.setClickListener(this::onStartDrag);
      adapter.register(BookmarkData.class, itemSelectionHelper);
      recyclerView.setAdapter(adapter);

      actionBar.setOnActionClickListener(this::onActionClick);

      Drawable drawable = IconLoader.getDrawableByResId(requireContext(),
         DrawableRes.ic_search,
         StringRes.content_description_search_field);
      if(drawable != null) {
         // The search icon is tinted only if it loaded; a null drawable is still passed to
         // setBackground.
         DrawableUtils.tint(drawable, ColorUtils.getColor(requireContext(), ColorIds.icon_color));
      }
      ViewUtils.setBackground(searchField, drawable);

      // skip(1) drops the value emitted at subscription, so only edits cause a search. Results
      // come back on the main thread, and the subscription is disposed with the view lifecycle.
      TextChangeObservables.textChanges(searchField)
         .skip(1)
         .debounce(SEARCH_DEBOUNCE, TimeUnit.MILLISECONDS)
         .observeOn(MainScheduler.mainScheduler())
         .to(AutoDisposeConverters.lifecycleConverter(getViewLifecycleOwner()))
         .subscribe(this::onQueryChanged, CrashErrorConsumer.INSTANCE);
      recyclerView.addOnScrollListener(new ScrollListener());
   }

   public void onConfirmDelete(BookmarkFolder folder, View view, DialogBuilder.Result result) {
      bookmarkViewModel.createBookmark(folder.getId());
      AppSettings.getInstance().setSyncPending(true);
   }

   public final void observeViewModel() {
      // The back callback and all observers use the view lifecycle owner, so they are removed on
      // view destruction and added again on the next onViewCreated.
      requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), backCallback);
      pageViewModel.tabPosition.observe(getViewLifecycleOwner(), this::onSelectionChanged);

      bookmarkViewModel.getItems().observe(getViewLifecycleOwner(), this::onItemsLoaded);
      bookmarkViewModel.getEmptyState().observe(getViewLifecycleOwner(), this::updateEmptyView);
      bookmarkViewModel.getCurrentFolder().observe(getViewLifecycleOwner(), this::onHeaderChanged);
      bookmarkViewModel.getResultCount().observe(getViewLifecycleOwner(), this::updateSelectionCount);
      bookmarkViewModel.getToastMessage().observe(getViewLifecycleOwner(), this::showMessage);
   }

   public final void setupSelection() {
      // A new tracker for each view, so selection does not survive view recreation.
      selectionTracker = new SelectionTracker();
      selectionTracker.addListener(new SelectionListener());
   }

   public void onFolderResult(String requestKey, Bundle result) {
      String id = result.getString("id");
      // The view model reloads only when FolderFragment returned an id. The listener is cleared
      // either way, so a cancelled edit also ends the flow.
      if(id != null) bookmarkViewModel.reload();
      Fragment fragment = getParentFragment() == null ? this : getParentFragment();
      fragment.getParentFragmentManager().q(requestKey);
   }

   public final void openImportPicker() {
      // Tries the open-document picker first. If no activity can handle it, it falls back to the
      // older GetContent picker, and both failures are only logged.
      boolean launched = true;
      try {
         openDocumentLauncher.launch(new String[]{"text/html"});
      } catch(ActivityNotFoundException e) {
         launched = false;
         Log2.logError(e);
      }

      if(!launched) {
         try {
            getContentLauncher.launch("text/html");
         } catch(ActivityNotFoundException e) {
            Log2.logError(e);
         }
      }
   }

   /**
    * A null uri means the create-document picker was cancelled. path is null when the user picked
    * the location, so showMessage then shows the done message or the failure message instead of a
    * path.
    */
   public final void writeExport(Uri uri, String path) {
      if(uri == null) return;
      showLoadingPopup();
      bookmarkViewModel.exportBookmarks(FileUtils.getOutputStream(requireContext(), uri), path);
   }

   public void onFolderChosen(String requestKey, Bundle result) {
      String id = result.getString("id");
      if(id != null) {
         // With active search text, the search runs again so the edited entry appears in the
         // filtered list; otherwise the folder reloads.
         if(hasSearchText()) {
            bookmarkViewModel.searchCurrent(searchField.getText().toString());
         } else {
            bookmarkViewModel.reload();
         }
      }
      Fragment fragment = getParentFragment() == null ? this : getParentFragment();
      fragment.getParentFragmentManager().q(requestKey);
   }

   public final void exportBookmarks() {
      Resources res = requireContext().getResources();
      String bookmark = res.getString(StringRes.export_file_prefix);
      String files = getString(StringRes.export_file_label);

      // Name pattern: prefix, label and a locale timestamp joined by underscores, without an
      // extension. writeHtmlFile adds .html on the fallback path.
      final String fileName = bookmark + "_" + files + "_" + LocaleUtil.getTimestamp();

      boolean launched = true;
      try {
         createDocumentLauncher.launch(fileName);
      } catch(ActivityNotFoundException e) {
         launched = false;
         Log2.logError(e);
      }
      // If the document creator launched, its result reaches onHtmlPicked. Otherwise the
      // permission flow is posted to the view's queue rather than launched inside this click
      // handler.
      if(launched) return;

      requireView().post(() -> requestExportPermission(fileName));

   }

   public void buildActionBar(ActionBar bar) {
      // The field names differ from their ids: moveItem carries ACTION_ADD (select all), addItem
      // carries ACTION_DELETE, selectAllItem carries ACTION_SEARCH (edit), cancelItem carries
      // ACTION_MORE, and deleteItem carries ACTION_MOVE.
      moveItem = new ActionBar.ActionItem(ACTION_ADD, getString(StringRes.select_all));
      moveItem.setHidden(true);
      addItem = new ActionBar.ActionItem(ACTION_DELETE, getString(StringRes.delete));
      // The delete item starts highlighted, disabled and hidden; onSelectedCountChanged enables it
      // once something is selected.
      addItem.setHighlighted(true);
      addItem.setDisabled(true);
      addItem.setHidden(true);

      selectAllItem = new ActionBar.ActionItem(ACTION_SEARCH, getString(StringRes.edit));
      cancelItem = new ActionBar.ActionItem(ACTION_MORE, getString(StringRes.more));
      deleteItem = new ActionBar.ActionItem(ACTION_MOVE, getString(StringRes.move));
      deleteItem.setHidden(true);
      bar.addLeftItem(cancelItem);
      bar.addLeftItem(moveItem);
      bar.addLeftItem(deleteItem);
      bar.addLeftItem(addItem);
      bar.addRightItem(selectAllItem);
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // HistoryViewModel is scoped to the parent fragment, so it is shared with sibling screens.
      // BookmarkViewModel is scoped to this fragment alone.
      pageViewModel = new ViewModelProvider(requireParentFragment(), ComponentLocator.getViewModelFactory()).get(
         HistoryViewModel.class);
      bookmarkViewModel = new ViewModelProvider(this, ComponentLocator.getViewModelFactory()).get(BookmarkViewModel.class);
   }

   public final void hideLoadingPopup() {
      if(pendingPopup == null) return;
      pendingPopup.dismiss();
      // Clearing the reference makes the next showLoadingPopup build a new dialog rather than
      // reuse a dismissed one.
      pendingPopup = null;
   }

   public void styleSearchField(EditText editText) {
      // Text size is taken from the theme spacing value in raw pixels.
      editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ThemeValues.getSpacing(requireContext()));
      editText.setTextColor(ColorUtils.getColor(requireContext(), ColorIds.text_color));
      editText.setHintTextColor(ColorUtils.getColor(requireContext(), ColorIds.hint_color));
      editText.setCompoundDrawablePadding(ViewUtils.dpToPx(requireContext(), 12.0F));
      editText.setHint(StringRes.search_hint);
      editText.setInputType(InputType.TYPE_CLASS_TEXT);
      editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
      ViewUtils.setBackground(editText, IconLoader.getDrawableByResId(requireContext(),
         DrawableRes.ic_search,
         StringRes.content_description_search_field));
   }

   public void onPermissionResult(Boolean granted) {
      // On denial the pending export is kept but not run. On grant it runs once and is then
      // cleared, so a repeated grant does nothing.
      if(!granted) {
         FeatureFlags.showPermissionDenied(requireContext());
      } else if(pendingAction != null) {
         pendingAction.run();
         pendingAction = null;
      }
   }

   @Override
   public View onCreateView(@NonNull LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
      // The root frame stacks three children in add order: the sticky list, the empty placeholder
      // above it, and the action bar on top.
      FrameLayout emptyViewGroup = new ViewConfigurator<>(new FrameLayout(requireContext()))
         .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
         .getView();

      stickyList = new ViewAnchor<>(
         new StickyHeaderLayout(requireContext()),
         new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
      )
         .setBottomMargin(ViewUtils.dpToPx(requireContext(), 48.0F))
         .applyTo(view -> ((StickyHeaderLayout) view).setStickyHeaderEnabled(false))
         .getView();

      recyclerView = new ViewConfigurator<>(new RecyclerView(requireContext()))
         .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
         .setCallback(list -> setupRecyclerView((RecyclerView) list))
         .getView();

      searchField = new ViewAnchor<>(
         new EditText(requireContext()),
         new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
         .setHorizontalMargin(ViewUtils.dpToPx(requireContext(), 14.0F))
         .setMargin(ViewUtils.dpToPx(requireContext(), 10.0F))
         .setHorizontalPadding(ViewUtils.dpToPx(requireContext(), 16.0F))
         .setVerticalPadding(ViewUtils.dpToPx(requireContext(), 10.0F))
         .setBackgroundRes(DrawableRes.search_field_background)
         .applyTo(view -> styleSearchField((EditText) view))
         .getView();

      // The search field becomes the header of the sticky container, and saveScrollState reads
      // that container's scrollY.
      stickyList.addView(recyclerView);
      stickyList.setHeaderView(searchField);

      emptyView = app.files.ViewUtils.createPlaceholderView(requireContext());
      // Hidden until the view model's empty state says otherwise.
      emptyView.setVisibility(View.GONE);

      actionBar = new ViewAnchor<>(
         new ActionBar(requireContext()),
         new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils.dpToPx(requireContext(), 48.0F))
      )
         .setGravity(Gravity.BOTTOM)
         .applyTo(view -> buildActionBar((ActionBar) view))
         .getView();

      emptyViewGroup.addView(stickyList);
      emptyViewGroup.addView(emptyView);
      emptyViewGroup.addView(actionBar);

      return emptyViewGroup;
   }

   /**
    * Fallback import path used when the open-document picker is unavailable; it follows the same
    * steps as onDocumentPicked.
    */
   public void onContentPicked(Uri uri) {
      if(uri != null) {
         showLoadingPopup();
         bookmarkViewModel.importBookmarks(FileUtils.getInputStream(requireContext(), uri));
      }
   }

   public void onDeleteConfirmed(View v, DialogBuilder.Result result) {
      bookmarkViewModel.deleteSelected(selectionTracker.getSelectedIndices(true));
   }

   public boolean canSelectItem(int position) {
      return selectionTracker.isSelected(position);
   }

   public void updateEmptyView(Boolean isEmpty) {
      emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
   }

   public void onSelectionChanged(Integer integer) {
      // Back handling is active only while the shared tab position is 1; on any other tab, back
      // goes to other handlers.
      backCallback.setEnabled(integer == 1);
   }

   public void onMoveConfirmed(BookmarkItem item, View view, DialogBuilder.Result result) {
      bookmarkViewModel.createFolder(item.getId());
   }

   public final boolean hasSearchText() {
      // Used throughout to tell filtered from unfiltered mode; drag, select-all offsets and
      // refreshes all depend on it.
      return searchField.getText().length() > 0;
   }

   public void onHtmlPicked(Uri uri) {
      writeExport(uri, null);
   }

   private void onSelectAll() {
      int startPos = 0;
      // Outside the root with no search, position 0 is not selectable, so the range starts at 1.
      // For example, 10 rows in a subfolder give 9 selectable rows from position 1.
      if(!BookmarkFolder.isEmptyId(bookmarkViewModel.getCurrentFolderId()) && !hasSearchText()) {
         startPos = 1;
      }
      int selectableCount = adapter.getItemCount() - startPos;
      if(selectableCount <= 0) return;

      int count = selectableCount;

      // A second press on a full selection clears it: if all 9 are selected, the range is
      // deselected, otherwise all 9 are selected.
      if(count == selectionTracker.getSelectedCount()) {
         selectionTracker.deselectRange(startPos, selectableCount);
      } else {
         selectionTracker.selectRange(startPos, selectableCount);
      }

      // Only the affected rows are rebound, to refresh their checkboxes.
      adapter.notifyItemRangeChanged(startPos, count);
   }

   public class BackPressedCallback extends OnBackPressedCallback {
      public BackPressedCallback(boolean enabled) {
         super(enabled);
      }

      @Override
      public void handleOnBackPressed() {
         // Back unwinds one layer at a time: first selection mode, then search text, then one
         // folder level up.
         if(selectionTracker.isSelectionMode()) {
            selectionTracker.setSelectionMode(false);
         } else if(searchField.getText().length() > 0) {
            searchField.setText("");
            searchField.clearFocus();
            FeatureFlags.hideKeyboard(searchField);
         } else if(!BookmarkFolder.isEmptyId(bookmarkViewModel.getCurrentFolderId())) {
            bookmarkViewModel.openFolder(bookmarkViewModel.requireCurrentFolder().getParentFolderId());
         } else {
            // At the root with nothing to undo, the callback disables itself before forwarding, so
            // the activity's default back handling runs instead of calling it again.
            setEnabled(false);
            requireActivity().onBackPressed();
         }
      }
   }

   public class SelectionListener implements SelectionTracker.Listener {
      @Override
      public void onSelectionModeToggled(boolean enabled) {
         // Every row changes its look when the mode flips, hence the full rebind. Drag handles are
         // hidden while search text is present.
         itemSelectionHelper.setSelectable(enabled);
         itemSelectionHelper.setShowDragHandle(enabled && !hasSearchText());
         adapter.notifyDataSetChanged();
         setSelectionMode(enabled);

         if(enabled) {
            // On entering selection mode, the bar labels are refreshed at once for any selection
            // already held.
            onSelectedCountChanged(selectionTracker.getSelectedCount());
         }
      }

      @Override
      public void onSelectedCountChanged(int count) {
         // True whenever the current folder is not the root; isSelectMode then discounts position
         // 0.
         boolean hasFavoriteFolder = !BookmarkFolder.isEmptyId(bookmarkViewModel.getCurrentFolderId());

         moveItem.setTitle(getString(count <= 0 || !isSelectMode(hasFavoriteFolder, count)
            ? StringRes.select_all
            : StringRes.deselect_all));

         deleteItem.setDisabled(count <= 0);

         addItem.setDisabled(count <= 0);
         addItem.setSelected(count > 0);
         // The delete label includes the count when at least one entry is selected.
         addItem.setTitle(count == 0 ? getString(StringRes.delete) : getString(StringRes.delete_count, count));
         actionBar.addItems(moveItem, deleteItem, addItem);
      }

      // True when every selectable item is selected; outside the root folder the first item is not selectable
      private boolean isSelectMode(boolean hasFavoriteFolder, int count) {
         if(hasSearchText()) {
            return adapter.getItemCount() == count;
         } else if(hasFavoriteFolder) {
            return adapter.getItemCount() - 1 == count;
         } else {
            return adapter.getItemCount() == count;
         }
      }
   }

   public class DragCallback extends ItemTouchHelper.SimpleCallback {
      /**
       * Start and latest target of the drag in progress, used to commit one reorder when the drag
       * ends.
       */
      public int fromPosition;
      public int toPosition;
      public boolean dragging = false;

      public DragCallback() {
         // Vertical drag only; swipe directions are 0, so onSwiped is never triggered.
         super(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
      }

      @Override
      public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
         super.onSelectedChanged(viewHolder, actionState);
         if(actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder != null) {
            dragging = (actionState == ItemTouchHelper.ACTION_STATE_DRAG);
            // Both positions are reset to the start row, so a drag that returns to its start
            // commits nothing.
            toPosition = fromPosition = viewHolder.getBindingAdapterPosition();

            if(dragging) {
               // Starting a drag while the sort order is 2 shows the sort tip. onMove refuses
               // every move in that order, so the row cannot move.
               if(bookmarkViewModel.getSortOrder() == 2) {
                  showTip();
               }
               viewHolder.itemView.setBackgroundColor(ResourceUtils.getColor(requireContext(), ColorRes.drag_background));
            }
         }

         // The rest runs only when a drag ends. A swipe or a release without a drag returns here.
         if(!dragging || actionState != ItemTouchHelper.ACTION_STATE_IDLE) return;
         dragging = false;

         if(fromPosition != toPosition) {
            AppSettings.getInstance().setSyncPending(true);
            // The selection moves first, so that the selected flags follow the row, and then the
            // final move is committed once for the whole drag.
            selectionTracker.moveSelection(fromPosition, toPosition);
            bookmarkViewModel.commitReorder(fromPosition, toPosition);
         }
      }

      @Override
      public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
         super.clearView(recyclerView, viewHolder);
         View itemView = viewHolder.itemView;
         ViewUtils.setItemBackground(itemView, ResourceUtils.getDrawable(itemView.getContext(), DrawableRes.item_background));
      }

      @Override
      public boolean onMove(@NonNull RecyclerView recyclerView,
         @NonNull RecyclerView.ViewHolder source,
         @NonNull RecyclerView.ViewHolder target) {
         // Moves are refused in sort order 2 and while filtered by search.
         if(bookmarkViewModel.getSortOrder() == 2 || hasSearchText()) return false;

         int from = source.getBindingAdapterPosition();
         int to = target.getBindingAdapterPosition();

         // Rows at or after bookmarkViewModel.getItemCount() form a separate group and can only
         // move within it. For example, with a count of 5, moving from 6 to 3 is refused, and so
         // is moving from 2 to 7.
         if(from >= bookmarkViewModel.getItemCount()) {
            if(to < bookmarkViewModel.getItemCount()) return false;
         } else if(!BookmarkFolder.isEmptyId(bookmarkViewModel.getCurrentFolderId()) && (from == 0 || to == 0)) {
            return false;
         } else if(to >= bookmarkViewModel.getItemCount()) {
            return false;
         }

         adapter.notifyItemMoved(from, to);
         return true;
      }

      @Override
      public void onMoved(@NonNull RecyclerView recyclerView,
         @NonNull RecyclerView.ViewHolder viewHolder,
         int fromPos,
         @NonNull RecyclerView.ViewHolder target,
         int toPos,
         int x,
         int y) {
         super.onMoved(recyclerView, viewHolder, fromPos, target, toPos, x, y);
         // Each step updates the view model's order right away, while toPosition keeps only the
         // latest step for the commit in onSelectedChanged.
         bookmarkViewModel.reorder(fromPos, toPos);
         toPosition = toPos;
      }

      @Override
      public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
      }

      @Override
      public boolean r() {
         return false;
      }
   }

   public class ScrollListener extends RecyclerView.OnScrollListener {
      @Override
      public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
         // Any vertical scroll while the search field has focus drops the focus and the keyboard,
         // so the list can be read in full.
         if(dy != 0 && searchField != null && searchField.hasFocus()) {
            searchField.clearFocus();
            FeatureFlags.hideKeyboard(searchField);
         }
      }
   }

}
