/*
 * Stateless static entry points, each forwarding its arguments unchanged to g_2 or h_2 and
 * returning that result. d_2 adds no logic of its own. Behavior, exceptions and argument checks
 * all come from the target methods, so changing a forwarder's target changes every caller that
 * goes through d_2.
 */
package ph;

import java.util.List;

public final class d_2 extends h_2 {
    public static List b(Object[] array) {
        return g_2.b(array);
    }

    public static byte[] c(byte[] source, byte[] target, int offset, int from, int to) {
        return g_2.c(source, target, offset, from, to);
    }

    /**
     * flags and extra are passed through as given and are not interpreted here.
     */
    public static byte[] e(byte[] source, byte[] target, int offset, int from, int to, int flags, Object extra) {
        return g_2.e(source, target, offset, from, to, flags, extra);
    }

    public static Object[] f(Object[] source, Object[] target, int offset, int from, int to, int flags, Object extra) {
        return g_2.f(source, target, offset, from, to, flags, extra);
    }

    public static byte[] g(byte[] bytes, int from, int to) {
        return g_2.g(bytes, from, to);
    }

    public static void h(Object[] array, Object value, int from, int to) {
        g_2.h(array, value, from, to);
    }

    public static void i(Object[] array, Object value, int from, int to, int flags, Object extra) {
        g_2.i(array, value, from, to, flags, extra);
    }

    /**
     * From here on, calls name h_2, the superclass, explicitly rather than relying on inheritance.
     */
    public static List k(Object[] array) {
        return h_2.k(array);
    }

    public static fi.c_2 m(Object[] array) {
        return h_2.m(array);
    }

    public static int n(Object[] array) {
        return h_2.n(array);
    }

    public static Object o(Object[] array, int index) {
        return h_2.o(array, index);
    }

    public static char q(char[] chars) {
        return h_2.q(chars);
    }

    public static Object r(Object[] array) {
        return h_2.r(array);
    }

    public static List s(Object[] array) {
        return h_2.s(array);
    }

    public static List t(Object[] array) {
        return h_2.t(array);
    }
}
