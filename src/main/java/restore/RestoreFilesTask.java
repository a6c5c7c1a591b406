/*
 * Runnable that reports the result of a file restore on a StorageAccessActivity. Its fields are
 * typed as Object and cast back in run, so callers must pass an f_2, a StorageAccessActivity, a
 * Function and an ArrayList, in that order. When type is nonzero, it shows a success toast unless
 * flag a of the first argument is set, may set a preference, and passes the list size to the
 * callback. When type is 0, it does nothing.
 */
package restore;

import com.zennolix.fingerprint.protector.master.R;

import app.storage.StorageAccessActivity;
import app.util.AppUtils;
import functional.Function;
import mm.f_2;
import prefs.Prefs;

import java.util.ArrayList;

public final class RestoreFilesTask implements Runnable {

    public final int type;
    public final Object hasShowErrorToast;
    public final Object activity;
    public final Object callback;
    public final Object paths;

    public RestoreFilesTask(Object hasShowErrorToast, Object activity, Object callback, Object paths, int type) {
        this.type = type;
        this.hasShowErrorToast = hasShowErrorToast;
        this.activity = activity;
        this.callback = callback;
        this.paths = paths;
    }

    @Override
    public final void run() {
        if (type != 0) {
            f_2 hasShowErrorToast = (f_2) this.hasShowErrorToast;
            StorageAccessActivity activity = (StorageAccessActivity) this.activity;
            Function callback = (Function) this.callback;
            ArrayList paths = (ArrayList) this.paths;
            // When the flag is set, the toast and the preference change are skipped, but the
            // callback still runs.
            if (!hasShowErrorToast.a) {
                AppUtils.showToastFromResource(activity, R.string.file_restored, 0, true, false, false);
                // start_clean_can_show is set only if start_rate__can_show is true (default true)
                // and start_clean_showed is false (default false).
                if (Prefs.get(activity).getBoolean("start_rate__can_show", true)
                        && !Prefs.get(activity).getBoolean("start_clean_showed", false)) {
                    Prefs.get(activity).putBoolean("start_clean_can_show", true);
                }
            }
            // Reports how many paths were passed in; e.g. three paths give 3.
            callback.apply(paths.size());
        }
    }
}
