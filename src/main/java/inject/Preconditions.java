/*
 * Null checks that return their argument so they can wrap it inline; both throw
 * NullPointerException on null.
 */
package inject;

import java.util.Objects;

public final class Preconditions {
    public static <T> T checkNotNullWithMessage(T t, String str) {
        Objects.requireNonNull(t, str);
        return t;
    }

    public static <T> T checkNotNull(T t) {
        t.getClass();
        return t;
    }
}
