// Stand-in for Kotlin's kotlin.jvm.functions.Function1 under its short name (as joinTo's transform).
package ai;

import kotlin.jvm.functions.Function1;

public interface l_2<P, R> extends Function1<P, R> {
}
