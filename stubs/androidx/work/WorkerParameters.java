// Stand-in for androidx.work.WorkerParameters: what WorkManager gives a worker it makes: the run's
// id, its attempt count and the executor to work on.
package androidx.work;

import java.util.UUID;
import java.util.concurrent.Executor;

public final class WorkerParameters {
    private final UUID mId;
    private final int mRunAttemptCount;
    private final Executor mBackgroundExecutor;

    public WorkerParameters(UUID id, int runAttemptCount, Executor backgroundExecutor) {
        mId = id;
        mRunAttemptCount = runAttemptCount;
        mBackgroundExecutor = backgroundExecutor;
    }

    public UUID getId() {
        return mId;
    }

    public int getRunAttemptCount() {
        return mRunAttemptCount;
    }

    public Executor getBackgroundExecutor() {
        return mBackgroundExecutor;
    }
}
