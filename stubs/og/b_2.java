// Stand-in for RxJava 3's EmptyDisposable under its short name: a() completes an observer at once,
// g() fails it at once; either way the observer first gets a disposable.
package og;

import io.reactivex.rxjava3.internal.disposables.EmptyDisposable;

public final class b_2 {

    private b_2() {
    }

    public static void a(kg.b_2 observer) {
        EmptyDisposable.complete(observer);
    }

    public static void g(Throwable error, kg.b_2 observer) {
        EmptyDisposable.error(error, observer);
    }
}
