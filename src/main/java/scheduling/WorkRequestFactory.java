/*
 * Has one static method and a private constructor.
 */
package scheduling;

import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;

/**
 * Builds the one-time work requests the vault queues (the backup after each change). The label
 * names the request in the logs only.
 */
public final class WorkRequestFactory {
    private WorkRequestFactory() {
    }

    public static OneTimeWorkRequest createRequest(Class<? extends ListenableWorker> workerClass, String label) {
        // label is not read; each call builds a new request for workerClass with no constraints,
        // input data or tags.
        return new OneTimeWorkRequest.Builder(workerClass).build();
    }
}
