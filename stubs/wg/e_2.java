// Stand-in for RxJava 3's NotificationLite under its short name: k() a value, g() an error, f() the
// completion, as queue entries.
package wg;

import io.reactivex.rxjava3.internal.util.NotificationLite;

public final class e_2 {

    private e_2() {
    }

    public static <T> Object k(T value) {
        return NotificationLite.next(value);
    }

    public static Object g(Throwable error) {
        return NotificationLite.error(error);
    }

    public static Object f() {
        return NotificationLite.complete();
    }
}
