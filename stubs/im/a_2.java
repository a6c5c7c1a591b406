// Stand-in for kotlin.jvm.functions.Function0 under its short name: b() is invoke(). The code's result
// type is always ur.c_2 (the short name of kotlin.Unit), so as a Kotlin Function0 it gives kotlin.Unit
// and can go where Kotlin function types are expected.
package im;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public interface a_2<R> extends Function0<Unit> {

    R b();

    @Override
    default Unit invoke() {
        b();
        return Unit.INSTANCE;
    }
}
