/*
 * Bridges a LiveData Boolean to the album fragment. A true value asks the fragment for a full list
 * refresh, but only once the fragment check U2() has passed.
 */
package actions;

import androidx.lifecycle.Observer;

import app.filelist.PrivateListFragment;

/**
 * The album list's observer of the shared scan model: when an album's files were rescanned or
 * resorted, the list reloads.
 */
public final class CompletedObserver implements Observer<Boolean> {
    public final PrivateListFragment fragment;
    public final int kind;

    public CompletedObserver(PrivateListFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onChanged(Boolean changed) {
        // Boolean.TRUE.equals treats null and false alike, so only an explicit true reloads.
        if (Boolean.TRUE.equals(changed) && fragment.U2()) {
            fragment.refresh(true);
        }
    }
}
