/*
 * Runs Runnables on an Android Handler after a delay, either directly through e or through
 * HandlerWorker instances made by c. Both pass the runnable through zg.a_2.q, wrap it in a
 * HandlerTask, post that as the Message callback, and return the task so the caller can remove it
 * before it runs. The async flag marks each posted Message asynchronous.
 */
package schedulers;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

import kg.m_2;

final class HandlerScheduler extends m_2
{
    private final boolean async;
    private final Handler handler;
    
    HandlerScheduler(final Handler handler, final boolean async) {
        this.handler = handler;
        this.async = async;
    }
    
    @SuppressLint({ "NewApi" })
    @Override
    public lg.b_2 e(final Runnable runnable, final long n, final TimeUnit timeUnit) {
        Objects.requireNonNull(runnable, "run == null");
        Objects.requireNonNull(timeUnit, "unit == null");
        final Runnable onSchedule = zg.a_2.q(runnable);
        final HandlerTask handlerTask = new HandlerTask(this.handler, onSchedule);
        final Message obtain = Message.obtain(this.handler, handlerTask);
        if (this.async) {
            obtain.setAsynchronous(true);
        }
        // toMillis truncates, so sub-millisecond delays round down: 1500 microseconds becomes 1
        // ms.
        this.handler.sendMessageDelayed(obtain, timeUnit.toMillis(n));
        return handlerTask;
    }
    
    @Override
    public m_2.b_2 c() {
        return new HandlerWorker(this.handler, this.async);
    }
    
    private static final class HandlerTask implements Runnable, lg.b_2
    {
        private final Handler handler;
        private volatile boolean disposed;
        private final Runnable runnable;
        
        HandlerTask(final Handler handler, final Runnable runnable) {
            this.handler = handler;
            this.runnable = runnable;
        }
        
        @Override
        public void f() {
            // Removing the callback stops a pending run; a run already under way still finishes.
            this.handler.removeCallbacks(this);
            this.disposed = true;
        }
        
        @Override
        public void run() {
            try {
                this.runnable.run();
            }
            catch (Throwable t) {
                zg.a_2.o(t);
            }
        }
        
        @Override
        public boolean k() {
            return this.disposed;
        }
    }
    
    private static final class HandlerWorker extends m_2.b_2
    {
        private final boolean async;
        private final Handler handler;
        private volatile boolean disposed;
        
        HandlerWorker(final Handler handler, final boolean async) {
            this.handler = handler;
            this.async = async;
        }
        
        @SuppressLint({ "NewApi" })
        @Override
        public lg.b_2 c(final Runnable runnable, final long n, final TimeUnit timeUnit) {
            Objects.requireNonNull(runnable, "run == null");
            Objects.requireNonNull(timeUnit, "unit == null");
            if (this.disposed) {
                return lg.b_2.j();
            }
            final Runnable onSchedule = zg.a_2.q(runnable);
            final HandlerTask handlerTask = new HandlerTask(this.handler, onSchedule);
            final Message obtain = Message.obtain(this.handler, handlerTask);
            // Tagging the message with this worker lets f() remove all of its pending work in one
            // removeCallbacksAndMessages call, without touching other posts on the same Handler.
            obtain.obj = this;
            if (this.async) {
                obtain.setAsynchronous(true);
            }
            this.handler.sendMessageDelayed(obtain, timeUnit.toMillis(n));
            // This second check covers f() running on another thread between the first check and
            // the send, which would leave the just-posted task in place.
            if (this.disposed) {
                this.handler.removeCallbacks(handlerTask);
                return lg.b_2.j();
            }
            return handlerTask;
        }
        
        @Override
        public void f() {
            // Setting the flag before the removal means a concurrent c() either sees it after
            // posting or posted early enough to be swept up.
            this.disposed = true;
            this.handler.removeCallbacksAndMessages(this);
        }
        
        @Override
        public boolean k() {
            return this.disposed;
        }
    }
}
