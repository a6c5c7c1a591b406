// Stand-in for RxJava 3's ObservableSource under its short name.
package kg;

import io.reactivex.rxjava3.core.ObservableSource;

public interface k_2<T> extends ObservableSource<T> {
}
