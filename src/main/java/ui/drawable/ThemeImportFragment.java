/*
 * Lists the installed themes with a check mark on the selected one, and handles selecting,
 * deleting and importing themes. onViewCreated builds the store over the skins cache directory and
 * fills the adapter, and loadThemes always puts a built-in default entry with id "" at row 0.
 * Picking a zip file runs importTheme, which unpacks it into a folder named after the file, and
 * onImported then updates or inserts the row. Selection is kept both in selectedTheme and in the
 * preference store, and every change asks whether to restart now.
 */
package ui.drawable;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.tuyafeng.support.widget.TYFActionBar;

import app.files.ActionBarUtils;
import app.files.FeatureFlags;
import app.files.FileUtils;
import app.files.CacheFiles;
import app.files.ZipUtils;
import app.inject.ComponentLocator;
import app.list.CheckRowView;
import app.log.Log2;
import app.picker.OpenDocumentContract;
import app.picker.Optional;
import app.rx.AutoDisposeConverters;
import app.settings2.PreferenceStore;
import fragment.RecyclerFragment;
import res.DrawableRes;
import res.StringRes;
import storage.CacheEntry;
import storage.DelegatingCacheStorage;
import storage.FileCacheStorage;
import ui.dialog.DialogBuilder;
import recycler.RecyclerAdapter;
import viewholder.ViewHolder;
import util.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;

/**
 * 皮肤列表管理
 */
public class ThemeImportFragment extends RecyclerFragment {
    public RecyclerAdapter<CacheEntry> adapter;

    public PreferenceStore settings;
    public DelegatingCacheStorage themeStore;
    public String unzipDir;
    /**
     * The id of the checked theme, where "" stands for the built-in default row.
     */
    public String selectedTheme = null;
    public final ActivityResultLauncher<String[]> importLauncher = registerForActivityResult(
            new OpenDocumentContract(), this::onFilePicked);

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        settings = ComponentLocator.getSettings();
        unzipDir = CacheFiles.getSkinsDir(requireContext());
        themeStore = new DelegatingCacheStorage(new FileCacheStorage(unzipDir));
        selectedTheme = settings.getSelectedTheme();
        adapter = new ThemeAdapter(Collections.emptyList());
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this::onItemClick);
        adapter.setOnItemLongClickListener(this::onItemLongClick);
        loadThemes();
    }

    @Override
    public void onActionBarCreated(TYFActionBar actionBar) {
        ActionBarUtils.setTitle(actionBar, getString(StringRes.themeListTitle));
        actionBar.addAction(new TYFActionBar.ActionItem(1, 1,
                IconLoader.getDrawableByResId(requireContext(), DrawableRes.addIcon, StringRes.addIconName),
                getString(StringRes.importAction)), this::onAddClick);
    }

    // 保存选择事件
    public final void setSelectedTheme(String theme) {
        this.selectedTheme = theme;
        settings.saveSelectedTheme(theme);
        DialogBuilder.create(requireContext())
                .setMessage(StringRes.applyThemeMessage)
                .setTitle(StringRes.applyThemeTitle)
                .setPositiveButton(StringRes.restartNow, this::onConfirmClick)
                .setNegativeButton(android.R.string.cancel, null)
                .showCentered();
    }

    public final void loadThemes() {
        List<CacheEntry> themes = themeStore.listEntries();
        // Row 0 is a synthetic default entry with an empty id and time 0, so stored themes start
        // at row 1.
        themes.add(0, new CacheEntry("", getString(StringRes.defaultTheme), 0L));
        adapter.setItems(themes);
    }

    public final void openFilePicker() {
        try {
            // The picker is limited to zip archives; if no app can handle the request, the error
            // is logged and nothing happens.
            importLauncher.launch(new String[]{"application/zip"});
        } catch (ActivityNotFoundException e) {
            Log2.logError(e);
        }
    }

    public boolean onItemLongClick(View view, int position) {
        // The default row cannot be deleted, so its long press is not consumed.
        if (position == 0) return false;
        CacheEntry entry = adapter.getItem(position);
        DialogBuilder.create(requireContext())
                .setMessage(StringRes.deleteThemeMessage)
                .setTitle(getString(StringRes.deleteThemeTitle, entry.getName()))
                .setPositiveButton(android.R.string.ok, (v, result) -> onDeleteConfirmed(
                        entry, position, v, result)).setNegativeButton(android.R.string.cancel, null)
                .showCentered();
        return true;
    }

    public void onDeleteConfirmed(CacheEntry entry, int position, View view, DialogBuilder.Result result) {
        if (themeStore.removeEntry(entry.getId())) {
            adapter.removeItem(position);
            // Deleting the selected theme switches back to the default and refreshes row 0 so it
            // shows the check mark.
            if (selectedTheme != null && selectedTheme.equals(entry.getId())) {
                setSelectedTheme("");
                adapter.notifyItemChanged(0);
            }
        }
    }

    public void onItemClick(View view, int position) {
        Log2.logTrace("item click: %d", position);
        // Gives -1 when selectedTheme is null or no longer in the list, in which case no old row
        // is refreshed.
        int oldSelected = indexOfTheme(selectedTheme);
        if (oldSelected == position) return;
        setSelectedTheme(adapter.getItem(position).getId());
        if (oldSelected >= 0) {
            adapter.notifyItemChanged(oldSelected);
        }
        adapter.notifyItemChanged(position);
    }

    public void onFilePicked(Uri uri) {
        if (uri == null) return;
        // importTheme runs inside this chain, and its result goes to onImported while any error is
        // only logged.
        kg.n_2.f(() -> importTheme(uri)).k(ah.a_2.b()).i(jg.b_2.e()).l(
                AutoDisposeConverters.lifecycleConverter(getViewLifecycleOwner())).d(
                result -> onImported((Optional) result), error -> Log2.logError((Throwable) error));
    }

    public void onImported(Optional result) {
        // An empty result covers a missing name, an unknown or oversized file, a name that
        // resolves outside the skins directory, and a failed unzip.
        if (!result.isPresent()) {
            ToastUtils.show(requireContext(), getString(StringRes.importFailed));
            return;
        }
        CacheEntry entry = (CacheEntry) result.get();
        int position = indexOfTheme(entry.getId());
        // A positive index means a theme with that folder name already existed and was unpacked
        // again, so its row is only refreshed; otherwise the new entry goes right after the
        // default row.
        if (position > 0) {
            adapter.notifyItemChanged(position);
        } else {
            adapter.insertItem(1, entry);
        }
    }

    public Optional importTheme(Uri uri) {
        final String displayName = FileUtils.getDisplayName(requireContext(), uri);
        // skip size > 12M
        final long fileSize = FileUtils.getFileSize(requireContext(), uri);
        // 12_582_912 is 12 × 1024 × 1024 bytes; a negative size means it could not be found and is
        // rejected too.
        if (displayName == null || fileSize < 0 || fileSize > 12_582_912) {
            return Optional.ofNullable(null);
        }
        int index = displayName.lastIndexOf('.');
        // The extension is dropped only when the last dot is within the final five characters:
        // "blue.zip" gives "blue", while "a.theme.archive" is kept whole.
        String name = index >= 0 && index >= displayName.length() - 5 ? displayName.substring(0, index)
                : displayName;
        File destFile = new File(unzipDir, name);
        // Rejects names whose canonical path does not sit directly inside unzipDir, such as
        // "../other" or an empty name that would resolve to unzipDir itself.
        if (!isDirectChildOfUnzipDir(destFile)) {
            return Optional.ofNullable(null);
        }
        InputStream inputStream = FileUtils.getInputStream(requireContext(), uri);
        Log2.logTrace("unzip to %s", destFile.getAbsolutePath());
        CacheEntry theme = null;
        if (ZipUtils.unzip(inputStream, destFile.getAbsolutePath()) && destFile.exists()) {
            // The folder name is used as both id and display name, and the folder's modification
            // time is kept.
            theme = new CacheEntry(destFile.getName(), destFile.getName(), destFile.lastModified());
        }
        return Optional.ofNullable(theme);
    }

    private boolean isDirectChildOfUnzipDir(File file) {
        try {
            File parent = file.getCanonicalFile().getParentFile();
            // Both sides are made canonical so that links and ".." segments are resolved before
            // the comparison.
            return parent != null && parent.equals(new File(unzipDir).getCanonicalFile());
        } catch (IOException e) {
            Log2.logError(e);
            return false;
        }
    }

    /**
     * Get index of passed id in list.
     */
    public final int indexOfTheme(String id) {
        final int count = adapter.getItemCount();
        String itemId;
        for (int i = 0; i < count; i++) {
            itemId = adapter.getItem(i).getId();
            // A null id argument never matches, so the result is -1.
            if (itemId != null && itemId.equals(id)) {
                return i;
            }
        }
        return -1;
    }

    public void onAddClick(View view) {
        openFilePicker();
    }

    public void onConfirmClick(View view, DialogBuilder.Result result) {
        FeatureFlags.restart(requireContext());
    }

    public class ThemeAdapter extends RecyclerAdapter<CacheEntry> {

        public ThemeAdapter(List<CacheEntry> entries) {
            super(entries);
        }

        @Override
        public void bindItem(ViewHolder holder, CacheEntry entry, int position) {
            // The row is checked only when its id equals selectedTheme, so the default row is
            // checked when the selection is "".
            holder.setChecked(CheckRowView.checkId,
                    entry.getId() != null && entry.getId().equals(selectedTheme));
            holder.setText(CheckRowView.titleId, entry.getName());
            holder.setVisible(CheckRowView.subtitleId, false);
        }

        @Override
        public View createItemView(Context context, ViewGroup parent) {
            CheckRowView v = new CheckRowView(context);
            v.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return v;
        }
    }

}
