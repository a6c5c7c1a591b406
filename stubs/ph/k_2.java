// Stand-in for Kotlin's kotlin.collections.CollectionsKt (JVM part) under its short name: b() listOf
// one element.
package ph;

import java.util.List;

import kotlin.collections.CollectionsKt;

public class k_2 {

    public static List b(Object element) {
        return CollectionsKt.listOf(element);
    }
}
