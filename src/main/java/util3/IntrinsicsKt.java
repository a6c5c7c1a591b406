/*
 * Static helpers for null-safe equality, string concatenation and long comparison, plus null-check
 * hooks. checkMessage and every checkNotNull-style method have empty bodies and never throw, while
 * throwUninitializedPropertyAccessException always throws.
 */
package util3;

public class IntrinsicsKt {
    public static boolean equalsNullSafe(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }

    public static void checkMessage(String message) {
    }

    public static String concatString(String str, Object obj) {
        // A null obj appears as the text null in the result.
        return str + obj;
    }

    public static int compareLongs(long first, long second) {
        // The comparison result is narrowed to exactly -1, 0 or 1, whatever magnitude compare
        // returns.
        int compare = Long.compare(first, second);
        if (compare < 0) {
            return -1;
        }
        return compare == 0 ? 0 : 1;
    }

    public static void checkNotNullParameter(Object obj, String name) {
    }

    public static void checkParameterIsNotNull(Object obj, String name) {
    }

    public static void checkNotNullExpressionValue(Object obj, String expression) {
    }

    public static void checkNotNullFieldValue(Object obj, String name) {
    }

    public static void checkNotNull(Object obj) {
    }

    public static void checkNotNullValue(Object obj, String message) {
    }

    /** A lateinit property was read before it was set. */
    public static void throwUninitializedPropertyAccessException(String name) {
        throw new IllegalStateException("lateinit property " + name + " has not been initialized");
    }
}
