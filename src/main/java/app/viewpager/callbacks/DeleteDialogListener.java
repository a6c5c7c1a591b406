/*
 * Confirmation dialog listener for the viewer that routes each choice. One button deletes the
 * current file outright, the other moves it to the recycle bin, and dismissal does nothing. Both
 * acting paths log an analytics event before they act.
 */
package app.viewpager.callbacks;

import gallery.hidepictures.photovault.lockgallery.p136ss.activities.ViewPagerActivity;

import org.greenrobot.eventbus.EventBus;

import app.config.Analytics;
import dialogs.ConfirmDialog;
import app.ui2.LogHelper;
import prefs.Prefs;

public final class DeleteDialogListener implements ConfirmDialog.Listener {
    public final ViewPagerActivity activity;

    public DeleteDialogListener(ViewPagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDevice() {
        // Only the outright delete clears the temporary skip-confirmation flag; the recycle-bin
        // path leaves it as it is.
        Prefs.getConfig(activity).putBoolean("temp_skip_delete_confirmation", false);
        ViewPagerActivity activity = this.activity;
        Analytics.logEvent(activity, "detail_delete_click", "");
        this.activity.deleteCurrentMedia();
    }

    @Override
    public void onRecursive() {
        ViewPagerActivity activity = this.activity;
        Analytics.logEvent(activity, "detail_torecycle_click", "");
        this.activity.moveToRecycleBin(-1L, "", true);
        LogHelper.sendEvent(oj.c_2.c());
    }

    /**
     * Dismissing the dialog leaves the media and preferences as they were.
     */
    @Override
    public void onDismiss() {
    }
}
