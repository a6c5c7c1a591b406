/*
 * Hands a list of file paths to the platform media scanner, pairing each path with a MIME type.
 * Directories get the wildcard type, and files get the type looked up from their extension.
 */
package app.helpers;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.List;

public class MediaScanHelper {
    public static void scanMediaFiles(Context context, List<String> paths) {
        String[] pathsStringArray = paths.toArray(new String[paths.size()]);
        // The two arrays share length and index order, because scanFile pairs each path with the
        // MIME type at the same position.
        String[] mimeStringArray = new String[paths.size()];
        for (int i = 0; i < paths.size(); i++) {
            String mime;
            if (new File(paths.get(i)).isDirectory()) {
                mime = "*/*";
            } else {
                mime = getMidea(paths.get(i));
            }
            mimeStringArray[i] = mime;
        }
        MediaScannerConnection.scanFile(context, pathsStringArray, mimeStringArray, null);
    }

    private static String getMidea(String fullName) {
        String mimeType = null;
        try {
            // An extension with no known type yields null, which goes into the array as is.
            String fileExtension = MimeTypeMap.getFileExtensionFromUrl(fullName);
            if (fileExtension != null) {
                mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension);
            }
        } catch (RuntimeException runtimeException) {
            // A RuntimeException during the lookup falls back to image/jpeg; any other exception
            // leaves null.
            mimeType = "image/jpeg";
        } catch (Exception e) {
        }
        return mimeType;
    }
}
