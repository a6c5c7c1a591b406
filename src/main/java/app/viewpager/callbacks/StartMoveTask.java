/*
 * Zero-argument action that starts moving one media item into the vault. It wraps the item as a
 * single VaultFile, creates a new VaultTask stored on the activity, and starts it with a
 * MoveResultListener that reports back to the same activity.
 */
package app.viewpager.callbacks;

import gallery.hidepictures.photovault.lockgallery.p136ss.activities.ViewPagerActivity;

import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import model.FileInfo;
import app.privatefolder.VaultFile;
import app.privatefolder.VaultTask;

public final class StartMoveTask extends Lambda<Unit> implements Function0<Unit> {
    public final FileInfo media;
    public final ViewPagerActivity activity;

    public StartMoveTask(FileInfo media, ViewPagerActivity activity) {
        super(0);
        this.media = media;
        this.activity = activity;
    }

    @Override
    public Unit invoke() {
        List<VaultFile> list = CollectionsKt.listOf(new VaultFile(media));
        // Storing the task on the activity replaces any earlier moveTask reference, and the task
        // is read back from that field before starting.
        activity.moveTask = new VaultTask(-1L, "");
        VaultTask task = activity.moveTask;
        if (task != null) {
            task.start(list, new MoveResultListener(activity, media));
        }
        return Unit.INSTANCE;
    }
}
