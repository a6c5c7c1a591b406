/*
 * Thin wrappers over the platform's MimeTypeMap that lower-case their input, so "PNG" and "png"
 * find the same entry. Null or empty input becomes the caller's default or null. The remaining
 * methods are aliases of these two lookups.
 */
package net.zendezo;

import android.webkit.MimeTypeMap;

import java.util.Locale;

/** Mime types and file extensions, through the platform's table. */
public class MimeTypes {

    /** The mime type of the extension, or defaultType when it is unknown. */
    public static String getMimeType(String extension, String defaultType) {
        if (extension == null || extension.isEmpty()) return defaultType;
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.ROOT));
        return type != null ? type : defaultType;
    }

    /** The usual extension of the mime type (without dot), or null when it is unknown. */
    public static String extensionFromMimeType(String mimeType) {
        if (mimeType == null || mimeType.isEmpty()) return null;
        return MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType.toLowerCase(Locale.ROOT));
    }

    /**
     * Gives the same result as extensionFromMimeType; getExtension below is another alias of it.
     */
    public static String extensionFor(String mimeType) {
        return extensionFromMimeType(mimeType);
    }

    public static String getExtension(String mimeType) {
        return extensionFromMimeType(mimeType);
    }

    /**
     * Null gives false without reaching the platform table.
     */
    public static boolean isKnownExtension(String extension) {
        return extension != null && MimeTypeMap.getSingleton().hasExtension(extension.toLowerCase(Locale.ROOT));
    }

    public static String mimeTypeFor(String extension, String defaultType) {
        return getMimeType(extension, defaultType);
    }
}
