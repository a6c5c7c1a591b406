/*
 * Copies the bytes behind a content URI into a file in the folder given by
 * CacheFiles.getContentDir. copyUriToFile hands the blocking copy to kg.e_2.g as a lambda and then
 * calls m with ah.a_2.b(). copy streams the bytes across and returns the absolute path of the
 * written file.
 */
package app.files;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies picked content (an image for the home page, say) into the app's own content folder, so it
 * stays readable after the picker's permission ends.
 */
public final class FileCopier {

    private FileCopier() {
    }

    /**
     * Copies the content to "name + extension" in the content folder, on the I/O scheduler; the
     * result is the new file's path, or the error when the content can't be read.
     */
    public static kg.e_2<String> copyUriToFile(Context context, Uri uri, String name, String extension) {
        // The application context is captured instead of the caller's, so the lambda holds no
        // reference to an activity.
        final Context appContext = context.getApplicationContext();
        return kg.e_2.g(() -> copy(appContext, uri, name + extension)).m(ah.a_2.b());
    }

    private static String copy(Context context, Uri uri, String fileName) throws Exception {
        // A file with the same name is overwritten. The name and extension are joined with no
        // separator, so the extension must carry its own dot, e.g. "bg" + ".png".
        File target = new File(CacheFiles.getContentDir(context), fileName);
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            // openInputStream can return null when the provider gives no stream, and that is
            // reported as a FileNotFoundException naming the URI.
            if (in == null) throw new FileNotFoundException(String.valueOf(uri));
            try (OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int read;
                // The copy moves 8 KB at a time until read returns -1 at the end of the stream.
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
        }
        return target.getAbsolutePath();
    }
}
