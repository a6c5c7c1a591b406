/*
 * Delivers each value set through n to observers at most once. n raises a shared pending flag, and
 * every observer passed to observe is wrapped so it forwards a change only if it can clear that
 * flag.
 */
package app.helpers;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.s_2;

import java.util.concurrent.atomic.AtomicBoolean;

public class OnceLiveData<T> extends s_2<T> {

    public final AtomicBoolean hasPendingValue = new AtomicBoolean(false);

    @Override
    public void observe(LifecycleOwner owner, Observer<? super T> observer) {
        super.observe(owner, new OnceObserver(observer));
    }

    @Override
    public void n(T t) {
        hasPendingValue.set(true);
        super.n(t);
    }

    /**
     * Passes a value on to the wrapped observer only once after it was set.
     */
    public class OnceObserver implements Observer<T> {

        public final Observer observer;

        public OnceObserver(Observer observer) {
            this.observer = observer;
        }

        @Override
        public void onChanged(T t) {
            // compareAndSet checks and clears the flag in one atomic step. With several observers
            // only the first one notified gets the value, and repeat deliveries see false and skip
            // it.
            if (hasPendingValue.compareAndSet(true, false)) {
                observer.onChanged(t);
            }
        }
    }
}
