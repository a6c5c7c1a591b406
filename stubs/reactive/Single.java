// Stand-in for RxJava's Single under the name the code imports (reactive.Single), with the operators
// the code calls in their long names (RxJava 2's as() beside RxJava 3's to()). Each operator hands on
// to an RxJava 3 Single.
package reactive;

import java.util.concurrent.Callable;

import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.core.SingleConverter;

public final class Single<T> {
    private final io.reactivex.rxjava3.core.Single<T> source;

    private Single(io.reactivex.rxjava3.core.Single<T> source) {
        this.source = source;
    }

    /** The callable's result, computed when subscribed. */
    public static <T> Single<T> fromCallable(Callable<? extends T> callable) {
        return new Single<>(io.reactivex.rxjava3.core.Single.fromCallable(callable));
    }

    public Single<T> subscribeOn(Scheduler scheduler) {
        return new Single<>(source.subscribeOn(scheduler));
    }

    public Single<T> observeOn(Scheduler scheduler) {
        return new Single<>(source.observeOn(scheduler));
    }

    /** Hands the single to a converter (RxJava 2's name). */
    public <R> R as(SingleConverter<T, ? extends R> converter) {
        return source.to(converter);
    }
}
