// Stand-in for Dagger's dagger.internal.DaggerCollections under its short name: a() makes a
// LinkedHashMap sized for the given number of entries.
package bn;

import java.util.LinkedHashMap;

public final class b_2 {

    private b_2() {
    }

    public static <K, V> LinkedHashMap<K, V> a(int expectedSize) {
        return new LinkedHashMap<>(expectedSize < 3 ? expectedSize + 1 : (int) (expectedSize / 0.75f + 1.0f));
    }
}
