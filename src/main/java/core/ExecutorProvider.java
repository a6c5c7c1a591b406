/*
 * Each instance owns one executor, with numbered threads, that the download code submits its jobs
 * to.
 */
package core;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The threads downloads run on. A download task waits for its chunk workers on the same executor,
 * so the executor makes a thread for every submitted job (idle threads end after a minute) and
 * never queues one behind another.
 */
public class ExecutorProvider {
    private final AtomicInteger count = new AtomicInteger();
    /**
     * With no core threads and a SynchronousQueue, each job is handed straight to an idle thread
     * or to a new one, so a job never waits behind a blocked one.
     */
    private final ExecutorService executor = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS,
            new SynchronousQueue<>(), runnable -> {
                Thread thread = new Thread(runnable, "download-" + count.incrementAndGet());
                // Daemon threads do not keep the JVM from exiting; the names run download-1,
                // download-2 and so on.
                thread.setDaemon(true);
                return thread;
            });

    public ExecutorService executor() {
        return executor;
    }
}
