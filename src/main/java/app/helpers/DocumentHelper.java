/*
 * Maps a file to a DocumentFile. Paths on USB (OTG) or SD card storage are resolved inside the
 * tree the user granted, through PathUtils. Any other path is wrapped as a plain file document.
 * deleteDocument uses the same lookup without creating anything.
 */
package app.helpers;

import android.content.Context;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;

import app.files.actions.PathUtils;

/**
 * Files on an SD card or USB drive reached through the document tree the user granted.
 */
public final class DocumentHelper {
    private DocumentHelper() {
    }

    /**
     * The document of the file in the granted tree of its storage, or a plain file document when
     * the file is not under such a tree. With create, a missing file (or folder) is created in its
     * parent's document.
     */
    public static DocumentFile getDocumentFile(Context context, File file, boolean isDirectory, boolean create) {
        String path = file.getAbsolutePath();
        // Only these two kinds of storage go through the granted tree; every other path gets a
        // file-backed document.
        boolean inTree = PathUtils.isOtgPath(context, path) || PathUtils.isSdCardPath(context, path);
        if (!inTree) {
            return DocumentFile.fromFile(file);
        }
        DocumentFile document = PathUtils.isOtgPath(context, path)
                ? PathUtils.getOtgDocumentFile(context, path) : PathUtils.getSdCardDocumentFile(context, path);
        // Creation recurses up the parents: each missing ancestor is created as a folder, then the
        // file itself. For /card/a/b/c.jpg where only a exists, this creates b and then c.jpg.
        if (document == null && create && file.getParentFile() != null) {
            DocumentFile parent = getDocumentFile(context, file.getParentFile(), true, true);
            if (parent != null) {
                // A file is created with a generic binary type under its own name.
                document = isDirectory ? parent.createDirectory(file.getName())
                        : parent.createFile("application/octet-stream", file.getName());
            }
        }
        return document;
    }

    /** Deletes the file through its document; true when it is gone. */
    public static boolean deleteDocument(Context context, File file) {
        DocumentFile document = getDocumentFile(context, file, false, false);
        // A delete that reports failure still counts if the document no longer exists; a document
        // that cannot be found gives false.
        return document != null && (document.delete() || !document.exists());
    }
}
