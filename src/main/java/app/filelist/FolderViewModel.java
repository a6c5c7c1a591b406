package app.filelist;

import androidx.lifecycle.ViewModel;

import app.helpers.OnceLiveData;
import app.privatefolder.FolderInfo;

/**
 * Shared by the vault's screens of one activity. Each LiveData delivers a value once; some stand
 * under two names, the one the album list uses and the one an album's file list uses:
 * folderLiveData / moveTarget (the album picked as a move target), refreshLiveData / pinChanged
 * (albums were pinned or unpinned, the list reloads), updateLiveData / folderAction (an album's
 * contents changed).
 */
public class FolderViewModel extends ViewModel {
    public final OnceLiveData<FolderInfo> folderLiveData = new OnceLiveData<>();
    public final OnceLiveData<FolderInfo> moveTarget = folderLiveData;
    public final OnceLiveData<Boolean> refreshLiveData = new OnceLiveData<>();
    public final OnceLiveData<Boolean> pinChanged = refreshLiveData;
    public final OnceLiveData<Boolean> updateLiveData = new OnceLiveData<>();
    public final OnceLiveData<Boolean> folderAction = updateLiveData;
    /** When the album the files are being added to was picked. */
    public final OnceLiveData<Long> timeLiveData = new OnceLiveData<>();

    public FolderViewModel() {
    }
}
