// Stand-in for Kotlin's kotlin.collections.CollectionsKt under its short name, handing on to
// kotlin-stdlib: o() sortedWith, h() toMutableList.
package rt;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class f_2 {

    private f_2() {
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static List o(Iterable iterable, Comparator comparator) {
        return CollectionsKt.sortedWith(iterable, comparator);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static List h(Collection collection) {
        return CollectionsKt.toMutableList(collection);
    }
}
