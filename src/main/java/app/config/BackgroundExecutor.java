/*
 * Lazily builds one fixed-size thread pool and hands it out under many aliases, including
 * INSTANCE, so every caller shares the same threads and any size hint is ignored. Tasks beyond the
 * thread count wait in the pool's queue instead of getting new threads. handler and mainHandler
 * are the same object, created when the class loads, for posting results back to the main thread.
 */
package app.config;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app's pool for work off the main thread (disk, database, scans), and a handler to come back
 * to the main thread.
 */
public class BackgroundExecutor {
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static final Handler handler = mainHandler;
    /** The pool as an Executor, for APIs that take one. */
    public static final java.util.concurrent.Executor INSTANCE = command -> getExecutor().execute(command);

    public static volatile ExecutorService executor;

    /** A pool of a few background threads, created on first use. */
    public static ExecutorService getExecutor() {
        // Double-checked locking: the volatile read skips the lock once the pool exists, and the
        // second check inside the lock stops two racing first calls from each building a pool.
        if (executor == null) {
            synchronized (BackgroundExecutor.class) {
                if (executor == null) {
                    final AtomicInteger count = new AtomicInteger();
                    ThreadFactory factory = runnable -> {
                        Thread thread = new Thread(runnable, "background-" + count.incrementAndGet());
                        // One below normal priority, so background work yields to normal-priority
                        // threads.
                        thread.setPriority(Thread.NORM_PRIORITY - 1);
                        return thread;
                    };
                    // Clamps the core count to 2..4: one core gives 2 threads, 3 cores give 3, 8
                    // cores give 4.
                    int threads = Math.max(2, Math.min(4, Runtime.getRuntime().availableProcessors()));
                    executor = Executors.newFixedThreadPool(threads, factory);
                }
            }
        }
        return executor;
    }

    public static ExecutorService getInstance() {
        return getExecutor();
    }

    public static ExecutorService get() {
        return getExecutor();
    }

    /** The shared pool; the size hint of the callers is not needed by it. */
    public static ExecutorService get(int sizeHint) {
        return getExecutor();
    }

    public static ExecutorService of(int sizeHint) {
        return getExecutor();
    }

    public static ExecutorService shared() {
        return getExecutor();
    }

    public static ExecutorService getStorageExecutor() {
        return getExecutor();
    }

    public static void execute(Runnable task) {
        getExecutor().execute(task);
    }

    /** Runs a Kotlin-style action on the pool; its result is dropped. */
    public static void execute(kotlin.jvm.functions.Function0<?> task) {
        getExecutor().execute(task::invoke);
    }
}
