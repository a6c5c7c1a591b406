// Stand-in for Kotlin's kotlin.jvm.internal.Ref.BooleanRef under its short name: a holder whose field a
// a lambda may set.
package mm;

import java.io.Serializable;

public final class f_2 implements Serializable {

    public boolean a;

    @Override
    public String toString() {
        return String.valueOf(a);
    }
}
