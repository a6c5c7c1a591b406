/*
 * Static helpers that concatenate strings with StringBuilder; null parts are appended as the text
 * "null".
 */
package messages;

/**
 * Builds log and error messages out of parts.
 */
public final class ExceptionMessageBuilder {

    /**
     * tag + message + the throwable + a closing character, e.g. "InmobiBanner:loadAd exception
     * java.lang.IllegalStateException: x}".
     */
    public static String build(StringBuilder sb, String tag, String message, Throwable throwable, char end) {
        // Appends to the given builder, so any text already in sb comes first in the result.
        sb.append(tag);
        sb.append(message);
        // The throwable contributes its toString(), which is its class name followed by its
        // message.
        sb.append(throwable);
        sb.append(end);
        return sb.toString();
    }

    /**
     * No separator is inserted between parts.
     */
    public static String concat(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            sb.append(part);
        }
        return sb.toString();
    }

    public static StringBuilder newStringBuilder(String first, String second) {
        return new StringBuilder().append(first).append(second);
    }
}
