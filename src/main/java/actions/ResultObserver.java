/*
 * Observes a LiveData String on behalf of the album fragment. Each new value first passes the
 * fragment check, is then shown as a toast if present, and is followed by a data reload whether or
 * not there was text.
 */
package actions;

import androidx.lifecycle.Observer;

import app.filelist.PrivateListFragment;
import app.helpers.ToastUtils;

/**
 * The album list's observer of the hide result ("3 files locked", posted by the media picker):
 * the result is shown and the albums are loaded again. A null result (already shown in a dialog)
 * only reloads.
 */
public final class ResultObserver implements Observer<String> {
    public final PrivateListFragment fragment;
    public final int kind;

    public ResultObserver(PrivateListFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onChanged(String result) {
        if (fragment.U2()) {
            if (result != null) {
                // The text is shown as it was posted; this class neither formats it nor counts
                // anything.
                ToastUtils.showToastText(fragment.v0(), result, false, false);
            }
            // The reload runs on every accepted change, including a null value, so the list
            // catches up with the newly hidden files.
            fragment.loadData(true, false);
        }
    }
}
