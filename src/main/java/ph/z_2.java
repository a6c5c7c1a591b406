/*
 * Forwards a to b0_2 and the Map methods to c0_2, returning their results unchanged, and keeps no
 * state.
 */
package ph;

import java.util.Map;

public final class z_2 extends e0_2 {
    public static int a(int size) {
        return b0_2.a(size);
    }

    public static Map d() {
        return c0_2.d();
    }

    public static Map g(Iterable iterable) {
        return c0_2.g(iterable);
    }

    public static Map i(Map map) {
        return c0_2.i(map);
    }

    public static Map j(Map map) {
        return c0_2.j(map);
    }
}
