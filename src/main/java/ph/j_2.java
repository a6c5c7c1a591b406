/*
 * Stateless static forwarders over lists, collections and iterables. Each method passes its
 * arguments unchanged to one target, mostly t_2 (the superclass) but also k_2, l_2, m_2, p_2 and
 * q_2, and returns that result. No checks or conversions happen here, so results and exceptions
 * are exactly those of the target. The target class differs per method, so check each one before
 * relying on a shared behavior.
 */
package ph;

import java.util.Collection;
import java.util.List;
import java.util.Set;

public final class j_2 extends t_2 {
    public static Object C(List list) {
        return t_2.C(list);
    }

    public static List D(Collection collection, Iterable elements) {
        return t_2.D(collection, elements);
    }

    public static List E(Collection collection, Object element) {
        return t_2.E(collection, element);
    }

    public static Object F(Iterable iterable) {
        return t_2.F(iterable);
    }

    public static List J(Iterable iterable) {
        return t_2.J(iterable);
    }

    public static List L(Collection collection) {
        return t_2.L(collection);
    }

    public static Set M(Iterable iterable) {
        return t_2.M(iterable);
    }

    public static List N(Iterable iterable, Iterable other) {
        return t_2.N(iterable, other);
    }

    /**
     * Methods b through q each go to a different target class rather than t_2; calls return to t_2
     * from r onward.
     */
    public static List b(Object element) {
        return k_2.b(element);
    }

    /**
     * flags and extra are passed through untouched, as in the other multi-argument forwarders.
     */
    public static int e(List list, Comparable value, int from, int to, int flags, Object extra) {
        return l_2.e(list, value, from, to, flags, extra);
    }

    public static List f() {
        return l_2.f();
    }

    public static int g(List list) {
        return l_2.g(list);
    }

    public static List h(Object... elements) {
        return l_2.h(elements);
    }

    public static List i(Object... elements) {
        return l_2.i(elements);
    }

    public static List j(Object... elements) {
        return l_2.j(elements);
    }

    public static void m() {
        l_2.m();
    }

    public static int n(Iterable iterable, int value) {
        return m_2.n(iterable, value);
    }

    public static void o(List list) {
        p_2.o(list);
    }

    public static boolean p(Collection collection, Iterable elements) {
        return q_2.p(collection, elements);
    }

    public static boolean q(Collection collection, Object[] elements) {
        return q_2.q(collection, elements);
    }

    public static hi.d_2 r(Iterable iterable) {
        return t_2.r(iterable);
    }

    public static boolean s(Iterable iterable, Object element) {
        return t_2.s(iterable, element);
    }

    public static List t(List list, int count) {
        return t_2.t(list, count);
    }

    public static Object v(List list) {
        return t_2.v(list);
    }

    public static Object w(List list, int index) {
        return t_2.w(list, index);
    }

    /**
     * All ten arguments are forwarded in the same order, and whatever Appendable t_2 returns is
     * passed back.
     */
    public static Appendable z(Iterable iterable, Appendable appendable, CharSequence separator, CharSequence prefix,
            CharSequence postfix, int limit, CharSequence truncated, ai.l_2 transform, int flags, Object extra) {
        return t_2.z(iterable, appendable, separator, prefix, postfix, limit, truncated, transform, flags, extra);
    }
}
