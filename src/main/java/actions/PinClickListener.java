/*
 * Sends a tap on the pin button to the fragment's toggleTop, which does the reordering. Nothing is
 * kept or changed here.
 */
package actions;

import android.view.View;

import app.filelist.PrivateListFragment;

/**
 * The selection bar's pin button: the selected albums go to the top of the list.
 */
public final class PinClickListener implements View.OnClickListener {
    public final PrivateListFragment fragment;
    public final int kind;

    public PinClickListener(PrivateListFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        // When the fragment check fails, the tap does nothing.
        if (fragment.U2()) {
            fragment.toggleTop(true);
        }
    }
}
