/*
 * Holds four OnceLiveData holders, for a path, a FolderInfo, a time and a loading flag, created
 * together with the model.
 */
package app.filelist;

import androidx.lifecycle.g0_2;

import app.helpers.OnceLiveData;
import app.privatefolder.FolderInfo;

public class FolderPickerViewModel extends g0_2 {
    public final OnceLiveData<String> pathLiveData = new OnceLiveData<>();
    public final OnceLiveData<FolderInfo> folderLiveData = new OnceLiveData<>();
    public final OnceLiveData<Long> timeLiveData = new OnceLiveData<>();
    public final OnceLiveData<Boolean> loadingLiveData = new OnceLiveData<>();

    public FolderPickerViewModel() {
        // This instance is created but not kept
        new OnceLiveData<>();
    }
}
