// Stand-in for RxJava 3's ExceptionHelper under its short name: b() makes the null-value exception.
package wg;

import io.reactivex.rxjava3.internal.util.ExceptionHelper;

public final class d_2 {

    private d_2() {
    }

    public static NullPointerException b(String message) {
        return ExceptionHelper.createNullPointerException(message);
    }
}
