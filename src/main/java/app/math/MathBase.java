/*
 * Thin static wrappers: each call just forwards to Math, the IntPoint constructor or Kotlin's
 * IntRange.
 */
package app.math;

import kotlin.ranges.IntRange;

/**
 * Integer helpers behind NumberMath: division and remainder rounded toward negative infinity (a
 * zero divisor throws ArithmeticException, as Java's division does), clamping, points and ranges.
 */
public class MathBase {

    public static int floorDivInt(int a, int b) {
        // Unlike /, this rounds down: floorDivInt(-7, 2) is -4, where -7 / 2 is -3.
        return Math.floorDiv(a, b);
    }

    public static long floorDivLong(long a, long b) {
        return Math.floorDiv(a, b);
    }

    public static int floorModInt(int a, int b) {
        // The result takes the divisor's sign: floorModInt(-7, 2) is 1, where -7 % 2 is -1.
        return Math.floorMod(a, b);
    }

    public static long floorModLong(long a, long b) {
        return Math.floorMod(a, b);
    }

    /** v kept within lo..hi; lo above hi throws IllegalArgumentException. */
    public static int clampInt(int v, int lo, int hi) {
        if (lo > hi) {
            throw new IllegalArgumentException("Cannot clamp to an empty range: " + lo + ".." + hi);
        }
        // For example, clampInt(15, 0, 10) gives 10 and clampInt(-3, 0, 10) gives 0.
        return v < lo ? lo : Math.min(v, hi);
    }

    public static IntPoint createPoint(int x, int y) {
        return new IntPoint(x, y);
    }

    /** p moved by delta on both axes. */
    public static IntPoint offsetPoint(IntPoint p, int delta) {
        // Int addition wraps on overflow without an error.
        return new IntPoint(p.x + delta, p.y + delta);
    }

    public static IntRange createRange(int start, int endInclusive) {
        return new IntRange(start, endInclusive);
    }
}
