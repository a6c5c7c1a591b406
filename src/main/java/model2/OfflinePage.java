/*
 * Describes a saved file by its URI, name, MIME type, modification time and size. Neither
 * constructor sets size, so it stays 0 until setSize is called, and toString leaves it out.
 */
package model2;

import android.net.Uri;

public class OfflinePage {
    public Uri fileUri;
    public String name;
    public String mimeType;
    public long lastModified;
    public long size;

    public OfflinePage(Uri fileUri) {
        this(fileUri, null, null, 0);
    }

    public OfflinePage(Uri fileUri, String name, String mimeType, long lastModified) {
        this.fileUri = fileUri;
        this.name = name;
        this.mimeType = mimeType;
        this.lastModified = lastModified;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    /**
     * Exact, case-sensitive match, so a type with parameters such as "; charset" does not count.
     */
    public boolean isPdf() { return "application/pdf".equals(this.mimeType); }

    /**
     * Needs a non-null fileUri, since toString is called on it directly.
     */
    public String getUriString() {
        return this.fileUri.toString();
    }

    public long getSize() {
        return size;
    }

    public String getName() {
        return name;
    }

    public String getMimeType() {
        return mimeType;
    }

    public long getLastModified() {
        return lastModified;
    }

    public Uri getFileUri() {
        return fileUri;
    }

    @Override
    public String toString() {
        return "OfflinePage{" +
                "fileUri=" + fileUri +
                ", name='" + name + '\'' +
                ", mimeType='" + mimeType + '\'' +
                ", lastModified=" + lastModified +
                '}';
    }
}
