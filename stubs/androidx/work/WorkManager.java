// Stand-in for androidx.work.WorkManager: makes each enqueued request's worker (through its
// (Context, WorkerParameters) constructor) and runs it on the configuration's executor; a worker
// that asks to retry runs again after a growing delay.
package androidx.work;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class WorkManager {
    private static final String TAG = "WorkManager";
    private static final long BACKOFF_MILLIS = 30_000L;
    private static final long MAX_BACKOFF_MILLIS = 5 * 60 * 60 * 1000L;
    private static WorkManager sInstance;

    private final Context mContext;
    private final Configuration mConfiguration;
    private final ScheduledExecutorService mScheduler = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "WM.scheduler");
        thread.setDaemon(true);
        return thread;
    });

    WorkManager(Context context, Configuration configuration) {
        mContext = context;
        mConfiguration = configuration;
    }

    public static synchronized WorkManager getInstance(Context context) {
        if (sInstance == null) {
            Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            Configuration configuration = app instanceof Configuration.Provider
                    ? ((Configuration.Provider) app).getWorkManagerConfiguration()
                    : new Configuration.Builder().build();
            sInstance = new WorkManager(app, configuration);
        }
        return sInstance;
    }

    public static synchronized void initialize(Context context, Configuration configuration) {
        if (sInstance != null) throw new IllegalStateException("WorkManager is already initialized.");
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        sInstance = new WorkManager(app, configuration);
    }

    /**
     * Returns nothing here, while the library's enqueue returns an Operation to observe.
     */
    public void enqueue(WorkRequest request) {
        run(request, 0);
    }

    void run(WorkRequest request, int attempt) {
        // Work lives only in memory here and is lost with the process, while the library stores
        // enqueued requests in its database and runs them again after a restart.
        mConfiguration.getExecutor().execute(() -> {
            ListenableWorker worker;
            try {
                Constructor<? extends ListenableWorker> constructor =
                        request.getWorkerClass().getDeclaredConstructor(Context.class, WorkerParameters.class);
                constructor.setAccessible(true);
                worker = constructor.newInstance(mContext,
                        new WorkerParameters(request.getId(), attempt, mConfiguration.getExecutor()));
            } catch (ReflectiveOperationException | RuntimeException e) {
                Log.e(TAG, "Could not create worker " + request.getWorkerClass().getName(), e);
                return;
            }
            worker.startWork(result -> {
                if (result instanceof ListenableWorker.Result.Retry) {
                    long delay = Math.min(MAX_BACKOFF_MILLIS, BACKOFF_MILLIS << Math.min(attempt, 20));
                    mScheduler.schedule(() -> run(request, attempt + 1), delay, TimeUnit.MILLISECONDS);
                } else if (result instanceof ListenableWorker.Result.Failure) {
                    Log.w(TAG, "Worker " + request.getWorkerClass().getName() + " failed");
                }
            });
        });
    }
}
