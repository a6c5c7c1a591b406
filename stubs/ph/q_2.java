// Stand-in for Kotlin's kotlin.collections.CollectionsKt (mutable part) under its short name: p() and q()
// addAll of an iterable or an array; true if the collection changed.
package ph;

import java.util.Collection;

import kotlin.collections.CollectionsKt;

public class q_2 extends p_2 {

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static boolean p(Collection collection, Iterable elements) {
        return CollectionsKt.addAll(collection, elements);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static boolean q(Collection collection, Object[] elements) {
        return CollectionsKt.addAll(collection, elements);
    }
}
