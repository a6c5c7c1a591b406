/*
 * Classifies download addresses and, for data addresses, derives a type, a file name, a byte size
 * and the bytes themselves. Every data-address path starts from the case-insensitive "data:"
 * prefix check and the comma that splits header from payload. decode does the payload work for
 * both the size and the write, so each of those decodes the whole payload again.
 */
package net.zendezo;

import android.net.Uri;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

import filestore.FileSink;

/**
 * Names and contents of download addresses: http(s) addresses, and data addresses
 * ("data:[type][;base64],payload") whose content is in the address itself (downloads call them
 * content addresses and keep them out of the database).
 */
public final class FileNameUtils {

    private static final String DEFAULT_NAME = "download";

    private FileNameUtils() {
    }

    public static boolean isHttpUrl(String url) {
        if (url == null) return false;
        String lower = url.trim().toLowerCase(Locale.ROOT);
        return lower.startsWith("http://") || lower.startsWith("https://");
    }

    /** A data address. */
    public static boolean isContentUri(String url) {
        // Case-insensitive, so "DATA:" counts too; strings shorter than five characters never
        // match.
        return url != null && url.regionMatches(true, 0, "data:", 0, 5);
    }

    /** A data address with a payload after its comma. */
    public static boolean isSupported(String url) {
        return isContentUri(url) && url.indexOf(',') > 0;
    }

    /** The type a data address names ("text/plain" when it names none). */
    public static String getDataUrlMimeType(String url) {
        if (!isContentUri(url)) return null;
        int comma = url.indexOf(',');
        // The header runs from after "data:" to the first comma, or to the end when there is none:
        // "data:image/PNG;base64,AAA" gives "image/PNG;base64", and the type comes out as
        // "image/png".
        String header = comma > 0 ? url.substring(5, comma) : url.substring(5);
        int semicolon = header.indexOf(';');
        String type = (semicolon >= 0 ? header.substring(0, semicolon) : header).trim();
        return type.isEmpty() ? "text/plain" : type.toLowerCase(Locale.ROOT);
    }

    /** A file name for content of the given type: the base name (or "download") with the type's extension. */
    public static String fileNameFromMimeType(String mimeType, String baseName) {
        String name = baseName == null || baseName.isEmpty() ? DEFAULT_NAME : baseName;
        String extension = mimeType == null ? null : MimeTypes.getExtension(mimeType);
        return extension == null || extension.isEmpty() ? name : name + "." + extension;
    }

    /** A name for a data address; null for other addresses, whose name comes from their path. */
    public static String extractName(String url) {
        if (!isContentUri(url)) return null;
        return fileNameFromMimeType(getDataUrlMimeType(url), null);
    }

    /** The number of bytes a data address holds. */
    public static long getDataUrlSize(String url) {
        byte[] data = decode(url);
        return data == null ? 0 : data.length;
    }

    /** Writes the content of a data address into the sink; false when the address can't be decoded. */
    public static boolean isValid(String url, FileSink sink) {
        byte[] data = decode(url);
        if (data == null || sink == null) return false;
        // The sink is given the full byte count before anything is written from position 0.
        sink.allocate(data.length);
        sink.seek(0);
        sink.write(data, 0, data.length);
        sink.flush();
        return true;
    }

    private static byte[] decode(String url) {
        if (!isSupported(url)) return null;
        int comma = url.indexOf(',');
        String header = url.substring(5, comma);
        String payload = url.substring(comma + 1);
        try {
            // Base64 is chosen only when the header ends in ";base64" (any case). The payload is
            // percent-decoded first either way, and plain payloads become their UTF-8 bytes, so
            // "data:,a%20b" yields three bytes.
            if (header.toLowerCase(Locale.ROOT).endsWith(";base64")) {
                return Base64.decode(Uri.decode(payload), Base64.DEFAULT);
            }
            return Uri.decode(payload).getBytes(StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            // A malformed Base64 payload lands here, so callers see null, which means size 0 and a
            // false write.
            return null;
        }
    }
}
