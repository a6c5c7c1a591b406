// Stand-in for Kotlin's kotlin.collections.MapsKt under its short name: b() is mapCapacity, the
// initial capacity of a hash map meant to hold that many entries.
package ak;

public final class a_2 {

    private a_2() {
    }

    public static int b(int expectedSize) {
        if (expectedSize < 0) {
            return expectedSize;
        }
        if (expectedSize < 3) {
            return expectedSize + 1;
        }
        if (expectedSize < (1 << 30)) {
            return (int) (expectedSize / 0.75f + 1.0f);
        }
        return Integer.MAX_VALUE;
    }
}
