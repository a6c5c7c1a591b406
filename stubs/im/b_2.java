// Stand-in for kotlin.jvm.functions.Function1 under its short name: a() is invoke(p). The code's result
// type is always ur.c_2 (the short name of kotlin.Unit), so as a Kotlin Function1 it gives kotlin.Unit
// and can go where Kotlin function types are expected.
package im;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public interface b_2<P, R> extends Function1<P, Unit> {

    R a(P p);

    @Override
    default Unit invoke(P p) {
        a(p);
        return Unit.INSTANCE;
    }
}
