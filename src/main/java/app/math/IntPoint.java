/*
 * An immutable value whose equality is by both coordinates; hashCode 31 * x + y agrees with it,
 * for example (1, 2) gives 33, as does (0, 33).
 */
package app.math;

/** A point with integer coordinates. */
public final class IntPoint {
    public final int x;
    public final int y;

    public IntPoint(int x, int y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof IntPoint && ((IntPoint) other).x == x && ((IntPoint) other).y == y;
    }

    @Override
    public int hashCode() {
        return 31 * x + y;
    }

    @Override
    public String toString() {
        return "IntPoint(" + x + ", " + y + ")";
    }
}
