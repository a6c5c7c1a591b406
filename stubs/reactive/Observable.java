// Stand-in for RxJava's Observable under the name the code imports (reactive.Observable), with the
// operators the code calls in their long names (RxJava 2's as() beside RxJava 3's to()). Each
// operator hands on to an RxJava 3 Observable.
package reactive;

import java.util.concurrent.Callable;

import io.reactivex.rxjava3.core.ObservableConverter;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;

public final class Observable<T> {
    private final io.reactivex.rxjava3.core.Observable<T> source;

    private Observable(io.reactivex.rxjava3.core.Observable<T> source) {
        this.source = source;
    }

    /** The callable's result, computed when subscribed. */
    public static <T> Observable<T> fromCallable(Callable<? extends T> callable) {
        return new Observable<>(io.reactivex.rxjava3.core.Observable.fromCallable(callable));
    }

    public Observable<T> subscribeOn(Scheduler scheduler) {
        return new Observable<>(source.subscribeOn(scheduler));
    }

    public Observable<T> observeOn(Scheduler scheduler) {
        return new Observable<>(source.observeOn(scheduler));
    }

    public Observable<T> filter(io.reactivex.rxjava3.functions.Predicate<? super T> predicate) {
        return new Observable<>(source.filter(predicate));
    }

    public <R> Observable<R> map(Function<? super T, ? extends R> mapper) {
        return new Observable<>(source.map(mapper));
    }

    /** Hands the observable to a converter (RxJava 2's name). */
    public <R> R as(ObservableConverter<T, ? extends R> converter) {
        return source.to(converter);
    }

    /** Hands the observable to a converter (RxJava 3's name). */
    public <R> R to(ObservableConverter<T, ? extends R> converter) {
        return source.to(converter);
    }

    public Disposable subscribe(Consumer<? super T> onNext, Consumer<? super Throwable> onError) {
        return source.subscribe(onNext, onError);
    }
}
