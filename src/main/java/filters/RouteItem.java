/*
 * Holds the line text that both rule kinds share and dispatches parsing: parse drops blanks,
 * comments and headers, sends the two cosmetic separators to RouteEntry.parse, drops the other
 * cosmetic ones and passes everything else to FilterResult.parse. Equality and hashing rest only
 * on class and text.
 */
package filters;

/**
 * One parsed line of an ad block filter list: a request filter (FilterResult) or an element
 * hiding rule (RouteEntry). Comments, headers and lines the filter engine cannot use parse to null.
 */
public abstract class RouteItem {

    /** The filter line as written in the list. */
    public final String text;

    protected RouteItem(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    /**
     * Parses one filter line: "domains##selector" and "domains#@#selector" give a RouteEntry,
     * other lines a FilterResult; blank lines, "!" comments, "[Adblock ...]" headers, unsupported
     * cosmetic syntaxes ("#?#", "#$#", "##+js") and request filters with unknown options give null.
     */
    public static RouteItem parse(String line) {
        if (line == null) {
            return null;
        }
        String s = line.trim();
        if (s.isEmpty() || s.charAt(0) == '!' || s.charAt(0) == '[') {
            return null;
        }
        // Only the first '#' is tested, so "a#b##c" has 'b' after its '#' at 1, is not treated as
        // cosmetic and goes to FilterResult.
        int hash = s.indexOf('#');
        if (hash >= 0 && (s.startsWith("##", hash) || s.startsWith("#@#", hash))) {
            return RouteEntry.parse(s);
        }
        if (hash >= 0 && (s.startsWith("#?#", hash) || s.startsWith("#$#", hash) || s.startsWith("#%#", hash))) {
            return null;
        }
        return FilterResult.parse(s);
    }

    @Override
    public boolean equals(Object o) {
        // A RouteEntry and a FilterResult with the same text are unequal, while hashCode still
        // agrees with equals.
        return o != null && o.getClass() == getClass() && text.equals(((RouteItem) o).text);
    }

    @Override
    public int hashCode() {
        return text.hashCode();
    }

    @Override
    public String toString() {
        return text;
    }
}
