// Stand-in for Kotlin's kotlin.collections.ArraysKt under its short name, handing on to kotlin-stdlib:
// k() filterNotNull, m() indices, n() lastIndex, o() getOrNull, q() single, r() singleOrNull, s()
// toList, t() toMutableList.
package ph;

import java.util.List;

import kotlin.collections.ArraysKt;

public class h_2 extends g_2 {

    public static List k(Object[] array) {
        return ArraysKt.filterNotNull(array);
    }

    public static fi.c_2 m(Object[] array) {
        return new fi.c_2(0, array.length - 1);
    }

    public static int n(Object[] array) {
        return ArraysKt.getLastIndex(array);
    }

    public static Object o(Object[] array, int index) {
        return ArraysKt.getOrNull(array, index);
    }

    public static char q(char[] chars) {
        return ArraysKt.single(chars);
    }

    public static Object r(Object[] array) {
        return ArraysKt.singleOrNull(array);
    }

    public static List s(Object[] array) {
        return ArraysKt.toList(array);
    }

    public static List t(Object[] array) {
        return ArraysKt.toMutableList(array);
    }
}
