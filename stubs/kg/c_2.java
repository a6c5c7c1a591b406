// Stand-in for RxJava 3's CompletableSource under its short name: a() subscribes an observer; it is an
// RxJava 3 CompletableSource too.
package kg;

import io.reactivex.rxjava3.core.CompletableObserver;
import io.reactivex.rxjava3.core.CompletableSource;

public interface c_2 extends CompletableSource {

    void a(b_2 observer);

    @Override
    default void subscribe(CompletableObserver observer) {
        a(RxBridge.completableObserver(observer));
    }
}
