// Stand-in for RxJava 3's Action (io.reactivex.rxjava3.functions.Action) under its short name.
package ng;

import io.reactivex.rxjava3.functions.Action;

public interface a_2 extends Action {

    /**
     * Unlike Action, declares no checked Throwable.
     */
    @Override
    void run();
}
