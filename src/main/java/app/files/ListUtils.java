package app.files;

/**
 * Small string helpers for the list screens: empty checks, joining, and the folder and link
 * addresses that history, bookmark and home page entries carry.
 */
public final class ListUtils {

    /** Address prefix of a folder entry, as the bookmark store lists folders. */
    public static final String FOLDER_SCHEME = "folder://";

    private ListUtils() {
    }

    public static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    /** The address under which a folder stands in a list of entries. */
    public static String toFolderUrl(String folderId) {
        // A null id is encoded as an empty id, so the result still starts with FOLDER_SCHEME.
        return FOLDER_SCHEME + TextEncoding.urlEncode(folderId == null ? "" : folderId);
    }

    /** Joins the parts with the separator; a null separator joins them with a line break. */
    public static String join(String[] parts, String separator) {
        if (parts == null || parts.length == 0) return "";
        String sep = separator == null ? "\n" : separator;
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            // Null and empty parts are skipped without leaving double separators, so {"a", "",
            // "b"} joined with "," gives "a,b".
            if (part == null || part.isEmpty()) continue;
            // The separator goes before every kept part except the first.
            if (builder.length() > 0) builder.append(sep);
            builder.append(part);
        }
        return builder.toString();
    }

    /** The link a tile opens: the address itself, or with http:// when it names no scheme. */
    public static String toTargetUrl(String url) {
        if (url == null) return "";
        String trimmed = url.trim();
        // Text that already holds "://" or starts with javascript:, about: or data: keeps its own
        // scheme, and blank text stays blank. These prefix checks are case sensitive.
        if (trimmed.isEmpty() || trimmed.contains("://") || trimmed.startsWith("javascript:")
                || trimmed.startsWith("about:") || trimmed.startsWith("data:")) {
            return trimmed;
        }
        return "http://" + trimmed;
    }
}
