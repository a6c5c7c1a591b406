/*
 * Count listener that updates the private list fragment once a folder removal reports back. It
 * dismisses the progress dialog, drops every folder whose id equals the given one from the cached
 * list, leaves select mode and refreshes. The count itself is not used, and nothing happens while
 * the fragment is inactive.
 */
package app.filelist;

import app.privatefolder.FolderInfo;
import app.privatefolder.VaultTask;

import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public class RemoveFileCallback implements VaultTask.CountListener {
    public final PrivateListFragment fragment;
    public final long folderId;

    public RemoveFileCallback(PrivateListFragment privateListFragment, long id) {
        this.fragment = privateListFragment;
        this.folderId = id;
    }

    @Override
    public void onCount(int count) {
        if (this.fragment.isActive()) {
            PrivateListFragment.dismissProgress(this.fragment);
            List<FolderInfo> list = this.fragment.folders;
            if (list != null) {
                Iterator<FolderInfo> iterator = list.iterator();
                while (iterator.hasNext()) {
                    if (iterator.next().id == this.folderId) {
                        // Removing through the iterator avoids a ConcurrentModificationException
                        // and also drops repeated entries with the same id.
                        iterator.remove();
                    }
                }
            }
            Objects.requireNonNull(this.fragment);
            this.fragment.exitSelectMode();
            this.fragment.refresh(true);
        }
    }
}
