/*
 * Applies a vault task's result to the private list. A positive id from the result is copied onto
 * the pending folder, the adapter is redrawn if the view exists, and select mode is exited in
 * every case.
 */
package actions;

import app.filelist.PrivateListFragment;
import app.privatefolder.FolderInfo;
import app.privatefolder.VaultTask;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Objects;

public final class RefreshCallback implements VaultTask.ResultHandler {
    public final Object fragment;
    public final Object pendingItem;

    public RefreshCallback(Object fragment, Object pendingItem) {
        this.fragment = fragment;
        this.pendingItem = pendingItem;
    }

    @Override
    public void onResult(FolderInfo folder) {
        PrivateListFragment pl = (PrivateListFragment) fragment;
        FolderInfo fi = (FolderInfo) pendingItem;
        Objects.requireNonNull(pl);
        // carry a valid id of the result over to the pending item
        long newId = folder.id;
        // Ids of zero or less leave the pending folder unchanged, and a null pending item is
        // tolerated.
        if (newId > 0 && fi != null) {
            fi.id = newId;
        }
        RecyclerView.Adapter<?> adapter = pl.adapter;
        // The redraw is skipped without an adapter or created view, but exitSelectMode still runs.
        if (adapter != null && pl.viewCreated) {
            adapter.notifyDataSetChanged();
        }
        pl.exitSelectMode();
    }
}
