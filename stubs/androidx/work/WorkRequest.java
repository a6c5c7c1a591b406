// Stand-in for androidx.work.WorkRequest: which worker class to run, under an id.
package androidx.work;

import java.util.UUID;

public abstract class WorkRequest {
    private final UUID mId;
    private final Class<? extends ListenableWorker> mWorkerClass;

    WorkRequest(Class<? extends ListenableWorker> workerClass) {
        mId = UUID.randomUUID();
        mWorkerClass = workerClass;
    }

    public UUID getId() {
        return mId;
    }

    public Class<? extends ListenableWorker> getWorkerClass() {
        return mWorkerClass;
    }
}
