// Stand-in for Kotlin's kotlin.collections.SetsKt under its short name: b() emptySet.
package ph;

import java.util.Set;

import kotlin.collections.SetsKt;

public class h0_2 {

    public static Set b() {
        return SetsKt.emptySet();
    }
}
