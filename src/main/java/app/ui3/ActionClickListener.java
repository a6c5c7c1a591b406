/*
 * Routes a view click to one of several handlers, chosen by an integer type code fixed at
 * construction. onClick switches on type and casts target to the class that code expects. Type 0
 * forwards to a PhotoAdapter's listener, 3 starts sharing from a ViewPagerActivity, 4 closes a
 * PrivateConfirmDialog and then runs its callback, and 5 logs and forwards to a PhotoFragment.
 * Every other value toggles a PrivateListFragment. A target of the wrong class only shows up at
 * click time, as a ClassCastException.
 */
package app.ui3;

import android.view.View;

import app.config.Analytics;
import app.dialog3.PrivateConfirmDialog;
import app.filelist.PrivateListFragment;
import app.files.actions.ShareTask;
import photo.PhotoFragment;
import app.helpers.ErrorReporter;
import model.FileInfo;
import app.prefs.AppState;
import app.share.ArrayOpsImpl;
import gallery.hidepictures.photovault.lockgallery.p136ss.activities.ViewPagerActivity;

public final class ActionClickListener
        implements View.OnClickListener {

    public final int type;
    /**
     * Must be of the class that the branch for type casts to.
     */
    public final Object target;

    public ActionClickListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (type) {
            case 0: {
                PhotoAdapter adapter = (PhotoAdapter) target;
                adapter.listener.onAddClick();
                return;
            }
            case 3: {
                ViewPagerActivity activity = (ViewPagerActivity) target;
                FileInfo fileInfo = activity.getCurrentFileInfo();

                Analytics.logEvent(activity, "detail_share_click", "");
                // Outside gallery mode, sharing works from the current path. In gallery mode it
                // needs the current FileInfo and is skipped when there is none, though the events
                // around it are still logged.
                if(!activity.isGalleryMode) {
                    AppState.execute(new ShareTask(activity, activity.getCurrentPath(), "com.zennolix.fingerprint.protector.master"));
                } else {
                    if (null != fileInfo) {
                        String finalPath = fileInfo.path;
                        String finalOriginPath = fileInfo.hiddenPath;
                        AppState.execute(new ArrayOpsImpl(finalPath, finalOriginPath, activity));
                    }
                }

                String category = "其他";
                String action = "Share点击次数";
                ErrorReporter.logEvent(activity, category, action);
                return;
            }
            case 4: {
                PrivateConfirmDialog confirmDialog = (PrivateConfirmDialog) target;
                confirmDialog.dialog.dismiss();
                confirmDialog.callback.get();
                return;
            }
            case 5: {
                PhotoFragment fragment = (PhotoFragment) target;

                Object action = new StringBuilder()
                        .append("PhotoFragment")
                        .append(" gif_view click")
                        .toString();
                String category = (String) action;
                ErrorReporter.log(category);
                fragment.onGifViewClick();
                return;
            }
            // Types 1, 2 and any unlisted value land here.
            default: {
                PrivateListFragment listFragment = (PrivateListFragment) target;
                listFragment.toggleTop(true);
            }
        }
    }
}
