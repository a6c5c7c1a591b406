// Stand-in for RxJava 3's Scheduler (io.reactivex.rxjava3.core.Scheduler) under its short name:
// c() makes a worker, e() schedules a task directly; it is an RxJava 3 Scheduler, so subscribeOn and
// observeOn take it as it is.
package kg;

import java.util.concurrent.TimeUnit;

import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.disposables.Disposable;

public abstract class m_2 extends Scheduler {

    /** Creates a worker (Scheduler.createWorker). */
    public abstract b_2 c();

    /** Schedules the task on a worker of its own (Scheduler.scheduleDirect). */
    public lg.b_2 e(Runnable run, long delay, TimeUnit unit) {
        return RxBridge.disposable(super.scheduleDirect(run, delay, unit));
    }

    @Override
    public final Worker createWorker() {
        return c();
    }

    @Override
    public Disposable scheduleDirect(Runnable run, long delay, TimeUnit unit) {
        return e(run, delay, unit);
    }

    /** Stand-in for Scheduler.Worker: c() schedules a task, f() disposes the worker. */
    public abstract static class b_2 extends Scheduler.Worker implements lg.b_2 {

        public abstract lg.b_2 c(Runnable run, long delay, TimeUnit unit);

        @Override
        public Disposable schedule(Runnable run, long delay, TimeUnit unit) {
            return c(run, delay, unit);
        }

        @Override
        public void dispose() {
            f();
        }

        @Override
        public boolean isDisposed() {
            return k();
        }
    }
}
