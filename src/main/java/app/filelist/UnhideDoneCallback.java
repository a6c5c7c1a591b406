/*
 * Connects the unhide VaultTask to an album's file list fragment. The task's callbacks open,
 * update and close the fragment's progress dialog, then the outcome leaves selection mode, reloads
 * the list and shows a toast with an analytics event. Every step that touches views checks
 * isFragmentAlive first, because the task can end after the fragment has gone.
 */
package app.filelist;

import com.zennolix.fingerprint.protector.master.R;

import app.config.Analytics;
import app.dialog2.ProgressDialogHelper;
import app.helpers.ToastUtils;
import app.privatefolder.VaultFile;
import app.privatefolder.VaultTask;

import java.util.List;

/**
 * Listener for the unhide VaultTask of an album's file list. totalCount is the number of files
 * handed to start; unhideAll is set when the whole album was unhidden.
 */
public class UnhideDoneCallback implements VaultTask.TaskListener {
    public final VideoFileListFragment fragment;
    public final int totalCount;
    public final boolean unhideAll;

    public UnhideDoneCallback(VideoFileListFragment fragment, int totalCount, boolean unhideAll) {
        this.fragment = fragment;
        this.totalCount = totalCount;
        this.unhideAll = unhideAll;
    }

    /** Called by start before the work is queued: opens the progress dialog at 0 of totalCount. */
    @Override
    public void onFinished() {
        if (fragment.isFragmentAlive()) {
            // The dialog is stored on the fragment, where onProgressUpdate and dismissProgress
            // find it.
            fragment.progressDialog = new ProgressDialogHelper(fragment.requireActivity(), R.string.unhiding_progress, 1);
            fragment.progressDialog.updateProgress(0, totalCount);
        }
    }

    @Override
    public void onProgressUpdate(int done, int total) {
        if (fragment.isFragmentAlive() && fragment.progressDialog != null) {
            fragment.progressDialog.updateProgress(done, total);
            // Once every file is counted, the dialog stays open with a please-wait tip until a
            // later callback closes it.
            if (done == total) {
                fragment.progressDialog.setNormalTip(fragment.getString(R.string.please_wait_it_may_take_a_while));
            }
        }
    }

    @Override
    public void onItemDone(String path) {
        if (fragment.isFragmentAlive()) {
            VideoFileListFragment.dismissProgress(fragment);
        }
    }

    /** The files brought back: their rows are gone, so the list is loaded again. */
    @Override
    public void onListed(List<VaultFile> files) {
        // Cleared before the alive check so the fragment drops the task even when it is no longer
        // shown.
        fragment.fileMover = null;
        if (!fragment.isFragmentAlive()) {
            return;
        }
        VideoFileListFragment.dismissProgress(fragment);
        fragment.exitSelectionMode();
        fragment.loadData();
        // A null list counts as 0. With totalCount 5 and 3 files back, the toast reads
        // x_files_unhide with "3" and the fail event is logged; 0 or 1 uses the singular string.
        int count = files == null ? 0 : files.size();
        if (count == totalCount) {
            ToastUtils.showToastText(fragment.requireContext(), fragment.getString(R.string.unhide_successfully), false, false);
            Analytics.logSelectContent(fragment.requireActivity(), unhideAll ? "folder_unhide_ok_toast" : "file_unhide_ok_toast", "");
            return;
        }
        ToastUtils.showToastText(fragment.requireContext(),
                fragment.getString(count > 1 ? R.string.x_files_unhide : R.string.x_file_unhide, "" + count), false, false);
        Analytics.logSelectContent(fragment.requireActivity(), unhideAll ? "folder_unhide_fail_toast" : "file_unhide_fail_toast", "");
    }

    @Override
    public void onFailed(String message) {
        // Failure also clears fileMover, but unlike onListed the list is not reloaded.
        fragment.fileMover = null;
        if (fragment.isFragmentAlive()) {
            ToastUtils.showToast(fragment.requireActivity(), R.string.export_failed);
            VideoFileListFragment.dismissProgress(fragment);
            fragment.exitSelectionMode();
        }
    }
}
