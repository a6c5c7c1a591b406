/*
 * Static facade over MathBase: every method forwards its arguments unchanged to the MathBase
 * method of the same name and returns its result, adding no checks of its own, so behaviour on a
 * zero divisor, lo greater than hi or a null point is whatever MathBase does.
 */
package app.math;

import kotlin.ranges.IntRange;

public final class NumberMath extends MathBase {

    public static int floorDivInt(int a, int b) {
        return MathBase.floorDivInt(a, b);
    }

    public static long floorDivLong(long a, long b) {
        return MathBase.floorDivLong(a, b);
    }

    public static int floorModInt(int a, int b) {
        return MathBase.floorModInt(a, b);
    }

    public static long floorModLong(long a, long b) {
        return MathBase.floorModLong(a, b);
    }

    public static int clampInt(int v, int lo, int hi) {
        return MathBase.clampInt(v, lo, hi);
    }

    public static IntPoint createPoint(int x, int y) {
        return MathBase.createPoint(x, y);
    }

    public static IntPoint offsetPoint(IntPoint p, int delta) {
        return MathBase.offsetPoint(p, delta);
    }

    public static IntRange createRange(int start, int endInclusive) {
        return MathBase.createRange(start, endInclusive);
    }
}
