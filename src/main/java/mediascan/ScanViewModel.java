package mediascan;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public final class ScanViewModel extends ViewModel {

    /**
     * Holds no value until one is set, so observers receive nothing before that.
     */
    public final MutableLiveData<Boolean> completed = new MutableLiveData<>();
}
