/*
 * Runs one deferred media action chosen by kind: kind 9 puts a Drawable on an ImageView, and kind
 * 10 returns at once. Any other kind treats target as the FileInfo being unhidden and value as the
 * ViewPagerActivity. For that case it rebuilds the activity's media list without that file and
 * hands the result to the UI thread as a ListRefreshTask. It then clears the pending task,
 * dismisses any progress dialog, shows a success toast, posts an UnhideEvent and logs an analytics
 * event.
 */
package media;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.zennolix.fingerprint.protector.master.R;

import gallery.hidepictures.photovault.lockgallery.p136ss.activities.ViewPagerActivity;

import java.util.ArrayList;

import app.config.Analytics;
import org.greenrobot.eventbus.EventBus;
import events.UnhideEvent;
import app.helpers.ToastUtils;
import model.FileInfo;
import refresh.ListRefreshTask;

public final class MediaUpdateTask implements Runnable {
    /**
     * kind decides what the target and value objects must be cast to in run.
     */
    public final int kind;
    public final Object target, value;
    public MediaUpdateTask(Object target, Object value, int kind) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    @Override public final void run() {
        switch (kind) {
            case 9:
                ((ImageView)target).setImageDrawable((Drawable) value);
                return;
            case 10:
                return;
            default:
                // Unhide the current media, then refresh the shown list without it.
                FileInfo currentMedia = (FileInfo) target;
                ViewPagerActivity activity = (ViewPagerActivity) value;
                // Adding the path temporarily makes the filter below drop it. For media a, b, c
                // with b current and no other hidden paths, updatedList is a, c.
                activity.hiddenPaths.add(currentMedia.path);
                ArrayList<FileInfo> updatedList = new ArrayList<FileInfo>();
                for (FileInfo fileInfo : activity.mediaList) {
                    if (!activity.hiddenPaths.contains(fileInfo.path)) { updatedList.add(fileInfo); }
                }
                activity.runOnUiThread(new ListRefreshTask(activity, updatedList, 10));
                activity.pendingTask = null;
                if (activity.progressDialog != null) activity.progressDialog.dismiss();
                // Takes the path back out of hiddenPaths once the filtered list has been built.
                activity.hiddenPaths.remove(currentMedia.path);
                ToastUtils.showToastText(activity, activity.getString(R.string.unhide_successfully), false, false);
                EventBus.getDefault().post(new UnhideEvent());
                Analytics.logSelectContent(activity, "detail_unhide_ok_toast", "");
        }
    }
}
