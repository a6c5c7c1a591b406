// Stand-in for RxJava 3's Observer (io.reactivex.rxjava3.core.Observer) under its short name:
// b() onSubscribe, g() onNext, c() onError, a() onComplete.
package kg;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

public interface l_2<T> extends Observer<T> {

    void b(lg.b_2 d);

    void g(T t);

    void c(Throwable e);

    void a();

    @Override
    default void onSubscribe(Disposable d) {
        b(RxBridge.disposable(d));
    }

    @Override
    default void onNext(T t) {
        g(t);
    }

    @Override
    default void onError(Throwable e) {
        c(e);
    }

    @Override
    default void onComplete() {
        a();
    }
}
