/*
 * Contract for listing, searching and removing offline pages, optionally from a cache.
 */
package files;

import java.util.List;

import model2.OfflinePage;

public interface FileRepository {

    boolean removeFile(OfflinePage file);

    List<OfflinePage> getFiles(boolean useCache);

    List<OfflinePage> searchFiles(String query);

}
