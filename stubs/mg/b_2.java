// Stand-in for RxJava 3's Exceptions under its short name: b() rethrows fatal errors.
package mg;

import io.reactivex.rxjava3.exceptions.Exceptions;

public final class b_2 {

    private b_2() {
    }

    public static void b(Throwable error) {
        Exceptions.throwIfFatal(error);
    }
}
