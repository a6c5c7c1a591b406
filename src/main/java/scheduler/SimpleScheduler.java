/*
 * Runs work on whichever thread calls it: scheduleDirect runs a task at once, or after blocking
 * that thread for the delay. Each worker from createWorker keeps a priority queue of TimedTask
 * ordered by time and then by sequence. The enqueue call that finds no drain running becomes the
 * drainer and runs queued tasks until the queue is empty; calls made meanwhile, including from
 * inside a running task, only queue their task. Delayed tasks are wrapped in DelayedRunnable,
 * which sleeps inside the drain until it is due.
 */
package scheduler;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import app.disposable.Disposable;
import disposables.EmptyDisposable;
import plugins.Hooks;
import reactive.IterableOps;

/**
 * Scheduler that runs tasks on the calling thread, waiting for delayed tasks with Thread.sleep().
 */
public final class SimpleScheduler extends IterableOps {
    private static final SimpleScheduler INSTANCE;
    static {
        INSTANCE = new SimpleScheduler();
    }

    @Override
    public Disposable scheduleDirect(Runnable run) {
        Hooks.onSchedule(run).run();
        return EmptyDisposable.INSTANCE;
    }

    @Override
    public Disposable scheduleDirect(Runnable run, long delay, TimeUnit unit) {
        try {
            // Blocks the caller; TimeUnit.sleep returns at once for a zero or negative delay. On
            // interrupt the flag is restored, the error goes to Hooks.onError and the task does
            // not run.
            unit.sleep(delay);
            Hooks.onSchedule(run).run();
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
            Hooks.onError(ex);
        }
        return EmptyDisposable.INSTANCE;
    }

    SimpleScheduler() {
    }

    /**
     * Returns a singleton instance of this scheduler.
     * @return a singleton instance of this scheduler
     */
    public static SimpleScheduler getInstance() {
        return INSTANCE;
    }

    @Override
    public IterableOps.Worker createWorker() {
        return new QueueWorker();
    }

    static final class DelayedRunnable implements Runnable {
        private final Runnable task;

        private final QueueWorker worker;

        private final long execTime;

        DelayedRunnable(Runnable task, QueueWorker worker, long execTime) {
            this.task = task;
            this.worker = worker;
            this.execTime = execTime;
        }
        @Override
        public void run() {
            // disposed is checked before and after the sleep, so disposing the worker while it
            // waits stops the task. The sleep runs inside the drain loop and holds up every later
            // task; with execTime 1500 and now 1200 it sleeps 300 ms.
            if (!worker.disposed) {
                long timeNow = worker.now(TimeUnit.MILLISECONDS);
                if (execTime > timeNow) {
                    try {
                        Thread.sleep(execTime - timeNow);
                    } catch (InterruptedException ex) {
                        Thread.currentThread().interrupt();
                        Hooks.onError(ex);
                        return;
                    }
                }
                if (!worker.disposed) {
                    task.run();
                }
            }
        }
    }

    static final class TimedTask implements Comparable<TimedTask> {
        final Runnable task;
        final long time;
        final int sequence;

        volatile boolean disposed;

        TimedTask(Runnable task, Long time, int sequence) {
            this.task = task;
            this.time = time;
            this.sequence = sequence;
        }

        @Override
        public int compareTo(TimedTask o) {
            // Ties on time fall back to sequence because PriorityBlockingQueue gives no order
            // among equal elements, so same-time tasks run in enqueue order.
            int r = Long.compare(time, o.time);
            if (r == 0) {
                return Integer.compare(sequence, o.sequence);
            }
            return r;
        }
    }

    static final class QueueWorker extends IterableOps.Worker {

        final PriorityBlockingQueue<TimedTask> queue;

        /**
         * Counts enqueue calls not yet matched by the drainer; zero means no drain is running.
         */
        private final AtomicInteger wip;

        final AtomicInteger counter;

        volatile boolean disposed;

        QueueWorker() {
            queue = new PriorityBlockingQueue<>();
            wip = new AtomicInteger();
            counter = new AtomicInteger();
        }

        @Override
        public Disposable schedule(Runnable run, long delay, TimeUnit unit) {
            // Absolute due time in ms: now 1000 with a 2 s delay gives 3000, used both as the
            // queue priority and as the DelayedRunnable's wake-up time.
            long exec = now(TimeUnit.MILLISECONDS) + unit.toMillis(delay);
            return enqueue(new DelayedRunnable(run, this, exec), exec);
        }

        /**
         * Queues the runnable and, if no other call is draining the queue, runs the
         * queued tasks on the calling thread.
         * @param run the runnable to enqueue
         * @param now the time to run the task at
         * @return the Disposable instance that cancels the task
         */
        Disposable enqueue(Runnable run, long now) {

            if (disposed) {
                return EmptyDisposable.INSTANCE;
            }

            TimedTask timedTask = new TimedTask(run, now, counter.incrementAndGet());
            queue.add(timedTask);

            // Trace: task A is enqueued with wip at 0, so this call drains. A schedules B, wip
            // becomes 2 and B only queues. B is polled and run, an empty poll subtracts 1 and
            // leaves 1, and the next empty poll subtracts 1 and leaves 0, so the drain returns.
            if (wip.getAndIncrement() == 0) {
                int missed = 1;
                while (!disposed) {

                    TimedTask task = queue.poll();
                    if (task == null) {
                        missed = wip.addAndGet(-missed);
                        if (missed == 0) {
                            return EmptyDisposable.INSTANCE;
                        }
                    } else if (!task.disposed) {
                        task.task.run();
                    }
                }
                // Reached only after dispose; tasks still in the queue are dropped.
                queue.clear();
                return EmptyDisposable.INSTANCE;
            }

            // Only a call that queued behind a running drain gets a working disposable; the
            // drainer's own task has already run.
            return Disposable.fromRunnable(new DisposeTask(timedTask));
        }

        @Override
        public Disposable schedule(Runnable run) {
            // Stamped with the current time, so it runs ahead of a queued delayed task whose due
            // time is later, even one that was queued first.
            return enqueue(run, now(TimeUnit.MILLISECONDS));
        }

        @Override
        public void dispose() {
            disposed = true;
        }

        @Override
        public boolean isDisposed() {
            return disposed;
        }

        final class DisposeTask implements Runnable {

            final TimedTask task;

            DisposeTask(TimedTask task) {
                this.task = task;
            }

            @Override
            public void run() {
                // The flag covers a task the drainer has already polled but not yet run; remove
                // covers one still in the queue.
                task.disposed = true;
                queue.remove(task);
            }
        }
    }
}
