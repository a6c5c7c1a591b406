// Stand-in for Sardine's client interface (com.thegrizzlylabs.sardineandroid.Sardine): the WebDAV
// requests the sync storage makes.
package webdav;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public interface WebDavClient {
    /** The entry itself and its direct children (PROPFIND, depth 1). */
    List<DavResource> list(String url) throws IOException;

    boolean exists(String url) throws IOException;

    InputStream get(String url) throws IOException;

    /**
     * Sardine names this put(url, file, contentType).
     */
    void upload(String url, File file, String contentType) throws IOException;

    void createDirectory(String url) throws IOException;
}
