// Stand-in for Kotlin's kotlin.collections.CollectionsKt (mutable JVM part) under its short name: o()
// sorts a list in place by natural order.
package ph;

import java.util.List;

import kotlin.collections.CollectionsKt;

public class p_2 extends m_2 {

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void o(List list) {
        CollectionsKt.sort(list);
    }
}
