/*
 * Contract for the storage layer that lists offline pages and deletes them.
 */
package files;

import java.util.List;

import model2.OfflinePage;

public interface FileSource {

    boolean deleteFile(OfflinePage file);

    List<OfflinePage> getFiles();

}
