// Stand-in for Kotlin's kotlin.collections.MapsKt (JVM part) under its short name: a() mapCapacity.
package ph;

import kotlin.collections.MapsKt;

public class b0_2 {

    public static int a(int expectedSize) {
        return MapsKt.mapCapacity(expectedSize);
    }
}
