/*
 * Abstracts a remote file store, with local temp copies per path, remote timestamps, upload and
 * download, and a persisted per-path sync index.
 */
package sync;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public interface FileStorage {
	File getTempFile(String path, boolean remote) throws IOException;
	long getRemoteModified(String path) throws IOException;
	long getLastSynced(String path);
	void upload(String path, File file, String desc) throws IOException;
	void saveIndex();
	boolean deleteTempDirectory();
	void delete(String path, boolean remote) throws IOException;
	String getPath();
	InputStream download(String path) throws IOException;
}
