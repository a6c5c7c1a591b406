// Stand-in for androidx.documentfile.provider.DocumentFile: a file or folder reached either as a
// plain File or as a document of a DocumentsProvider (a single document or a tree), with the
// calls to name, list, find, rename and delete it.
package androidx.documentfile.provider;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Both kinds of document go through one set of abstract calls, and neither caches anything:
 * ProviderDocumentFile runs a fresh ContentResolver query for each property, and RawDocumentFile
 * reads its File each time.
 */
public abstract class DocumentFile {
    private final DocumentFile mParent;

    DocumentFile(DocumentFile parent) {
        mParent = parent;
    }

    public static DocumentFile fromFile(File file) {
        return new RawDocumentFile(null, file);
    }

    public static DocumentFile fromSingleUri(Context context, Uri singleUri) {
        return new ProviderDocumentFile(null, context, singleUri, false);
    }

    public static DocumentFile fromTreeUri(Context context, Uri treeUri) {
        String id = DocumentsContract.isDocumentUri(context, treeUri)
                ? DocumentsContract.getDocumentId(treeUri) : DocumentsContract.getTreeDocumentId(treeUri);
        return new ProviderDocumentFile(null, context, DocumentsContract.buildDocumentUriUsingTree(treeUri, id), true);
    }

    public static boolean isDocumentUri(Context context, Uri uri) {
        return DocumentsContract.isDocumentUri(context, uri);
    }

    public DocumentFile getParentFile() {
        return mParent;
    }

    public abstract Uri getUri();

    public abstract String getName();

    public abstract String getType();

    public abstract boolean isDirectory();

    public abstract boolean isFile();

    public abstract long lastModified();

    public abstract long length();

    public abstract boolean canRead();

    public abstract boolean canWrite();

    public abstract boolean exists();

    public abstract boolean delete();

    public abstract boolean renameTo(String displayName);

    public abstract DocumentFile[] listFiles();

    public abstract DocumentFile createFile(String mimeType, String displayName);

    public abstract DocumentFile createDirectory(String displayName);

    public DocumentFile findFile(String displayName) {
        for (DocumentFile doc : listFiles()) {
            if (displayName.equals(doc.getName())) return doc;
        }
        return null;
    }

    /** A document that is a plain file. */
    static final class RawDocumentFile extends DocumentFile {
        private File mFile;

        RawDocumentFile(DocumentFile parent, File file) {
            super(parent);
            mFile = file;
        }

        @Override
        public Uri getUri() {
            return Uri.fromFile(mFile);
        }

        @Override
        public String getName() {
            return mFile.getName();
        }

        @Override
        public String getType() {
            if (mFile.isDirectory()) return null;
            String name = mFile.getName();
            int dot = name.lastIndexOf('.');
            if (dot >= 0) {
                String mime = android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase());
                if (mime != null) return mime;
            }
            return "application/octet-stream";
        }

        @Override
        public boolean isDirectory() {
            return mFile.isDirectory();
        }

        @Override
        public boolean isFile() {
            return mFile.isFile();
        }

        @Override
        public long lastModified() {
            return mFile.lastModified();
        }

        @Override
        public long length() {
            return mFile.length();
        }

        @Override
        public boolean canRead() {
            return mFile.canRead();
        }

        @Override
        public boolean canWrite() {
            return mFile.canWrite();
        }

        @Override
        public boolean exists() {
            return mFile.exists();
        }

        @Override
        public boolean delete() {
            deleteContents(mFile);
            return mFile.delete();
        }

        private static void deleteContents(File dir) {
            File[] files = dir.listFiles();
            if (files == null) return;
            for (File file : files) {
                if (file.isDirectory()) deleteContents(file);
                file.delete();
            }
        }

        @Override
        public boolean renameTo(String displayName) {
            File target = new File(mFile.getParentFile(), displayName);
            if (mFile.renameTo(target)) {
                mFile = target;
                return true;
            }
            return false;
        }

        @Override
        public DocumentFile[] listFiles() {
            List<DocumentFile> results = new ArrayList<>();
            File[] files = mFile.listFiles();
            if (files != null) {
                for (File file : files) results.add(new RawDocumentFile(this, file));
            }
            return results.toArray(new DocumentFile[0]);
        }

        @Override
        public DocumentFile createFile(String mimeType, String displayName) {
            String extension = android.webkit.MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
            if (extension != null) displayName += "." + extension;
            File target = new File(mFile, displayName);
            try {
                target.createNewFile();
                return new RawDocumentFile(this, target);
            } catch (java.io.IOException e) {
                return null;
            }
        }

        @Override
        public DocumentFile createDirectory(String displayName) {
            File target = new File(mFile, displayName);
            return target.isDirectory() || target.mkdir() ? new RawDocumentFile(this, target) : null;
        }
    }

    /** A document of a DocumentsProvider; in a tree it can list and make children. */
    static final class ProviderDocumentFile extends DocumentFile {
        private final Context mContext;
        private Uri mUri;
        private final boolean mTree;

        ProviderDocumentFile(DocumentFile parent, Context context, Uri uri, boolean tree) {
            super(parent);
            mContext = context;
            mUri = uri;
            mTree = tree;
        }

        private String queryString(String column) {
            try (Cursor c = mContext.getContentResolver().query(mUri, new String[]{column}, null, null, null)) {
                if (c != null && c.moveToFirst() && !c.isNull(0)) return c.getString(0);
            } catch (Exception ignored) {
            }
            return null;
        }

        private long queryLong(String column) {
            try (Cursor c = mContext.getContentResolver().query(mUri, new String[]{column}, null, null, null)) {
                if (c != null && c.moveToFirst() && !c.isNull(0)) return c.getLong(0);
            } catch (Exception ignored) {
            }
            return 0;
        }

        @Override
        public Uri getUri() {
            return mUri;
        }

        @Override
        public String getName() {
            return queryString(DocumentsContract.Document.COLUMN_DISPLAY_NAME);
        }

        @Override
        public String getType() {
            String type = queryString(DocumentsContract.Document.COLUMN_MIME_TYPE);
            return DocumentsContract.Document.MIME_TYPE_DIR.equals(type) ? null : type;
        }

        @Override
        public boolean isDirectory() {
            return DocumentsContract.Document.MIME_TYPE_DIR.equals(queryString(DocumentsContract.Document.COLUMN_MIME_TYPE));
        }

        @Override
        public boolean isFile() {
            String type = queryString(DocumentsContract.Document.COLUMN_MIME_TYPE);
            return type != null && !DocumentsContract.Document.MIME_TYPE_DIR.equals(type);
        }

        @Override
        public long lastModified() {
            return queryLong(DocumentsContract.Document.COLUMN_LAST_MODIFIED);
        }

        @Override
        public long length() {
            return queryLong(DocumentsContract.Document.COLUMN_SIZE);
        }

        @Override
        public boolean canRead() {
            // Only a non-null MIME type is checked here; the library also returns false when the
            // caller holds no read grant on the URI, which this stub never checks.
            return queryString(DocumentsContract.Document.COLUMN_MIME_TYPE) != null;
        }

        @Override
        public boolean canWrite() {
            // Any one of the three flags counts here, with no grant check; the library needs a
            // write grant, and then accepts a delete flag, a create flag only on a directory, or a
            // write flag only on a document that has a MIME type.
            long flags = queryLong(DocumentsContract.Document.COLUMN_FLAGS);
            return (flags & (DocumentsContract.Document.FLAG_SUPPORTS_WRITE | DocumentsContract.Document.FLAG_SUPPORTS_DELETE
                    | DocumentsContract.Document.FLAG_DIR_SUPPORTS_CREATE)) != 0;
        }

        @Override
        public boolean exists() {
            return queryString(DocumentsContract.Document.COLUMN_DOCUMENT_ID) != null;
        }

        @Override
        public boolean delete() {
            try {
                return DocumentsContract.deleteDocument(mContext.getContentResolver(), mUri);
            } catch (Exception e) {
                return false;
            }
        }

        @Override
        public boolean renameTo(String displayName) {
            try {
                // This is also tried for a document from fromSingleUri, whereas the library's
                // single-document class throws UnsupportedOperationException from renameTo.
                Uri result = DocumentsContract.renameDocument(mContext.getContentResolver(), mUri, displayName);
                if (result != null) {
                    mUri = result;
                    return true;
                }
            } catch (Exception ignored) {
            }
            return false;
        }

        @Override
        public DocumentFile[] listFiles() {
            List<DocumentFile> results = new ArrayList<>();
            // A document from fromSingleUri gets an empty array here, whereas the library's
            // single-document class throws UnsupportedOperationException from listFiles.
            if (!mTree) return new DocumentFile[0];
            ContentResolver resolver = mContext.getContentResolver();
            Uri children = DocumentsContract.buildChildDocumentsUriUsingTree(mUri, DocumentsContract.getDocumentId(mUri));
            try (Cursor c = resolver.query(children, new String[]{DocumentsContract.Document.COLUMN_DOCUMENT_ID}, null, null, null)) {
                while (c != null && c.moveToNext()) {
                    results.add(new ProviderDocumentFile(this, mContext,
                            DocumentsContract.buildDocumentUriUsingTree(mUri, c.getString(0)), true));
                }
            } catch (Exception ignored) {
            }
            return results.toArray(new DocumentFile[0]);
        }

        @Override
        public DocumentFile createFile(String mimeType, String displayName) {
            return create(mimeType, displayName);
        }

        @Override
        public DocumentFile createDirectory(String displayName) {
            return create(DocumentsContract.Document.MIME_TYPE_DIR, displayName);
        }

        private DocumentFile create(String mimeType, String displayName) {
            if (!mTree) throw new UnsupportedOperationException();
            try {
                Uri result = DocumentsContract.createDocument(mContext.getContentResolver(), mUri, mimeType, displayName);
                return result == null ? null : new ProviderDocumentFile(this, mContext, result, true);
            } catch (Exception e) {
                return null;
            }
        }
    }
}
