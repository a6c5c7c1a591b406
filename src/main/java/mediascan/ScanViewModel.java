package mediascan;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public final class ScanViewModel extends ViewModel {

    /**
     * Holds no value until one is set, so observers receive nothing before that.
     */
    public final MutableLiveData<Boolean> completed = new MutableLiveData<>();

    /** Same LiveData as completed: an album's sort order changed and the lists reload. */
    public final MutableLiveData<Boolean> sortChanged = completed;
}
