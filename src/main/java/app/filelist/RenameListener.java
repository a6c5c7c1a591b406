/*
 * Hooks a VaultTask result to a file list fragment: whatever FolderInfo arrives, onResult ignores
 * it and has the fragment refresh its title.
 */
package app.filelist;

import app.privatefolder.FolderInfo;
import app.privatefolder.VaultTask;

/**
 * The album shown by a file list was renamed: the list's title shows the new name.
 */
public final class RenameListener implements VaultTask.ResultHandler {
    public final VideoFileListFragment fragment;

    public RenameListener(VideoFileListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(FolderInfo folder) {
        fragment.updateTitle();
    }
}
