// Stand-in for Kotlin's kotlin.collections.CollectionsKt under its short name, handing on to
// kotlin-stdlib: e() binarySearch (mask bit 4: from index left out, bit 8: to index), f() emptyList,
// g() lastIndex, h() listOf, i() mutableListOf, j() arrayListOf, m() throwIndexOverflow.
package ph;

import java.util.List;

import kotlin.collections.CollectionsKt;

public class l_2 extends k_2 {

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static int e(List list, Comparable value, int from, int to, int flags, Object extra) {
        return CollectionsKt.binarySearch(list, value, (flags & 4) != 0 ? 0 : from, (flags & 8) != 0 ? list.size() : to);
    }

    public static List f() {
        return CollectionsKt.emptyList();
    }

    public static int g(List list) {
        return CollectionsKt.getLastIndex(list);
    }

    public static List h(Object... elements) {
        return CollectionsKt.listOf(elements);
    }

    public static List i(Object... elements) {
        return CollectionsKt.mutableListOf(elements);
    }

    public static List j(Object... elements) {
        return CollectionsKt.arrayListOf(elements);
    }

    public static void m() {
        CollectionsKt.throwIndexOverflow();
    }
}
