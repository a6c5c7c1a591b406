/*
 * Gathers the files of every selected album into one list and hands that list to UnhideStarter,
 * which carries out the restore. Selection lives in the fragment as a set of album ids matched
 * against its folder list.
 */
package actions;

import android.view.View;

import java.util.ArrayList;

import app.filelist.PrivateListFragment;
import app.filelist.UnhideStarter;
import app.privatefolder.FolderInfo;
import app.privatefolder.VaultFile;

/**
 * The selection bar's unhide button: every file of the selected albums goes back to the path it was
 * hidden from.
 */
public final class UnlockClickListener implements View.OnClickListener {
    public final PrivateListFragment fragment;
    public final int kind;

    public UnlockClickListener(PrivateListFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        // Nothing happens without a selection or before the fragment has loaded its folders.
        if (!fragment.U2() || fragment.selectedIds.isEmpty() || fragment.folders == null) {
            return;
        }
        ArrayList<VaultFile> files = new ArrayList<>();
        // Albums are matched by id, and a selected album with a null file list adds nothing.
        for (FolderInfo folder : fragment.folders) {
            if (fragment.selectedIds.contains(folder.id) && folder.files != null) {
                files.addAll(folder.files);
            }
        }
        // An empty list is still passed on when the selected albums hold no files.
        new UnhideStarter(fragment, files).get();
    }
}
