/*
 * Zero-argument action that deletes the media item currently shown in the viewer and then
 * schedules a backup. It clears the temporary skip-confirmation flag, announces the item's id on
 * the default EventBus, deletes, posts a refresh event, and finally enqueues a one-time
 * BackupWorker run with WorkManager.
 */
package app.viewpager.callbacks;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import gallery.hidepictures.photovault.lockgallery.p136ss.activities.ViewPagerActivity;
import gallery.hidepictures.photovault.lockgallery.p137zl.content.BackupWorker;

import org.greenrobot.eventbus.EventBus;

import base.BaseApplication;
import events.MediaEvent;
import events.RefreshEvent;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import model.FileInfo;
import prefs.Prefs;

public final class DeleteAndBackupAction extends Lambda<Unit> implements Function0<Unit> {
    public final ViewPagerActivity activity;

    public DeleteAndBackupAction(ViewPagerActivity activity) {
        super(0);
        this.activity = activity;
    }

    @Override
    public Unit invoke() {
        Prefs.getConfig(activity).putBoolean("temp_skip_delete_confirmation", false);
        MediaEvent event = new MediaEvent();
        FileInfo media = activity.getCurrentMedia();
        // With no current media the event is still posted, carrying whatever default id MediaEvent
        // starts with.
        if (media != null) {
            event.mediaId = media.id;
        }
        // The media event goes out before deletion, while the item is still the current one.
        EventBus.getDefault().post(event);
        activity.deleteCurrentMedia();
        EventBus.getDefault().post(new RefreshEvent());
        WorkManager workManager = WorkManager.getInstance(BaseApplication.instance.getContext());
        OneTimeWorkRequest request = OneTimeWorkRequest.from(BackupWorker.class);
        workManager.enqueue(request);
        return Unit.INSTANCE;
    }
}
