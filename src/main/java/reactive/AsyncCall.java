package reactive;

import java.util.concurrent.Callable;

import io.reactivex.rxjava3.core.Single;

/**
 * One value computed off the caller's thread: the callable runs when the call is subscribed, on the
 * scheduler given to subscribeOn, and its result or error goes to the subscriber.
 */
public final class AsyncCall {

    private AsyncCall() {
    }

    public static <T> Single<T> fromCallable(Callable<? extends T> callable) {
        return Single.fromCallable(callable);
    }
}
