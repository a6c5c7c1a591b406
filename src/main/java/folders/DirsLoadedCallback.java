/*
 * Bridges VaultTask's import callbacks to a FolderPickerFragment: progress goes to the fragment's
 * ProgressDialogHelper, and a result or an error both end in the same done step; start and path
 * changes show nothing.
 */
package folders;

import java.util.Set;

import app.dialog2.ProgressDialogHelper;
import app.filelist.FolderPickerFragment;
import app.privatefolder.VaultTask;

/**
 * Follows the hiding of the folders picked in a folder picker: the picker's progress dialog shows
 * the count, and when the run ends (or fails) the dialog closes and the folder list is read again.
 */
public final class DirsLoadedCallback implements VaultTask.ImportCallback {
    public final FolderPickerFragment fragment;

    public DirsLoadedCallback(FolderPickerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onPathChanged(String path) {
    }

    @Override
    public void onProgress(int current, int total) {
        // getScanTask may give null when no dialog exists, and the progress is then dropped.
        ProgressDialogHelper dialog = fragment.getScanTask();
        if (dialog != null) {
            dialog.updateProgress(current, total);
        }
    }

    @Override
    public void onResult(Set<String> paths, int count, int total, String error, boolean finished) {
        done();
    }

    @Override
    public void onError(String message) {
        done();
    }

    private void done() {
        FolderPickerFragment.refreshIfAttached(fragment);
        // loadDirectories runs only while the fragment is added, so a run ending after the picker
        // left does not reload its list.
        if (fragment.isAdded()) {
            fragment.loadDirectories();
        }
    }
}
