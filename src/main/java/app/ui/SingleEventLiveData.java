/*
 * Adds a pending flag to the base class so that a value set through n reaches wrapped observers at
 * most once. n raises the flag, and each observer registered through h is wrapped so that it
 * forwards a change only if it wins the atomic reset of that flag. With several observers, only
 * one wrapper can clear the flag per value, hence the log message.
 */
package app.ui;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.s_2;

import app.log.Log2;

import java.util.concurrent.atomic.AtomicBoolean;

public class SingleEventLiveData<T> extends s_2<T> {

    /**
     * Shared by every wrapped observer; the atomic swap lets only one of them consume each event.
     */
    public final AtomicBoolean pending = new AtomicBoolean(false);

    @Override
    public void h(LifecycleOwner owner, Observer<? super T> observer) {
        if (g()) {
            Log2.logDebug("Multiple observers registered but only one will be notified of changes.");
        }
        // The caller's observer is never registered directly, only this wrapper.
        super.h(owner, new Observer<T>() {
            @Override
            public void onChanged(T t) {
                dispatchIfPending(observer, t);
            }
        });
    }

    @Override
    public void n(T value) {
        // The flag is raised before super.n, so a wrapper that runs during that call already sees
        // the event as pending.
        pending.set(true);
        super.n(value);
    }

    /** Fires the event with no value, for events that carry none. */
    public void call() {
        n(null);
    }

    public void dispatchIfPending(Observer<? super T> observer, T t) {
        // A duplicate delivery of the same value finds the flag already false and is dropped.
        if (pending.compareAndSet(true, false)) {
            observer.onChanged(t);
        }
    }

    public void clearValue() {
        // Like call, this raises the pending flag, so the null counts as an event to deliver.
        n(null);
    }
}
