// Stand-in for Kotlin's kotlin.text.StringsKt (endsWith, startsWith) under its short name, handing on
// to kotlin-stdlib. These are the Kotlin default-argument variants: bit 2 of mask means ignoreCase was
// left out (false).
package ut;

import kotlin.text.StringsKt;

public final class d_2 {

    private d_2() {
    }

    /** endsWith(text, suffix, ignoreCase). */
    public static boolean f(String text, String suffix, boolean ignoreCase, int mask) {
        return StringsKt.endsWith(text, suffix, (mask & 2) == 0 && ignoreCase);
    }

    /** startsWith(text, prefix, ignoreCase). */
    public static boolean h(String text, String prefix, boolean ignoreCase, int mask) {
        return StringsKt.startsWith(text, prefix, (mask & 2) == 0 && ignoreCase);
    }
}
