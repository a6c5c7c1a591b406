/*
 * Opens a FileSink for a URI string, failing with FileNotFoundException.
 */
package filestore;

import java.io.FileNotFoundException;

public interface FileSinkFactory {
    FileSink open(String uri) throws FileNotFoundException;
}
