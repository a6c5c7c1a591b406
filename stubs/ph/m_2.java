// Stand-in for Kotlin's kotlin.collections.CollectionsKt (Iterables part) under its short name: n()
// collectionSizeOrDefault.
package ph;

import java.util.Collection;

public class m_2 extends l_2 {

    public static int n(Iterable iterable, int value) {
        return iterable instanceof Collection ? ((Collection) iterable).size() : value;
    }
}
