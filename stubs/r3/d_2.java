// Stand-in for AutoDispose's AutoDisposeConverter (autodispose2.AutoDisposeConverter) under its short
// name: turns an Observable, Single, Maybe or Completable into a proxy whose subscriptions end with
// the scope.
package r3;

import io.reactivex.rxjava3.core.CompletableConverter;
import io.reactivex.rxjava3.core.MaybeConverter;
import io.reactivex.rxjava3.core.ObservableConverter;
import io.reactivex.rxjava3.core.SingleConverter;

/**
 * Unlike AutoDisposeConverter, this has no Flowable or ParallelFlowable converter.
 */
public interface d_2<T> extends ObservableConverter<T, c_2.ObservableProxy<T>>, SingleConverter<T, c_2.SingleProxy<T>>,
        MaybeConverter<T, c_2.MaybeProxy<T>>, CompletableConverter<c_2.CompletableProxy> {
}
