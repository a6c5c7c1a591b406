/*
 * Supplies one shared thread pool for AsyncTask work, and a helper that runs tasks on it instead
 * of on AsyncTask's default executor.
 */
package app.junk;

import android.os.AsyncTask;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class AsyncTaskExecutor {
    
    public static final ThreadPoolExecutor EXECUTOR;
    
    static {
        // With 4 processors the pool keeps 5 core threads, grows to at most 9, and lets extra
        // threads end after 1 second idle. Extra threads are only added once the 128-slot queue is
        // full; beyond that, ThreadPoolExecutor's default policy rejects the task with an
        // exception.
        int cpuCount = Runtime.getRuntime().availableProcessors();
        PriorityThreadFactory factory = new PriorityThreadFactory();
        
        EXECUTOR = new ThreadPoolExecutor(
                cpuCount + 1,
                2 * cpuCount + 1,
                1,
                TimeUnit.SECONDS, new LinkedBlockingQueue(128),
                factory);
    }

    public static <Params, Progress, Result> void execute(
            AsyncTask<Params, Progress, Result> task, Params... params) {
        if (task == null) {
            throw new IllegalArgumentException("task can not be null");
        }
        task.executeOnExecutor(AsyncTaskExecutor.EXECUTOR, params);
    }
    
    public static class PriorityThreadFactory implements ThreadFactory {
        
        /**
         * Starts at 1, so threads are named #1, #2 and so on across the pool's lifetime.
         */
        public final AtomicInteger counter = new AtomicInteger(1);

        @Override
        public final Thread newThread(Runnable runnable) {
            return new Thread(runnable, "WorkerAsyncTaskHighPriority #" + this.counter.getAndIncrement());
        }
        
    }
}
