/*
 * Relays the stages of a DeleteTask to a video file list fragment. onStart opens a progress dialog
 * sized to the item count, onProgress advances it, and onError or onCancel tear down the dialog
 * and the selection. The fragment's fileSelector field holds the running task; onError and
 * onFinish clear it, so a cancel that arrives afterwards finds null and does nothing. On finish,
 * the items are handed to a RestoreRunnable on the vault executor, which also receives the
 * completion callback.
 */
package app.filelist;

import androidx.appcompat.app.AlertDialog;

import com.zennolix.fingerprint.protector.master.R;

import app.dialog2.ProgressDialogHelper;
import app.helpers.DeleteTask;
import app.helpers.UrlHostParser;
import app.privatefolder.AppConstants;
import app.privatefolder.RestoreRunnable;
import app.privatefolder.VaultRepository;

import java.util.List;
import java.util.Objects;

public class DeleteCallback implements DeleteTask.Callback {
    public final VideoFileListFragment fragment;
    public final List items;
    public final Runnable onDone;

    public DeleteCallback(VideoFileListFragment videoFileListFragment, List list, Runnable runnable) {
        this.fragment = videoFileListFragment;
        this.items = list;
        this.onDone = runnable;
    }

    @Override
    public void onError() {
        // Cleared before the isActive check, so the task reference is dropped even when the
        // fragment is no longer showing.
        this.fragment.fileSelector = null;
        boolean active = this.fragment.isActive();
        if (active) {
            VideoFileListFragment.dismissProgress(this.fragment);
            this.fragment.exitSelectionMode();
            AlertDialog.Builder builder = new AlertDialog.Builder(this.fragment.requireActivity());
            builder.setTitle(R.string.delete_failed);
            builder.setMessage(R.string.delete_failed_cant_write);
            builder.setPositiveButton(R.string.action_ok, null);
            builder.show();
        }
    }

    @Override
    public void onStart() {
        boolean active = this.fragment.isActive();
        if (active) {
            VideoFileListFragment videoFileListFragment = this.fragment;
            videoFileListFragment.showProgress(R.string.delete_progress, this.items.size());
        }
    }

    @Override
    public void onCancel() {
        boolean active = this.fragment.isActive();
        if (active) {
            VideoFileListFragment videoFileListFragment = this.fragment;
            if (videoFileListFragment.fileSelector != null) {
                ProgressDialogHelper progressDialogHelper = this.fragment.progressDialog;
                if (progressDialogHelper != null) {
                    progressDialogHelper.dismiss();
                }
                DeleteTask task = this.fragment.fileSelector;
                // The parser is created on the task only once, from the task's own item list, and
                // later cancels reuse it.
                task.urlHostParser = task.urlHostParser == null ? new UrlHostParser(task, task.items) : task.urlHostParser;
                Objects.requireNonNull(task.urlHostParser);
            }
        }
    }

    @Override
    public void onProgress(int done, int total) {
        boolean active = this.fragment.isActive();
        if (active) {
            this.fragment.progressDialog.updateProgress(done, total);
        }
    }

    @Override
    public void onFinish() {
        // Unlike the other callbacks, this one skips the isActive check, so the follow-up work is
        // queued even after the fragment is gone.
        this.fragment.fileSelector = null;
        List list = this.items;
        Runnable runnable = this.onDone;
        int state = AppConstants.state;
        // A null or empty list submits nothing, so in that case onDone is never run from here.
        if (list != null && !list.isEmpty()) {
            VaultRepository.executor.execute(new RestoreRunnable(list, runnable));
        }
    }
}
