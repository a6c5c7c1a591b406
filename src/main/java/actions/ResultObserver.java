package actions;

import androidx.lifecycle.Observer;

import app.filelist.PrivateListFragment;

/**
 * The album list's observer of "an album's contents changed": the albums are loaded again.
 */
public final class ResultObserver implements Observer<Boolean> {
    public final PrivateListFragment fragment;
    public final int kind;

    public ResultObserver(PrivateListFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onChanged(Boolean changed) {
        if (changed != null && fragment.U2()) {
            fragment.loadData(true, false);
        }
    }
}
