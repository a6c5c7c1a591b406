/*
 * Passes a move operation's progress to the file list fragment's dialog. Both endings close the
 * dialog, leave selection mode and reload the list, and onStart also shows a success toast and
 * logs an analytics event.
 */
package app.filelist;

import com.zennolix.fingerprint.protector.master.R;

import app.config.Analytics;
import app.helpers.ToastUtils;
import listener.ProgressListener;

/**
 * Receives the progress of moving selected files of an album's list to another album. onStart
 * means files were moved, onFinish that none of the chosen files was found.
 */
public class MoveDoneCallback implements ProgressListener {
    public final VideoFileListFragment fragment;

    public MoveDoneCallback(VideoFileListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgress(int progress, int count) {
        // The dialog may not exist yet or may already be cleared, so progress is dropped then.
        if (fragment.isFragmentAlive() && fragment.progressDialog != null) {
            fragment.progressDialog.updateProgress(progress, count);
        }
    }

    @Override
    public void onStart() {
        // dismissProgress runs before the alive check, so it is called even when the fragment is
        // gone; requireContext and requireActivity below throw on a detached fragment, hence the
        // check.
        VideoFileListFragment.dismissProgress(fragment);
        if (!fragment.isFragmentAlive()) {
            return;
        }
        ToastUtils.showToastText(fragment.requireContext(), fragment.getString(R.string.moved_successful), false, false);
        Analytics.logSelectContent(fragment.requireActivity(), "file_move_ok_done", "");
        fragment.exitSelectionMode();
        fragment.loadData();
    }

    @Override
    public void onFinish() {
        // Unlike onStart, no toast is shown and nothing is logged.
        VideoFileListFragment.dismissProgress(fragment);
        if (fragment.isFragmentAlive()) {
            fragment.exitSelectionMode();
            fragment.loadData();
        }
    }
}
