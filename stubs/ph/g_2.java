// Stand-in for Kotlin's kotlin.collections.ArraysKt (JVM part) under its short name, handing on to
// kotlin-stdlib: b() asList, c()/e()/f() copyInto, g() copyOfRange, h()/i() fill. The forms with a mask
// are Kotlin's default-argument variants (bit 4: destination offset or from index left out, bit 8:
// start index or to index, bit 16: end index).
package ph;

import java.util.List;

import kotlin.collections.ArraysKt;

public class g_2 {

    public static List b(Object[] array) {
        return ArraysKt.asList(array);
    }

    public static byte[] c(byte[] source, byte[] target, int offset, int from, int to) {
        return ArraysKt.copyInto(source, target, offset, from, to);
    }

    public static byte[] e(byte[] source, byte[] target, int offset, int from, int to, int flags, Object extra) {
        return c(source, target, (flags & 4) != 0 ? 0 : offset, (flags & 8) != 0 ? 0 : from,
                (flags & 16) != 0 ? source.length : to);
    }

    public static Object[] f(Object[] source, Object[] target, int offset, int from, int to, int flags, Object extra) {
        return ArraysKt.copyInto(source, target, (flags & 4) != 0 ? 0 : offset, (flags & 8) != 0 ? 0 : from,
                (flags & 16) != 0 ? source.length : to);
    }

    public static byte[] g(byte[] bytes, int from, int to) {
        return ArraysKt.copyOfRange(bytes, from, to);
    }

    public static void h(Object[] array, Object value, int from, int to) {
        ArraysKt.fill(array, value, from, to);
    }

    public static void i(Object[] array, Object value, int from, int to, int flags, Object extra) {
        h(array, value, (flags & 4) != 0 ? 0 : from, (flags & 8) != 0 ? array.length : to);
    }
}
