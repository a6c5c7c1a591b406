// Stand-in for RxJava 3's Function (io.reactivex.rxjava3.functions.Function) under its short name.
package ng;

import io.reactivex.rxjava3.functions.Function;

public interface f_2<T, R> extends Function<T, R> {
}
