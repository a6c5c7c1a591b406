/*
 * Gives the vault screens a second name for the picker model's one-shot LiveData, so the album
 * list and an album's file list observe the same objects under their own names; refreshLiveData is
 * the only new one.
 */
package app.filelist;

import app.helpers.OnceLiveData;
import app.privatefolder.FolderInfo;

/**
 * Shared by the vault's screens of one activity: the picker's model (FolderPickerViewModel) under
 * the name the lists use. Each LiveData delivers a value once; some stand under two names, the one
 * the album list uses and the one an album's file list uses: folderLiveData / moveTarget (the album
 * picked in the album chooser), refreshLiveData / pinChanged (albums were pinned or unpinned, the
 * list reloads), updateLiveData / folderAction (the hide result, pathLiveData: an album's contents
 * changed).
 */
public class FolderViewModel extends FolderPickerViewModel {
    /**
     * Subclass field initializers run after FolderPickerViewModel's constructor, so folderLiveData
     * is already set here and both names hold the same object.
     */
    public final OnceLiveData<FolderInfo> moveTarget = folderLiveData;
    public final OnceLiveData<Boolean> refreshLiveData = new OnceLiveData<>();
    public final OnceLiveData<Boolean> pinChanged = refreshLiveData;
    public final OnceLiveData<String> updateLiveData = pathLiveData;
    public final OnceLiveData<String> folderAction = pathLiveData;

    public FolderViewModel() {
    }
}
