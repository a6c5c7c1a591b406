// Stand-in for RxJava 3's MaybeSource under its short name.
package kg;

import io.reactivex.rxjava3.core.MaybeSource;

public interface h_2<T> extends MaybeSource<T> {
}
