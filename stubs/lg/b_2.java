// Stand-in for RxJava 3's Disposable (io.reactivex.rxjava3.disposables.Disposable) under its short name:
// f() disposes, k() tells whether disposed; it is an RxJava 3 Disposable, so RxJava can hold it.
package lg;

import io.reactivex.rxjava3.disposables.Disposable;

public interface b_2 extends Disposable {

    void f();

    boolean k();

    @Override
    default void dispose() {
        f();
    }

    @Override
    default boolean isDisposed() {
        return k();
    }

    /** A disposable that is already disposed. */
    static b_2 j() {
        return kg.RxBridge.disposable(Disposable.disposed());
    }
}
