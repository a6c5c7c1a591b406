// Stand-in for Kotlin's kotlin.text.StringsKt (contains, substringBefore, substringAfterLast,
// substringBeforeLast, trimEnd) under its short name, handing on to kotlin-stdlib. The four-argument
// forms are the Kotlin default-argument variants: bit 2 of mask means the third argument was left out.
package ut;

import kotlin.text.StringsKt;

public final class a_2 {

    private a_2() {
    }

    /** contains(text, other, ignoreCase). */
    public static boolean u(CharSequence text, CharSequence other, boolean ignoreCase) {
        return StringsKt.contains(text, other, ignoreCase);
    }

    /** contains with ignoreCase possibly defaulted (false). */
    public static boolean t(CharSequence text, CharSequence other, boolean ignoreCase, int mask) {
        return u(text, other, (mask & 2) == 0 && ignoreCase);
    }

    /** substringAfterLast(text, delimiter, missing): the part after the last delimiter, else missing. */
    public static String e(String text, char delimiter, String missing) {
        return StringsKt.substringAfterLast(text, delimiter, missing);
    }

    /** substringBefore(text, delimiter): the part before the first delimiter, else the whole text. */
    public static String j(String text, String delimiter) {
        return StringsKt.substringBefore(text, delimiter, text);
    }

    /** trimEnd(text, chars): the text without the given characters at its end. */
    public static String a(String text, char... chars) {
        return StringsKt.trimEnd(text, chars);
    }

    /** substringBeforeLast with the missing value possibly defaulted (the text itself). */
    public static String d(String text, char delimiter, String missing, int mask) {
        return StringsKt.substringBeforeLast(text, delimiter, (mask & 2) != 0 ? text : missing);
    }
}
