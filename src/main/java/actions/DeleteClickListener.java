/*
 * Sends a tap on the delete button into the fragment's own delete flow, which handles the
 * confirmation and the move to the recycle bin.
 */
package actions;

import android.view.View;

import app.filelist.PrivateListFragment;

/**
 * The selection bar's delete button: the selected albums and their files go to the recycle bin
 * (after the album list's confirmation).
 */
public final class DeleteClickListener implements View.OnClickListener {
    public final PrivateListFragment fragment;
    public final int kind;

    public DeleteClickListener(PrivateListFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        // With nothing selected the tap is dropped, so deleteSelected is reached only with at
        // least one album id chosen.
        if (fragment.U2() && !fragment.selectedIds.isEmpty()) {
            fragment.deleteSelected();
        }
    }
}
