// Stand-in for RxJava 3's CompletableObserver under its short name: b() onSubscribe, a() onComplete,
// c() onError.
package kg;

import io.reactivex.rxjava3.core.CompletableObserver;
import io.reactivex.rxjava3.disposables.Disposable;

public interface b_2 extends CompletableObserver {

    void b(lg.b_2 d);

    void a();

    void c(Throwable e);

    @Override
    default void onSubscribe(Disposable d) {
        b(RxBridge.disposable(d));
    }

    @Override
    default void onComplete() {
        a();
    }

    @Override
    default void onError(Throwable e) {
        c(e);
    }
}
