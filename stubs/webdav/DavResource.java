// Stand-in for Sardine's DavResource (com.thegrizzlylabs.sardineandroid.DavResource): one entry of a
// WebDAV listing, its path on the server and its creation and modification times.
package webdav;

import java.util.Date;

public class DavResource {
    private final String href;
    private final Date creation;
    private final Date modified;
    private final long contentLength;
    private final boolean directory;

    public DavResource(String href, Date creation, Date modified, long contentLength, boolean directory) {
        this.href = href;
        this.creation = creation;
        this.modified = modified;
        this.contentLength = contentLength;
        this.directory = directory;
    }

    /** The decoded path of the entry, e.g. "/dav/Via/bookmarks.txt". */
    public String getHref() {
        // Sardine's getHref returns a java.net.URI; this stub returns the decoded path string, as
        // Sardine's getPath does.
        return href;
    }

    public Date getCreation() {
        return creation;
    }

    public Date getModified() {
        return modified;
    }

    public long getContentLength() {
        return contentLength;
    }

    public boolean isDirectory() {
        return directory;
    }

    @Override
    public String toString() {
        return href;
    }
}
