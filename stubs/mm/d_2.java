// Stand-in for Kotlin's kotlin.jvm.internal.Intrinsics under its short name: f() is
// checkNotNullParameter, b() throwUninitializedPropertyAccessException, handing on to kotlin-stdlib.
package mm;

import kotlin.jvm.internal.Intrinsics;

public final class d_2 {

    private d_2() {
    }

    public static void f(Object value, String paramName) {
        Intrinsics.checkNotNullParameter(value, paramName);
    }

    public static void b(String propertyName) {
        Intrinsics.throwUninitializedPropertyAccessException(propertyName);
    }
}
