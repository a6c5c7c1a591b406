// Stand-in for Kotlin's kotlin.collections.MapsKt under its short name, handing on to kotlin-stdlib:
// d() emptyMap, g() toMap of pairs, i() toMutableMap, j() toMap (a read-only copy).
package ph;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;

public class c0_2 extends b0_2 {

    public static Map d() {
        return MapsKt.emptyMap();
    }

    /** The pairs (kotlin.Pair or ur.b_2) as a map; a later key replaces an earlier one. */
    public static Map g(Iterable iterable) {
        List<Pair<Object, Object>> pairs = new ArrayList<>();
        for (Object element : iterable) {
            if (element instanceof ur.b_2) {
                ur.b_2<?, ?> pair = (ur.b_2<?, ?>) element;
                pairs.add(new Pair<>(pair.a, pair.b));
            } else {
                @SuppressWarnings("unchecked")
                Pair<Object, Object> pair = (Pair<Object, Object>) element;
                pairs.add(pair);
            }
        }
        return MapsKt.toMap(pairs);
    }

    public static Map i(Map map) {
        return MapsKt.toMutableMap(map);
    }

    public static Map j(Map map) {
        return MapsKt.toMap(map);
    }
}
