// Stand-in for androidx.documentfile.provider.DocumentFile under its short name, over the DocumentFile
// stand-in: f() fromSingleUri, g() fromTreeUri, b() createFile, c() delete, d() exists, i() getUri,
// h() getName, j() isDirectory, k() isFile, o() renameTo.
package h0;

import android.content.Context;
import android.net.Uri;

import androidx.documentfile.provider.DocumentFile;

public final class a_2 {
    private final DocumentFile file;

    private a_2(DocumentFile file) {
        this.file = file;
    }

    private static a_2 wrap(DocumentFile file) {
        return file == null ? null : new a_2(file);
    }

    /** fromSingleUri. */
    public static a_2 f(Context context, Uri uri) {
        return wrap(DocumentFile.fromSingleUri(context, uri));
    }

    /** fromTreeUri. */
    public static a_2 g(Context context, Uri uri) {
        return wrap(DocumentFile.fromTreeUri(context, uri));
    }

    /** createFile. */
    public a_2 b(String mimeType, String displayName) {
        return wrap(file.createFile(mimeType, displayName));
    }

    /** delete. */
    public boolean c() {
        return file.delete();
    }

    /** exists. */
    public boolean d() {
        return file.exists();
    }

    /** findFile. */
    public a_2 e(String displayName) {
        return wrap(file.findFile(displayName));
    }

    /** getName. */
    public String h() {
        return file.getName();
    }

    /** getUri. */
    public Uri i() {
        return file.getUri();
    }

    /** isDirectory. */
    public boolean j() {
        return file.isDirectory();
    }

    /** isFile. */
    public boolean k() {
        return file.isFile();
    }

    /** renameTo. */
    public boolean o(String displayName) {
        return file.renameTo(displayName);
    }
}
