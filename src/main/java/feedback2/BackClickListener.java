/*
 * A single click listener serves several screens, and each kind casts target to a different type.
 * 0 finishes a FeedbackActivity, 1 opens the current ViewPagerActivity file with another app, 2
 * dismisses an AlertDialog, 3 forwards to an ActionScreen's callback, 4 leaves selection mode in a
 * BaseFragment, and any other value calls toggleTop(false) on a PrivateListFragment.
 */
package feedback2;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.zennolix.common.activity.FeedbackActivity;

import gallery.hidepictures.photovault.lockgallery.p136ss.activities.ViewPagerActivity;

import java.util.HashMap;

import app.config.BackgroundExecutor;

import app.config.Analytics;

import logging.EventLogger;

import model.FileInfo;

import tasks.OpenWithTask;

import gesture.ActionFragment;
import gesture.ActionScreen;
import gesture.BaseFragment;

import app.filelist.PrivateListFragment;

/**
 * Click listener shared by several screens; {@code kind} selects the action applied to {@code target}.
 */
public final class BackClickListener implements View.OnClickListener {

    public final int kind;
    public final Object target;

    /**
     * target must be an instance of the type its kind casts to; a mismatch throws
     * ClassCastException on the click, not here.
     */
    public BackClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                ((FeedbackActivity) target).finish();
            }
            break;
            case 1: {
                ViewPagerActivity activity = (ViewPagerActivity) target;
                // While the activity is busy the click is ignored and nothing is logged.
                if (activity.isBusy) {
                    return;
                }
                Analytics.logSelectContent(activity, "detail_open_click", "");
                EventLogger.log("ViewPagerActivity" + " open_with");
                FileInfo currentFile = activity.getCurrentFile();
                String path;
                // A missing current file or path becomes "", and the file is looked up again for
                // its MIME type with the same "" fallback.
                if (currentFile == null || (path = currentFile.path) == null) {
                    path = "";
                }
                FileInfo currentFileAgain = activity.getCurrentFile();
                String mimeType;
                if (currentFileAgain == null || (mimeType = currentFileAgain.mimeType) == null) {
                    mimeType = "";
                }
                HashMap<String, Boolean> map = new HashMap<>();
                // The open runs on BackgroundExecutor so the click returns at once; the empty map
                // and the true flag go to OpenWithTask as given.
                BackgroundExecutor.execute(new OpenWithTask(activity, path, "com.zennolix.fingerprint.protector.master", "", mimeType, map, true));
            }
            break;
            case 2: {
                AlertDialog dialog = (AlertDialog) target;
                dialog.dismiss();
            }
            break;
            case 3: {
                ActionFragment fragment = (ActionScreen) target;
                ActionFragment.Callback callback = fragment.callback;
                // With no callback set, the click does nothing.
                if (callback != null) {
                    callback.onActionClick();
                }
            }
            break;
            case 4: {
                ((BaseFragment) target).setSelectionMode(false);
            }
            break;
            // Any kind other than 0 to 4, such as 5 or -1, ends up here.
            default: {
                ((PrivateListFragment) target).toggleTop(false);
            }
            break;
        }
    }
}
