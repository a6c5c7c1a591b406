// Stand-in for RxJava 3's RxJavaPlugins under its short name: o() reports an undeliverable error,
// q() lets the schedule hook wrap a task.
package zg;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;

public final class a_2 {

    private a_2() {
    }

    public static void o(Throwable error) {
        RxJavaPlugins.onError(error);
    }

    public static Runnable q(Runnable run) {
        return RxJavaPlugins.onSchedule(run);
    }
}
