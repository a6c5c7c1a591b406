/*
 * Lists bookmark entries from the AppDataSource repository and lets the user import them into
 * BookmarkStore2, one at a time or all at once, or export them as an HTML file. Loading, importing
 * and exporting each run a callable on the io scheduler and deliver the result on the main
 * scheduler, through a converter built from the view lifecycle owner. Tapping an entry whose
 * isValidUrl() is true reloads the list with a filter taken from its URL, and tapping any other
 * entry asks to import that one bookmark. Export first tries a document picker. If no activity can
 * handle the picker, it writes to Downloads instead, going through pendingAction and the storage
 * permission request on API 28 and below.
 */
package app.bookmark;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.TextViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.tuyafeng.support.widget.ImageTextView;
import com.tuyafeng.support.widget.TYFActionBar;

import app.bookmark2.BookmarkFolder;
import app.bookmark2.BookmarkItem;
import app.bookmark2.BookmarkStore2;
import app.bookmarks.ItemComparator;
import app.files.ActionBarUtils;
import app.files.BookmarkHtmlWriter;
import app.files.BookmarkMerger;
import app.files.FaviconUtils;
import app.files.FileUtils;
import app.files.CacheFiles;
import app.files.FeatureFlags;
import app.files.LocaleUtil;
import app.inject.ComponentLocator;
import app.lock.data.AppDataSource;
import app.log.Log2;
import app.picker.CreateDocumentContract;
import app.rx.AutoDisposeConverters;
import app.settings2.AppSettings;
import list.AdapterConfig;
import list.BaseRecyclerAdapter;
import viewholder.ViewHolder;
import fragment.RecyclerFragment;
import io.reactivex.rxjava3.schedulers.Schedulers;
import reactive.Observable;
import reactive.Single;
import model2.HistoryItem;
import res.ColorIds;
import res.DrawableRes;
import res.StringRes;
import schedulers.MainScheduler;
import ui.dialog.DialogBuilder;
import ui.drawable.IconLoader;
import util.ColorUtils;
import util.DrawableUtils;
import util.StringUtils;
import util.ToastUtils;
import util.ViewUtils;

import java.io.File;
import java.io.OutputStream;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class BookmarkRecoveryFragment extends RecyclerFragment {

    /**
     * Source of the listed entries and of import-all data; assigned in onViewCreated, so it is
     * null until the view exists.
     */
    public AppDataSource repository;
    /**
     * Destination store for imports; also assigned in onViewCreated.
     */
    public BookmarkStore2 database;
    public BaseRecyclerAdapter<HistoryItem> adapter;
    /**
     * Comparator chosen from the saved sort mode; showBookmarks uses it to sort every loaded list.
     */
    public ItemComparator sorter;
    /**
     * Export step waiting on the permission answer; it runs once and is cleared only when
     * permission is granted, and stays set after a denial.
     */
    public Runnable pendingAction;

    /**
     * Registered as a field initializer because result launchers must be registered before the
     * fragment is created; the chosen Uri goes to onFileChosen, and writeExport ignores a null
     * Uri.
     */
    public final ActivityResultLauncher<String> createDocumentLauncher = registerForActivityResult(
            new CreateDocumentContract("text/html"),
            result -> onFileChosen(result)
   );

    /**
     * The granted flag from the system dialog goes to onStoragePermissionResult.
     */
    public final ActivityResultLauncher<String> permissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestPermission(), this::onStoragePermissionResult);


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both stores must be set before loadBookmarks below and before any import or export
        // callback can run.
        repository = ComponentLocator.getSyncManager();
        database = ComponentLocator.getBillingClient();
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        app.files.ViewUtils.disableEdgeEffect(recyclerView);
        // Starts with an empty list so the RecyclerView has an adapter while the first
        // asynchronous load runs.
        adapter = new BookmarkAdapter(AdapterConfig.defaultConfig(), Collections.emptyList());
        adapter.setOnItemClickListener((v, position) -> onBookmarkClick(v, position));
        recyclerView.setAdapter(adapter);
        // Built before the first load because showBookmarks sorts with it.
        sorter = ItemComparator.ofMode(ComponentLocator.getSettings().getSortMode());
        // A null filter is passed straight to searchApps.
        loadBookmarks(null);
    }

    @Override
    public void onActionBarCreated(TYFActionBar actionBar) {
        super.onActionBarCreated(actionBar);
        ActionBarUtils.setTitle(actionBar, "Bookmarks recovery tool");
        TYFActionBar.a_2 importAction = new TYFActionBar.a_2(0, 0, null, "Import");
        actionBar.i(importAction, (v) -> {
            onImportClick(v);
        });
        TYFActionBar.a_2 exportAction = new TYFActionBar.a_2(1, 0, null, "Export");
        actionBar.i(exportAction, (v) -> {
            onExportClick(v);
        });
    }

    public void onExportClick(@NonNull View view) {
        launchExportPicker();
    }

    public void onImportClick(@NonNull View view) {
        confirmImportAll();
    }

    /**
     * Returns early while the inherited showingPlaceholder flag is set; showBookmarks calls
     * showPlaceholder(true) when the list is empty.
     */
    public final void confirmImportAll() {
        if (showingPlaceholder) {
            return;
        }
        DialogBuilder builder = DialogBuilder.create(requireContext());
        builder.setMessage("Import all bookmarks")
                .setTitle("Are you sure you want to import all bookmarks")
                .setPositiveButton(android.R.string.ok, this::onConfirmImportAll)
                .setNegativeButton(android.R.string.cancel, null)
                .showCentered();
    }

    /**
     * The view and dialog result are ignored; confirming always imports everything.
     */
    public void onConfirmImportAll(@NonNull View view, @NonNull DialogBuilder.Result result) {
        importAll();
    }



    /**
     * Each call starts its own subscription, and the result replaces the adapter contents through
     * showBookmarks; errors go to ReportErrorConsumer.
     */
    public final void loadBookmarks(@Nullable String filter) {
        Observable<List> observable = Observable.fromCallable(() -> queryBookmarks(filter));
        observable.subscribeOn(Schedulers.io())
                .observeOn(MainScheduler.mainScheduler())
                .as(AutoDisposeConverters.lifecycleConverter(getViewLifecycleOwner()))
                .subscribe(this::showBookmarks, ReportErrorConsumer.INSTANCE);
    }

    /**
     * Returns silently for a null item or an empty URL, so no dialog appears; the title is
     * formatted with Locale.ROOT and the OK button imports only this item.
     */
    public final void confirmImportBookmark(final HistoryItem item) {
        if (item == null || StringUtils.isEmpty(item.getUrl())) {
            return;
        }
        DialogBuilder builder = DialogBuilder.create(requireContext());
        builder.setMessage("Import bookmark")
                .setTitle(String.format(Locale.ROOT, "Are you sure you want to import bookmark %s?", item.getTitle()))
                .setPositiveButton(android.R.string.ok, (v, res) -> onConfirmImport(item, v, res))
                .setNegativeButton(android.R.string.cancel, null)
                .showCentered();
    }

    public void onConfirmImport(@NonNull HistoryItem entity,
                                @NonNull View view, @NonNull DialogBuilder.Result result) {
        importOne(entity);
    }

    /**
     * Sorts the given list in place, so the list that searchApps returns must be modifiable. On an
     * empty list the RecyclerView is hidden and the placeholder is shown.
     */
    public final void showBookmarks(@NonNull List items) {
        Collections.sort(items, sorter);
        adapter.setItems(items);
        boolean isEmpty = items.isEmpty();
        recyclerView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        showPlaceholder(isEmpty);
    }

    /**
     * For entries where isValidUrl() is true, the first nine characters of the URL are dropped and
     * the rest is URL-decoded as the new filter. For example, a 12-character URL gives a
     * 3-character query, and a %20 in it becomes a space. The URL must have at least nine
     * characters.
     */
    public void onBookmarkClick(@NonNull View view, int position) {
        HistoryItem entity = adapter.getItem(position);
        if (entity.isValidUrl()) {
            String query = entity.getUrl().substring(9);
            String decoded = Uri.decode(query);
            loadBookmarks(decoded);
        } else {
            confirmImportBookmark(entity);
        }
    }

    /**
     * Inner class, so it uses the fragment's context; it holds two tinted drawables that are
     * created lazily and shared by every row.
     */
    public class BookmarkAdapter extends BaseRecyclerAdapter<HistoryItem> {

        /**
         * Created on the first bind of an isValidUrl() row and reused for every later one.
         */
        public Drawable folderIcon;
        /**
         * Used for rows whose favicon file is missing; created once, on first need.
         */
        public Drawable defaultIcon;

        public BookmarkAdapter(@NonNull AdapterConfig config, @NonNull List<HistoryItem> items) {
            super(config, items);
        }

        @Override
        public void onInitView(@NonNull View itemView) {
            ImageTextView textView = itemView.findViewById(AdapterConfig.itemTextId);
            textView.setDrawableTint(Color.TRANSPARENT);
            int paddingHor = ViewUtils.dpToPx(requireContext(), 16.0f);
            int paddingVer = ViewUtils.dpToPx(requireContext(), 12.0f);
            textView.setPadding(paddingHor, paddingVer, paddingHor, paddingVer);
        }

        @Override
        public void onBindItem(@NonNull ViewHolder holder, @NonNull HistoryItem entity, int position) {
            ImageTextView textView = holder.itemView.findViewById(AdapterConfig.itemTextId);
            Drawable icon;
            if (entity.isValidUrl()) {
                if (folderIcon == null) {
                    folderIcon = IconLoader.getDrawableByResId(requireContext(),
                            DrawableRes.FOLDER_ICON, StringRes.FOLDER_DESCRIPTION);
                    DrawableUtils.applyTint(folderIcon,
                            ColorUtils.getColor(requireContext(), ColorIds.ICON_TINT));
                }
                icon = folderIcon;
            } else {
                String path = FaviconUtils.getFaviconPath(requireContext(), entity.getUrl());
                // A null or empty path, or a path to a file that does not exist, falls back to the
                // default icon.
                if (path == null || path.isEmpty() || !new File(path).exists()) {
                    if (defaultIcon == null) {
                        defaultIcon = IconLoader.getDrawableByResId(requireContext(),
                                DrawableRes.DEFAULT_ICON, StringRes.DEFAULT_DESCRIPTION);
                        DrawableUtils.applyTint(defaultIcon,
                                ColorUtils.getColor(requireContext(), ColorIds.ICON_TINT));
                    }
                    icon = defaultIcon;
                } else {
                    // Decodes the file again on every bind, and nothing is cached for it.
                    icon = Drawable.createFromPath(path);
                }
            }
            TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(textView, icon, null, null, null);
            // The title passes through StringUtils.truncate with a limit of 256.
            textView.setText(StringUtils.truncate(entity.getTitle(), 256));
        }
    }

    /**
     * Runs countBookmarks off the main thread, then shows its integer result through
     * showExportedCount.
     */
    public final void importAll() {
        Single.fromCallable(() -> countBookmarks())
                .subscribeOn(Schedulers.io())
                .observeOn(MainScheduler.mainScheduler())
                .as(AutoDisposeConverters.lifecycleConverter(getViewLifecycleOwner()))
                .subscribe(this::showExportedCount, LogErrorConsumer.INSTANCE);
    }

    /**
     * Runs saveBookmark on the io scheduler and passes its boolean to onImportResult.
     */
    public final void importOne(@NonNull HistoryItem entity) {
        Single.fromCallable(() -> saveBookmark(entity))
                .subscribeOn(Schedulers.io())
                .observeOn(MainScheduler.mainScheduler())
                .as(AutoDisposeConverters.lifecycleConverter(getViewLifecycleOwner()))
                .subscribe(this::onImportResult, LogErrorConsumer.INSTANCE);
    }

    /**
     * Only a true result marks the import completed in AppSettings and shows the success toast;
     * false shows nothing.
     */
    public void onImportResult(@Nullable Boolean result) {
        if (result) {
            AppSettings settings = AppSettings.getInstance();
            settings.setImportCompleted(true);
            ToastUtils.showToast(requireContext(), StringRes.IMPORT_SUCCESS);
        }
    }

    @NonNull
    public Integer countBookmarks() {
        List<HistoryItem> items = repository.getAllApps();
        if (items.isEmpty()) {
            return 1;
        } else {
            // Merges all entries with BookmarkMerger before a single syncAll call, and the integer
            // that syncAll returns becomes the count shown to the user.
            return database.syncAll(BookmarkMerger.merge(items));
        }
    }

    /**
     * Resolves the folder first. A non-empty folder name is looked up by title. An empty name uses
     * BookmarkFolder.getEmpty(). A missed lookup creates and saves a new folder, falling back to
     * the empty folder if that save fails. Then it upserts by URL: an existing item gets the new
     * title, timestamp and folder, otherwise a new item is saved. The store's success flag is
     * returned.
     */
    public Boolean saveBookmark(@NonNull HistoryItem entity) {
        BookmarkFolder folder;
        if (!StringUtils.isEmpty(entity.getFolder())) {
            folder = database.findFolderByTitle(entity.getFolder());
        } else {
            folder = BookmarkFolder.getEmpty();
        }
        if (folder == null) {
            folder = BookmarkFolder.createNew(entity.getFolder());
            if (!database.saveFolder(folder)) {
                folder = BookmarkFolder.getEmpty();
            }
        }
        boolean result;
        BookmarkItem item = database.getItemByUrl(entity.getUrl());
        if (item != null) {
            item.setTitle(entity.getTitle());
            // Stored in whole seconds; integer division truncates, so 12,345 ms becomes 12.
            item.setUpdatedAt(System.currentTimeMillis() / 1000);
            item.setFolderId(folder.getId());
            result = database.updateItem(item.getId(), item);
        } else {
            item = BookmarkItem.createNew(entity.getUrl(), entity.getTitle());
            item.setFolderId(folder.getId());
            result = database.saveItem(item);
        }
        return result;
    }

    public void showExportedCount(@Nullable Integer count) {
        // Counts of zero or below both show the nothing-to-export message.
        if (count > 0) {
            ToastUtils.showToast(requireContext(), getString(StringRes.EXPORTED_COUNT, count));
        } else {
            ToastUtils.showToast(requireContext(), StringRes.NOTHING_TO_EXPORT);
        }
    }

    public void onStoragePermissionResult(@NonNull Boolean granted) {
        // A denial shows the permission message and leaves pendingAction in place; a grant runs it
        // and then clears it, so it runs at most once per grant.
        if (!granted) {
            FeatureFlags.showPermissionDenied(requireContext());
        } else if (pendingAction != null) {
            pendingAction.run();
            pendingAction = null;
        }
    }

    /**
     * Builds the name as prefix, underscore, label, underscore, timestamp, so values A, B and T
     * give "A_B_T". exportToDownloads adds the .html extension later. If no activity can handle
     * the picker, the Downloads export is posted to the view's message queue and runs after this
     * call returns.
     */
    public final void launchExportPicker() {
        if (showingPlaceholder) {
            return;
        }
        Resources resources = requireContext().getResources();
        String fileName = resources.getString(StringRes.EXPORT_FILE_PREFIX) + "_"
                + getString(StringRes.BOOKMARKS_LABEL) + "_" + LocaleUtil.getTimestamp();
        boolean ok = true;
        try {
            createDocumentLauncher.launch(fileName);
        } catch (ActivityNotFoundException exception) {
            ok = false;
            Log2.logError(exception);
        }
        if (!ok) {
            requireView().post(() -> exportWithPermission(fileName));
        }
    }

    /**
     * Passes no display path, so a successful export shows only the generic done toast.
     */
    public void onFileChosen(@Nullable Uri chooseUri) {
        writeExport(chooseUri, null);
    }

    /**
     * The path is used only for the success message; a null Uri, as from a cancelled picker, does
     * nothing.
     */
    public final void writeExport(@Nullable Uri chooseUri, @Nullable String path) {
        if (chooseUri == null) {
            return;
        }
        Single.fromCallable(() -> writeBookmarksTo(chooseUri))
                .subscribeOn(Schedulers.io())
                .observeOn(MainScheduler.mainScheduler())
                .as(AutoDisposeConverters.lifecycleConverter(getViewLifecycleOwner()))
                .subscribe(count -> showExportResult(path, count), LogErrorConsumer.INSTANCE);
    }

    /**
     * Writes every entry fetched again from ComponentLocator.getSyncManager(), not the filtered
     * list on screen. Any exception is logged, and the count assigned so far is returned, which is
     * 0 if writing failed.
     */
    public Integer writeBookmarksTo(@NonNull Uri data) {
        int count = 0;
        try {
            OutputStream os = FileUtils.getOutputStream(requireContext(), data);
            count = BookmarkHtmlWriter.writeBookmarks(os, ComponentLocator.getSyncManager().getAllApps());
            if (os != null) {
                os.close();
            }
        } catch (Exception e) {
            Log2.logError(e);
        }
        return count;
    }

    public void showExportResult(@Nullable String path, @Nullable Integer count) {
        // Zero shows the empty message, a positive count shows the done message (with the saved
        // path when known), and a negative count shows nothing.
        if (count == 0) {
            ToastUtils.showToast(requireContext(), StringRes.EXPORT_EMPTY);
        } else if (count > 0) {
            if (path != null) {
                String title = getString(StringRes.TITLE_EXPORT_DONE);
                ToastUtils.showToastWithTitle(requireContext(), title,
                        getString(StringRes.EXPORT_SAVED_FORMAT, path));
            } else {
                ToastUtils.showToast(requireContext(), StringRes.TITLE_EXPORT_DONE);
            }
        }
    }

    @Nullable
    public List queryBookmarks(@Nullable String filter) {
        // Called on the io scheduler from loadBookmarks.
        return repository.searchApps(filter);
    }

    public void exportToDownloads(@NonNull String fileName) {
        // Creates the file in Downloads with the .html extension and the text/html MIME type; a
        // null Uri ends the export silently.
        Uri uri = FileUtils.createFileInDirectory(requireContext(),
                Environment.DIRECTORY_DOWNLOADS, fileName + ".html", "text/html");
        if (uri == null) {
            return;
        }
        // The path for the success message is built from the display name the Uri resolves to.
        String name = FileUtils.getDisplayName(requireContext(), uri);
        String path = CacheFiles.buildStoragePath(Environment.DIRECTORY_DOWNLOADS, name);
        writeExport(uri, path);
    }

    public final void exportWithPermission(@NonNull String fileName) {
        // Stored before any permission request so onStoragePermissionResult can run it after a
        // grant.
        pendingAction = () -> exportToDownloads(fileName);
        if (Build.VERSION.SDK_INT > 28) {
            // The storage permission is only requested up to API 28
            pendingAction.run();
            return;
        }
        try {
            // If the launch throws, the exception is only logged and pendingAction stays set.
            permissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } catch (Exception exception) {
            Log2.logError(exception);
        }
    }
}
