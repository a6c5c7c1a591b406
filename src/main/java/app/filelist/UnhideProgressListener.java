/*
 * Follows a VaultTask that unhides the selected private folders, keeping the list fragment's
 * progress dialog, task reference and folder list in step with it. onFinished opens a progress
 * dialog sized to the expected file count, and onProgressUpdate advances it. onListed hands over
 * to AppConstants.unhideFiles with the selected folder ids, and that call's count result arrives
 * in the inner callback. The fragment's folderManager field holds the running task; onListed and
 * onFailed clear it, which makes a later onItemDone skip its prepare call.
 */
package app.filelist;

import com.zennolix.fingerprint.protector.master.R;

import app.config.Analytics;
import app.dialog2.ProgressDialogHelper;
import app.helpers.DebugLog;
import app.helpers.ToastUtils;
import app.privatefolder.AppConstants;
import app.privatefolder.FolderInfo;
import app.privatefolder.VaultFile;
import app.privatefolder.VaultTask;

import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public class UnhideProgressListener implements VaultTask.TaskListener {
    public final PrivateListFragment fragment;
    /**
     * Number of files expected; the result callback compares it with the number of listed files to
     * choose between the success and partial messages.
     */
    public final int totalCount;

    public class UnhideResultCallback implements VaultTask.CountListener {
        public final List files;

        public UnhideResultCallback(List list) {
            this.files = list;
        }

        @Override
        public void onCount(int count) {
            if (UnhideProgressListener.this.fragment.isActive()) {
                PrivateListFragment.dismissProgress(UnhideProgressListener.this.fragment);
                // Folders are removed by matching against selectedIds, which is read here before
                // exitSelectMode is called.
                List<FolderInfo> list = UnhideProgressListener.this.fragment.folders;
                if (list != null) {
                    Iterator<FolderInfo> iterator = list.iterator();
                    while (iterator.hasNext()) {
                        if (UnhideProgressListener.this.fragment.selectedIds.contains(iterator.next().id)) {
                            iterator.remove();
                        }
                    }
                }
                Objects.requireNonNull(UnhideProgressListener.this.fragment);
                UnhideProgressListener.this.fragment.exitSelectMode();
                UnhideProgressListener.this.fragment.refresh(true);
                // Example with totalCount 5: 5 listed files show the success toast, 3 show the
                // plural message with "3", and 1 or 0 use the singular message. Every mismatch
                // logs the fail event.
                if (UnhideProgressListener.this.totalCount == this.files.size()) {
                    ToastUtils.showToastText(UnhideProgressListener.this.fragment.requireContext(), UnhideProgressListener.this.fragment.getString(R.string.unhide_successfully), false, false);
                    Analytics.logSelectContent(UnhideProgressListener.this.fragment.requireActivity(), "vault_unhide_ok_toast", "");
                    return;
                }
                if (this.files.size() > 1) {
                    ToastUtils.showToastText(UnhideProgressListener.this.fragment.requireContext(), UnhideProgressListener.this.fragment.getString(R.string.x_files_unhide, "" + this.files.size()), false, false);
                } else {
                    ToastUtils.showToastText(UnhideProgressListener.this.fragment.requireContext(), UnhideProgressListener.this.fragment.getString(R.string.x_file_unhide, "" + this.files.size()), false, false);
                }
                Analytics.logSelectContent(UnhideProgressListener.this.fragment.requireActivity(), "vault_unhide_fail_toast", "");
            }
        }
    }

    public UnhideProgressListener(PrivateListFragment privateListFragment, int count) {
        this.fragment = privateListFragment;
        this.totalCount = count;
    }

    @Override
    public void onFinished() {
        boolean active = this.fragment.isActive();
        if (active) {
            PrivateListFragment privateListFragment = this.fragment;
            // A new dialog replaces whatever the fragment held and starts at 0 out of totalCount.
            privateListFragment.progressDialog = new ProgressDialogHelper(privateListFragment.requireActivity(), R.string.unhiding_progress, 1);
            this.fragment.progressDialog.updateProgress(0, this.totalCount);
        }
    }

    @Override
    public void onFailed(String message) {
        if (this.fragment.getContext() != null) {
            DebugLog.log(this.fragment.getContext(), "PrivateListFragment-->Unlock文件夹失败");
        }
        this.fragment.folderManager = null;
        boolean active = this.fragment.isActive();
        if (active) {
            ToastUtils.showToast(this.fragment.requireActivity(), R.string.export_failed);
            PrivateListFragment.dismissProgress(this.fragment);
            this.fragment.exitSelectMode();
        }
    }

    @Override
    public void onListed(List<VaultFile> list) {
        this.fragment.folderManager = null;
        UnhideResultCallback callback = new UnhideResultCallback(list);
        Set selectedIds = this.fragment.selectedIds;
        // The selected ids are copied into a Long array for the call, and the listed files reach
        // the result only through the callback.
        AppConstants.unhideFiles(false, callback, (Long[]) selectedIds.toArray(new Long[selectedIds.size()]));
    }

    @Override
    public void onItemDone(String path) {
        boolean active = this.fragment.isActive();
        if (active) {
            PrivateListFragment.dismissProgress(this.fragment);
            PrivateListFragment privateListFragment = this.fragment;
            VaultTask task = privateListFragment.folderManager;
            if (task != null) {
                // The prepare call runs only while the fragment still holds the task, so it is
                // skipped once onListed or onFailed has cleared it.
                task.prepare(privateListFragment, 51875);
            }
        }
    }

    @Override
    public void onProgressUpdate(int done, int total) {
        boolean active = this.fragment.isActive();
        if (active) {
            this.fragment.progressDialog.updateProgress(done, total);
            // When done reaches total, the dialog is not closed here; only its tip switches to the
            // please-wait message.
            if (done == total) {
                PrivateListFragment privateListFragment = this.fragment;
                privateListFragment.progressDialog.setNormalTip(privateListFragment.getString(R.string.please_wait_it_may_take_a_while));
            }
        }
    }
}
