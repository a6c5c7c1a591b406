/*
 * Runs one of two UI follow-ups, chosen by kind. Kind 5 shows a delete-success toast on a
 * ViewPagerActivity and reloads its media with the given list. Any other value refreshes a
 * FolderPickerFragment's empty state and title from a list.
 */
package app.task2;

import app.filelist.FolderPickerFragment;

import app.helpers.ToastUtils;

import com.zennolix.fingerprint.protector.master.R;

import gallery.hidepictures.photovault.lockgallery.p136ss.activities.ViewPagerActivity;

import java.util.ArrayList;

public final class MediaActionTask implements Runnable {
    public final int kind;
    public final Object target;
    public final Object argument;

    public MediaActionTask(Object target, Object argument, int kind) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        // Every kind except 5 takes this branch, so target must then be a FolderPickerFragment or
        // the cast throws.
        if (kind != 5) {
            FolderPickerFragment folderPickerFragment = (FolderPickerFragment) this.target;
            ArrayList list = (ArrayList) this.argument;
            // Nothing is updated while the fragment reports it is not ready.
            if (folderPickerFragment.isReady()) {
                folderPickerFragment.updateEmptyState(list);
                folderPickerFragment.updateTitle();
            }
            return;
        }
        ViewPagerActivity viewPagerActivity = (ViewPagerActivity) this.target;
        ArrayList arrayList = (ArrayList) this.argument;
        ToastUtils.showToastText(viewPagerActivity, viewPagerActivity.getString(R.string.delete_successfully), false, false);
        ViewPagerActivity.reloadMedia(viewPagerActivity, arrayList, true, false, 4);
    }
}
