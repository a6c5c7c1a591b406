/*
 * Shows the download folder setting and lets the user change it or reset it. Once the view is
 * created, the store is fetched and buildItems derives the rows from the stored path. A click
 * either launches the system document-tree picker, opened at the current folder, or clears the
 * path. A picked folder gets persistable read and write permission and is saved as a URI string.
 * refresh then rebuilds the rows from the store, so the store is the only source of the list's
 * state.
 */
package app.settings3;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.tuyafeng.support.widget.TYFActionBar;

import java.util.ArrayList;
import java.util.List;

import adapter2.MultiTypeAdapter;
import app.files.ActionBarUtils;
import app.inject.ComponentLocator;
import app.list.ActionItem2;
import app.list.ActionItemDelegate;
import app.log.Log2;
import app.picker.OpenDocumentTreeContract;
import app.settings2.PreferenceStore;
import fragment.RecyclerFragment;
import res.StringRes;

/**
 * The download folder: the folder downloads go to (picked with the system folder picker, or the
 * default one), and a row that goes back to the default.
 */
public class FolderPickerFragment extends RecyclerFragment {
    /**
     * Row ids carried by ActionItem2 and compared in onItemClick; an ITEM_DEFAULT row exists only
     * while a custom path is stored.
     */
    public static final int ITEM_FOLDER = 1;
    public static final int ITEM_DEFAULT = 2;

    public PreferenceStore settings;
    public MultiTypeAdapter adapter;

    /**
     * The result callback casts to Uri and hands the value to onFolderPicked, which treats null as
     * a cancelled pick.
     */
    public final ActivityResultLauncher<Uri> pickerLauncher = u2(
            new OpenDocumentTreeContract(), uri -> onFolderPicked((Uri) uri));

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        settings = ComponentLocator.getSettings();
        recyclerView.setLayoutManager(new LinearLayoutManager(z2()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new MultiTypeAdapter(buildItems());
        adapter.register(ActionItem2.class, new ActionItemDelegate(
                (row, position, item) -> onItemClick((ActionItem2) item)));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onActionBarCreated(TYFActionBar actionBar) {
        super.onActionBarCreated(actionBar);
        ActionBarUtils.setTitle(actionBar, getString(StringRes.download_folder));
    }

    public final List<Object> buildItems() {
        String path = settings.getDownloadPath();
        // Null or empty marks the default folder; after a reset stores "" this is false and only
        // the folder row is built.
        boolean custom = !TextUtils.isEmpty(path);
        List<Object> items = new ArrayList<>();
        items.add(new ActionItem2(ITEM_FOLDER, getString(StringRes.download_folder),
                custom ? Uri.decode(path) : getString(StringRes.folder_default)));
        if (custom) {
            items.add(new ActionItem2(ITEM_DEFAULT, getString(StringRes.folder_default)));
        }
        return items;
    }

    public final void refresh() {
        adapter.f(buildItems());
        // A full redraw is used because the row count changes, for example from two rows to one
        // after a reset.
        adapter.notifyDataSetChanged();
    }

    public void onItemClick(ActionItem2 item) {
        if (item.getId() == ITEM_FOLDER) {
            String path = settings.getDownloadPath();
            try {
                // The current folder is passed as the picker's starting location, or null when the
                // default is in use. A runtime failure while launching is logged and the screen
                // stays unchanged.
                pickerLauncher.launch(TextUtils.isEmpty(path) ? null : Uri.parse(path));
            } catch (RuntimeException e) {
                Log2.logError(e);
            }
        } else if (item.getId() == ITEM_DEFAULT) {
            // Storing an empty path returns to the default folder; refresh then drops the reset
            // row.
            settings.setDownloadPath("");
            refresh();
        }
    }

    public void onFolderPicked(Uri uri) {
        if (uri == null) {
            return;
        }
        try {
            // Taking a persistable grant keeps access to the tree after restarts. If the grant
            // throws SecurityException, the error is logged and the path is still saved.
            z2().getContentResolver().takePersistableUriPermission(uri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } catch (SecurityException e) {
            Log2.logError(e);
        }
        settings.setDownloadPath(uri.toString());
        refresh();
    }
}
