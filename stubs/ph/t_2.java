// Stand-in for Kotlin's kotlin.collections.CollectionsKt under its short name, handing on to
// kotlin-stdlib: C() last, D() plus all, E() plus one, F() single, J() toList, L() toMutableList, M()
// toSet, N() zip (pairs as kotlin.Pair), r() asSequence, s() contains, t() takeLast, v() first, w()
// getOrNull, z() joinTo (the mask form: bit 4 separator left out (", "), 8 prefix (""), 16 postfix
// (""), 32 limit (-1), 64 truncated ("..."), 128 transform (none)).
package ph;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import kotlin.collections.CollectionsKt;

@SuppressWarnings({"unchecked", "rawtypes"})
public class t_2 extends q_2 {

    public static Object C(List list) {
        return CollectionsKt.last(list);
    }

    public static List D(Collection collection, Iterable elements) {
        return CollectionsKt.plus(collection, elements);
    }

    public static List E(Collection collection, Object element) {
        return CollectionsKt.plus(collection, element);
    }

    public static Object F(Iterable iterable) {
        return CollectionsKt.single(iterable);
    }

    public static List J(Iterable iterable) {
        return CollectionsKt.toList(iterable);
    }

    public static List L(Collection collection) {
        return CollectionsKt.toMutableList(collection);
    }

    public static Set M(Iterable iterable) {
        return CollectionsKt.toSet(iterable);
    }

    public static List N(Iterable iterable, Iterable other) {
        return CollectionsKt.zip(iterable, other);
    }

    public static hi.d_2 r(Iterable iterable) {
        return iterable::iterator;
    }

    public static boolean s(Iterable iterable, Object element) {
        return CollectionsKt.contains(iterable, element);
    }

    public static List t(List list, int count) {
        return CollectionsKt.takeLast(list, count);
    }

    public static Object v(List list) {
        return CollectionsKt.first(list);
    }

    public static Object w(List list, int index) {
        return CollectionsKt.getOrNull(list, index);
    }

    public static Appendable z(Iterable iterable, Appendable appendable, CharSequence separator, CharSequence prefix,
            CharSequence postfix, int limit, CharSequence truncated, ai.l_2 transform, int flags, Object extra) {
        return CollectionsKt.joinTo(iterable, appendable,
                (flags & 4) != 0 ? ", " : separator,
                (flags & 8) != 0 ? "" : prefix,
                (flags & 16) != 0 ? "" : postfix,
                (flags & 32) != 0 ? -1 : limit,
                (flags & 64) != 0 ? "..." : truncated,
                (flags & 128) != 0 ? null : transform);
    }
}
