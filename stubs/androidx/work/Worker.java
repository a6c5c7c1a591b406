// Stand-in for androidx.work.Worker: a ListenableWorker whose doWork runs synchronously on the
// background executor.
package androidx.work;

import android.content.Context;

public abstract class Worker extends ListenableWorker {
    public Worker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    public abstract Result doWork();

    @Override
    public final void startWork(ResultCallback callback) {
        getBackgroundExecutor().execute(() -> {
            Result result;
            // A throw becomes Result.failure() here; WorkManager's Worker fails its future
            // instead.
            try {
                result = doWork();
            } catch (Throwable t) {
                t.printStackTrace();
                result = Result.failure();
            }
            callback.onResult(result);
        });
    }
}
