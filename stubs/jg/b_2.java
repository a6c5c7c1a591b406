// Stand-in for RxAndroid's AndroidSchedulers under its short name: e() is the main-thread scheduler,
// which posts each task to a Handler on the main looper (RxJava 3 has no Android scheduler).
package jg;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.TimeUnit;

public final class b_2 {

    private b_2() {
    }

    public static kg.m_2 e() {
        return ig.a_2.e(Main.INSTANCE);
    }

    private static final class Main {
        /**
         * Tasks go on the main looper as plain messages, not marked asynchronous, unlike RxAndroid
         * 3's own main-thread scheduler, which marks them asynchronous so that the looper's sync
         * barriers do not hold them back.
         */
        static final kg.m_2 INSTANCE = ig.a_2.d(() -> new LooperScheduler(new Handler(Looper.getMainLooper())));
    }

    private static final class LooperScheduler extends kg.m_2 {
        private final Handler handler;

        LooperScheduler(Handler handler) {
            this.handler = handler;
        }

        @Override
        public kg.m_2.b_2 c() {
            return new LooperWorker(handler);
        }

        @Override
        public lg.b_2 e(Runnable run, long delay, TimeUnit unit) {
            Task task = new Task(handler, zg.a_2.q(run));
            handler.postDelayed(task, unit.toMillis(delay));
            return task;
        }
    }

    private static final class LooperWorker extends kg.m_2.b_2 {
        private final Handler handler;
        private volatile boolean disposed;

        LooperWorker(Handler handler) {
            this.handler = handler;
        }

        @Override
        public lg.b_2 c(Runnable run, long delay, TimeUnit unit) {
            if (disposed) {
                return lg.b_2.j();
            }
            Task task = new Task(handler, zg.a_2.q(run));
            Message message = Message.obtain(handler, task);
            // Tagged with the worker, so f() drops all of its pending tasks at once.
            message.obj = this;
            handler.sendMessageDelayed(message, unit.toMillis(delay));
            if (disposed) {
                handler.removeCallbacks(task);
                return lg.b_2.j();
            }
            return task;
        }

        @Override
        public void f() {
            disposed = true;
            handler.removeCallbacksAndMessages(this);
        }

        @Override
        public boolean k() {
            return disposed;
        }
    }

    private static final class Task implements Runnable, lg.b_2 {
        private final Handler handler;
        private final Runnable run;
        private volatile boolean disposed;

        Task(Handler handler, Runnable run) {
            this.handler = handler;
            this.run = run;
        }

        @Override
        public void run() {
            try {
                run.run();
            } catch (Throwable t) {
                zg.a_2.o(t);
            }
        }

        @Override
        public void f() {
            handler.removeCallbacks(this);
            disposed = true;
        }

        @Override
        public boolean k() {
            return disposed;
        }
    }
}
