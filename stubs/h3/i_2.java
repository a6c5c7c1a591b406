// Stand-in for androidx.work's WorkManagerImpl under its short name: k() the instance; b() hands a
// one-time request to androidx.work.WorkManager, and a periodic one now and then again each interval.
package h3;

import android.content.Context;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class i_2 extends g3.u_2 {

    private static i_2 instance;

    private final Context context;
    private final ScheduledExecutorService periodic = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "WM.periodic");
        thread.setDaemon(true);
        return thread;
    });

    /** The running periodic requests by tag, so cancelAllWorkByTag can stop them. */
    private final Map<String, List<ScheduledFuture<?>>> periodicByTag = new HashMap<>();

    private i_2(Context context) {
        this.context = context;
    }

    public static synchronized i_2 k(Context context) {
        if (instance == null) {
            Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            instance = new i_2(app);
        }
        return instance;
    }

    @Override
    public void b(g3.v_2 request) {
        final WorkManager workManager = WorkManager.getInstance(context);
        if (request instanceof g3.o_2) {
            final g3.o_2 periodicRequest = (g3.o_2) request;
            // Periodic work runs from an in-process timer that enqueues a new one-time request
            // each interval; unlike WorkManager, none of it outlasts the process.
            ScheduledFuture<?> future = periodic.scheduleAtFixedRate(
                    () -> workManager.enqueue(OneTimeWorkRequest.from(periodicRequest.getWorkerClass())),
                    0L, periodicRequest.getIntervalMillis(), TimeUnit.MILLISECONDS);
            synchronized (periodicByTag) {
                for (String tag : periodicRequest.getTags()) {
                    List<ScheduledFuture<?>> futures = periodicByTag.get(tag);
                    if (futures == null) {
                        futures = new ArrayList<>();
                        periodicByTag.put(tag, futures);
                    }
                    futures.add(future);
                }
            }
        } else {
            // Added tags are dropped here, and cancelAllWorkByTag never cancels these requests,
            // unlike WorkManager, which cancels all work carrying the tag.
            workManager.enqueue(OneTimeWorkRequest.from(request.getWorkerClass()));
        }
    }

    /** cancelAllWorkByTag: stops the periodic requests that carry the tag. */
    @Override
    public void cancelAllWorkByTag(String tag) {
        List<ScheduledFuture<?>> futures;
        synchronized (periodicByTag) {
            futures = periodicByTag.remove(tag);
        }
        if (futures != null) {
            for (ScheduledFuture<?> future : futures) {
                future.cancel(false);
            }
        }
    }
}
