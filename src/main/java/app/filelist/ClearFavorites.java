/*
 * Supplier that removes the whole "favorites" key from the app preferences through the picker
 * fragment's context and returns Unit.
 */
package app.filelist;

import android.content.Context;

import prefs.Prefs;
import app.result.Unit;

import functional.Supplier;
import util3.BoundedBase;
import util3.IntrinsicsKt;

public final class ClearFavorites extends BoundedBase implements Supplier<Unit> {
    public final MediaPickerFragment fragment;

    public ClearFavorites(MediaPickerFragment mediaPickerFragment) {
        super(0);
        this.fragment = mediaPickerFragment;
    }

    @Override
    public Unit get() {
        MediaPickerFragment mediaPickerFragment = this.fragment;
        Context context = mediaPickerFragment.ctx;
        if (context != null) {
            Prefs.getAppPrefs(context).clearKey("favorites");
            return Unit.INSTANCE;
        }
        // A context that was never set is reported as an uninitialized "ctx" property rather than
        // skipped; the throw null after it is reached only if that call returns.
        IntrinsicsKt.throwUninitializedPropertyAccessException("ctx");
        throw null;
    }
}
