/*
 * Handles actions for the private folder list and reloads for the folder picker, with the callback
 * deciding what the owner is. Menu clicks cast the owner to PrivateListFragment and act on its
 * selectedIds and folders: move, rename or show properties. Swipe-to-refresh casts the owner to
 * FolderPickerFragment and reloads its directories. Each instance must therefore be built with the
 * owner type that matches the callback it is registered for, or the cast fails.
 */
package actions;

import app.config.Analytics;
import app.dialog2.PropertyDialog;
import app.filelist.FolderPickerFragment;
import app.filelist.PrivateListFragment;
import app.privatefolder.AppConstants;
import app.privatefolder.FolderInfo;
import app.privatefolder.VaultFile;

import android.view.MenuItem;

import androidx.appcompat.widget.n0_2;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zennolix.fingerprint.protector.master.R;

import gallery.hidepictures.photovault.lockgallery.p137zl.activities.PrivateFolderActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Objects;
import java.util.Set;

import collections.ListUtils;
import util3.IntrinsicsKt;

public final class MenuActionListener implements n0_2.d_2, SwipeRefreshLayout.OnRefreshListener {
    public final int mode;
    public final Object owner;

    /**
     * The owner's type must match the callback used: PrivateListFragment for menu clicks,
     * FolderPickerFragment for refresh.
     */
    public MenuActionListener(Object owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        PrivateListFragment pl = (PrivateListFragment) this.owner;
        Objects.requireNonNull(pl);
        int id = menuItem.getItemId();
        if (id == R.id.copy_to) {
            // copying is not handled here
        } else if (id == R.id.move_to) {
            // Move runs only when the action bar is enabled and at least one id is selected; the
            // ids are copied into an array in the set's iteration order.
            if (pl.isActionBarEnabled() && !pl.selectedIds.isEmpty()) {
                Analytics.logEvent(pl.p0(), "vault_move_click");
                long[] ids = new long[pl.selectedIds.size()];
                Iterator<Long> it = pl.selectedIds.iterator();
                int i = 0;
                while (it.hasNext()) {
                    ids[i] = it.next();
                    i++;
                }
                PrivateFolderActivity.showPrivateList(pl, ids, false, 1);
            }
        } else if (id == R.id.rename) {
            Set<Long> set = pl.selectedIds;
            // Rename needs exactly one selected id and a folder list; the loop opens the dialog
            // for the first matching folder only. It passes the names of all folders and a
            // RefreshCallback, which copies any new id onto that folder and refreshes the list.
            if (set != null && set.size() == 1 && pl.folders != null) {
                for (FolderInfo fi : pl.folders) {
                    if (pl.selectedIds.contains(fi.id)) {
                        Analytics.logSelectContent(pl.v0(), "vault_rename_show", "");
                        AppConstants.showRenameDialog(pl.p0(), fi, R.string.action_ok, true, ListUtils.toNames(pl.folders), new RefreshCallback(pl, fi), 2);
                        break;
                    }
                }
            }
        } else if (id == R.id.property) {
            Set<Long> set = pl.selectedIds;
            if (set != null && !set.isEmpty()) {
                // Each selected folder with files adds every file path, and an empty or null file
                // list adds the folder's own path instead.
                ArrayList<String> filePaths = new ArrayList<>(pl.selectedIds.size());
                ArrayList<String> folderPaths = new ArrayList<>(pl.selectedIds.size());
                if (pl.folders != null) {
                    for (FolderInfo fi : pl.folders) {
                        if (pl.selectedIds.contains(fi.id)) {
                            if (!isNullOrEmpty(fi.files)) {
                                for (VaultFile vi : fi.files) {
                                    filePaths.add(vi.path);
                                }
                            } else {
                                folderPaths.add(fi.path);
                            }
                        }
                    }
                }
                // File paths take priority, so folder paths are not shown if any file was found.
                // For example, one folder with 3 files gives the multi-path dialog with count 1,
                // while one folder with a single file gives the single-path dialog.
                if (!filePaths.isEmpty()) {
                    if (filePaths.size() > 1 || pl.selectedIds.size() > 1) {
                        new PropertyDialog(pl.p0(), filePaths, pl.selectedIds.size(), false, 0);
                    } else {
                        new PropertyDialog(pl.p0(), filePaths.get(0), "", false, 0);
                    }
                } else if (folderPaths.size() > 0) {
                    new PropertyDialog(pl.p0(), folderPaths, AppConstants.getRootDir().getAbsolutePath(), 0);
                }
                // The event is logged even when no selected id matched a folder and no dialog
                // opened.
                Analytics.logSelectContent(pl.p0(), "vault_property_click", "");
            }
        }
        return true;
    }

    /**
     * A null collection counts as empty.
     */
    public static boolean isNullOrEmpty(Collection<?> collection) {
        if (collection == null) {
            return true;
        }
        return collection.isEmpty();
    }

    @Override
    public void onRefresh() {
        FolderPickerFragment fragment = (FolderPickerFragment) this.owner;
        // Throws if the owner is null before loadDirectories is reached.
        IntrinsicsKt.checkParameterIsNotNull(fragment, "this$0");
        fragment.loadDirectories();
    }

}
