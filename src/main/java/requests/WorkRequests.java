/*
 * Holds one static builder and cannot be instantiated.
 */
package requests;

import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;

/** Work requests built for the work manager. */
public final class WorkRequests {

    private WorkRequests() {
    }

    /**
     * A request that runs the worker once, with the default constraints.
     *
     * @param description what the request is, for reading the call only
     */
    public static OneTimeWorkRequest createOneTimeRequest(Class<? extends ListenableWorker> workerClass, String description) {
        // description is not read; each call builds a new request, with its own id, for
        // workerClass alone.
        return new OneTimeWorkRequest.Builder(workerClass).build();
    }
}
