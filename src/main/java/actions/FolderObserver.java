/*
 * Acts as the LiveData observer for the move target. The FolderInfo that the picker posts becomes
 * a moveFolders call on the fragment that holds the current selection.
 */
package actions;

import androidx.lifecycle.Observer;

import app.filelist.PrivateListFragment;
import app.privatefolder.FolderInfo;

/**
 * Receives the album picked as the target of a move (posted by the picker list when it closes)
 * and moves the selected albums' files there.
 */
public final class FolderObserver implements Observer<FolderInfo> {
    public final PrivateListFragment fragment;
    public final int kind;

    public FolderObserver(PrivateListFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onChanged(FolderInfo target) {
        // A null target, a target with no id, or an empty selection ends here, so a cleared or
        // cancelled pick moves nothing.
        if (target == null || target.id == null || !fragment.U2() || fragment.selectedIds.isEmpty()) {
            return;
        }
        fragment.moveFolders(target.id, target.name, false);
    }
}
