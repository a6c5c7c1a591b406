// Stand-in for RxAndroid's RxAndroidPlugins under its short name: d() builds the main-thread
// scheduler from its supplier, e() hands it out. No hooks are installed, so both pass it through.
package ig;

import java.util.Objects;
import java.util.concurrent.Callable;

import io.reactivex.rxjava3.exceptions.Exceptions;

public final class a_2 {

    private a_2() {
    }

    public static kg.m_2 d(Callable<kg.m_2> supplier) {
        Objects.requireNonNull(supplier, "scheduler == null");
        try {
            return Objects.requireNonNull(supplier.call(), "Scheduler Callable returned null");
        } catch (Throwable t) {
            throw Exceptions.propagate(t);
        }
    }

    public static kg.m_2 e(kg.m_2 scheduler) {
        return Objects.requireNonNull(scheduler, "scheduler == null");
    }
}
