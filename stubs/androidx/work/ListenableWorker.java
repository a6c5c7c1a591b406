// Stand-in for androidx.work.ListenableWorker: a unit of background work made by WorkManager with
// its context and parameters; startWork runs it and reports a Result.
package androidx.work;

import android.content.Context;

import java.util.UUID;
import java.util.concurrent.Executor;

public abstract class ListenableWorker {
    private final Context mAppContext;
    private final WorkerParameters mWorkerParams;
    private volatile boolean mStopped;

    public ListenableWorker(Context appContext, WorkerParameters workerParams) {
        if (appContext == null) throw new IllegalArgumentException("Application Context is null");
        if (workerParams == null) throw new IllegalArgumentException("WorkerParameters is null");
        mAppContext = appContext;
        mWorkerParams = workerParams;
    }

    public final Context getApplicationContext() {
        return mAppContext;
    }

    public final UUID getId() {
        return mWorkerParams.getId();
    }

    public final int getRunAttemptCount() {
        return mWorkerParams.getRunAttemptCount();
    }

    public Executor getBackgroundExecutor() {
        return mWorkerParams.getBackgroundExecutor();
    }

    public final boolean isStopped() {
        return mStopped;
    }

    public void onStopped() {
    }

    final void stop() {
        mStopped = true;
        onStopped();
    }

    /** Runs the work and hands its result to the callback, on any thread. */
    public abstract void startWork(ResultCallback callback);

    /**
     * The library has no such callback: its startWork returns a ListenableFuture of the Result
     * instead.
     */
    public interface ResultCallback {
        void onResult(Result result);
    }

    /** How a run ended: success, failure, or retry later. */
    public abstract static class Result {
        Result() {
        }

        public static Result success() {
            return new Success();
        }

        public static Result retry() {
            return new Retry();
        }

        public static Result failure() {
            return new Failure();
        }

        public static final class Retry extends Result {
            public Retry() {
            }
        }

        public static class Success extends Result {
            public Success() {
            }
        }

        /** Success under its short name. */
        public static final class c_2 extends Success {
            public c_2() {
            }
        }

        public static final class Failure extends Result {
            public Failure() {
            }
        }
    }
}
