/*
 * Immutable two-value holder with value equality. Two pairs are equal when both components are
 * equal, nulls included, and toString renders "(first, second)", e.g. "(1, x)".
 */
package app.result;

import java.io.Serializable;

import util3.IntrinsicsKt;

public final class Pair2<A, B> implements Serializable {
    public final A first;
    public final B second;

    public Pair2(A first, B second) {
        this.first = first;
        this.second = second;
    }

    /**
     * Starts a StringBuilder with a single character; toString uses it for the opening
     * parenthesis.
     */
    public static StringBuilder builderOf( char chars) {
        return new StringBuilder().append(chars);
    }

    public final A getFirst() {
        return this.first;
    }

    public final B getSecond() {
        return this.second;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof Pair2)) {
            return false;
        }
        if (IntrinsicsKt.equalsNullSafe(this.first, ((Pair2) other).first) && IntrinsicsKt.equalsNullSafe(this.second, ((Pair2) other).second)) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // A null component counts as 0; a first hashing to 2 with a null second gives 2 * 31 + 0 =
        // 62.
        int hashCode = this.first == null ? 0 : this.first.hashCode();
        return hashCode * 31 + (this.second == null ? 0 : this.second.hashCode());
    }

    @Override
    public String toString() {
        return Pair2.builderOf( '(').append(this.first).append( ", ").append(this.second).append(')').toString();
    }
}
