// Stand-in for kotlin.Pair under its short name: a is the first value, b the second.
package ur;

import java.io.Serializable;
import java.util.Objects;

public final class b_2<A, B> implements Serializable {

    public final A a;
    public final B b;

    public b_2(A first, B second) {
        this.a = first;
        this.b = second;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof b_2)) {
            return false;
        }
        b_2<?, ?> other = (b_2<?, ?>) o;
        return Objects.equals(a, other.a) && Objects.equals(b, other.b);
    }

    @Override
    public int hashCode() {
        // Gives 961 more than kotlin.Pair's hash, 31 × hash(first) + hash(second).
        return Objects.hash(a, b);
    }

    @Override
    public String toString() {
        return new kotlin.Pair<>(a, b).toString();
    }
}
