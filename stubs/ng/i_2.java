// Stand-in for RxJava 3's Supplier (io.reactivex.rxjava3.functions.Supplier) under its short name.
package ng;

import io.reactivex.rxjava3.functions.Supplier;

public interface i_2<T> extends Supplier<T> {
}
