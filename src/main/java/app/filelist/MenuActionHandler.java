/*
 * Maps the string-resource ID of a tapped menu entry to an action on one of two fragments, and the
 * type given at construction decides which. Type 0 treats the owner as a PrivateListFragment,
 * covering select, uninstall protection and feedback. Any other value treats it as a
 * VideoFileListFragment, covering select, sort, rename, slide show, pin, unpin and unhide. IDs
 * that match nothing for that fragment do nothing, and apply always returns null.
 */
package app.filelist;

import android.content.Context;
import android.content.Intent;

import androidx.activity.ComponentActivity;

import com.zennolix.common.activity.FeedbackActivity;
import com.zennolix.fingerprint.protector.master.R;

import app.config.Analytics;
import app.helpers.DebugLog;
import app.privatefolder.AppConstants;
import app.privatefolder.VaultFile;
import settings.SettingsStore;

import functional.Function;

import gallery.hidepictures.photovault.lockgallery.p136ss.activities.ViewPagerActivity;
import gallery.hidepictures.photovault.lockgallery.p137zl.activities.UninstallProtectionActivity;

import java.util.ArrayList;
import java.util.Objects;

public final class MenuActionHandler implements Function {
    /**
     * Chooses the branch in apply and therefore the class the owner is cast to; if type and owner
     * do not match, the cast fails with ClassCastException.
     */
    public final int type;
    public final Object owner;

    public MenuActionHandler(BaseFolderFragment owner, int type) {
        this.type = type;
        this.owner = owner;
    }

    @Override
    public final Object apply(Object obj) {
        int handlerType = this.type;
        if (handlerType != 0) {
            VideoFileListFragment videoFileListFragment = (VideoFileListFragment) this.owner;
            Integer num = (Integer) obj;
            int folderNum = VideoFileListFragment.folderNum;
            Objects.requireNonNull(videoFileListFragment);
            if (num.intValue() == R.string.select) {
                // The shared selection set in AppConstants is emptied first, so the new selection
                // mode does not start with items chosen earlier.
                AppConstants.selectedItems.clear();
                videoFileListFragment.enterSelectionMode();
            } else if (num.intValue() == R.string.sort_by) {
                videoFileListFragment.showLockDialog();
            } else if (num.intValue() == R.string.rename) {
                Analytics.logSelectContent(videoFileListFragment.requireActivity(), "file_rename_show", "");
                // The rename dialog receives the folder's info and a RenameListener bound to this
                // fragment, after the rename-show event is logged.
                AppConstants.showRenameDialog(videoFileListFragment.requireActivity(), videoFileListFragment.folderInfo,
                        R.string.action_ok, true, null, new RenameListener(videoFileListFragment), 3);
            } else if (num.intValue() == R.string.slide_show) {
                ArrayList<VaultFile> files = videoFileListFragment.folderInfo.files;
                // A slide show needs at least one file, so a null or empty list makes this entry
                // do nothing. Otherwise the viewer opens at the first file's path, with show_all
                // off, show_private on, this folder's id and name, and the slide show set to start
                // on entry. Request code 6666 is used for the result.
                if (files != null && !files.isEmpty()) {
                    Intent intent = new Intent(videoFileListFragment.requireActivity(), ViewPagerActivity.class);
                    intent.putExtra("path", videoFileListFragment.folderInfo.files.get(0).path);
                    intent.putExtra("show_all", false);
                    intent.putExtra("show_private", true);
                    intent.putExtra("private_folder_id", videoFileListFragment.folderInfo.id);
                    intent.putExtra("private_folder_name", videoFileListFragment.folderInfo.name);
                    intent.putExtra("slideshow_start_on_enter", true);
                    videoFileListFragment.requireActivity().startActivityForResult(intent, 6666);
                }
            } else if (num.intValue() == R.string.unpin_folder) {
                // Pin and unpin share setFolderPinned and differ only in the flag passed.
                videoFileListFragment.setFolderPinned(false);
            } else if (num.intValue() == R.string.pin_folder) {
                videoFileListFragment.setFolderPinned(true);
            } else if (num.intValue() == R.string.unhide_folder) {
                DebugLog.log(videoFileListFragment.requireContext(), "VideoFileListFragment-->Unlock folder点击");
                videoFileListFragment.showUnhideDialog(true);
            }
        } else {
            PrivateListFragment privateListFragment = (PrivateListFragment) this.owner;
            Integer num = (Integer) obj;
            Objects.requireNonNull(privateListFragment);
            if (num.intValue() == R.string.select) {
                Analytics.logSelectContent(privateListFragment.requireActivity(), "vault_select_click", "");
                privateListFragment.enterSelectMode(null);
            } else if (num.intValue() == R.string.uninstall_protection) {
                Analytics.logSelectContent(privateListFragment.requireActivity(), "vault_uninstall_click", "");
                Context context = privateListFragment.requireContext();
                // The isShowNewUninstall setting is set to false before the protection screen
                // opens, using request code 5555 for its result.
                new SettingsStore(context).putBoolean("isShowNewUninstall", false);
                ComponentActivity activity = privateListFragment.requireActivity();
                activity.startActivityForResult(new Intent(activity, UninstallProtectionActivity.class), 5555);
            } else if (num.intValue() == R.string.feedback_or_suggestion) {
                FeedbackActivity.launchFeedbackEmail(privateListFragment.requireActivity(), 3);
            }
        }
        return null;
    }
}
