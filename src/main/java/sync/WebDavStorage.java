/*
 * Implements FileStorage against a WebDAV server through an OkHttp client that adds basic or
 * digest authentication. The constructor loads the on-disk index of FileIndex entries first, then
 * builds the client and normalizes the remote folder path. Each remote path has a local copy in
 * the temp directory, named from its MD5. upload and download refresh that copy, and upload uses
 * it to skip sending content that has not changed. getRemoteModified and upload update the
 * in-memory index, which reaches disk only when saveIndex is called. Server paths are resolved by
 * joinPath against baseUrl.
 */
package sync;

import app.files.CacheFiles;
import app.files.TextEncoding;
import app.log.Log2;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import webdav.DavResource;
import webdav.WebDavClient;
import webdavimpl.WebDavClientImpl;
import digest.DigestAuthInterceptor;
import auth.BasicAuthInterceptor;
import auth.Credentials;
import okhttp3.OkHttpClient;

public class WebDavStorage implements FileStorage {

	public final String id;
	public final String baseUrl;
	public final String path;
	public final String tempDirectory;
	public final WebDavClient client;
	/**
	 * Keyed by the path string passed to the public methods. It is a plain HashMap with no
	 * synchronization.
	 */
	public final Map<String, FileIndex> fileIndexes;
	public WebDavStorage(String id, WebDavConfig webDavConfig, String tempDirectory) {
		Objects.requireNonNull(id, "id == null");
		Objects.requireNonNull(webDavConfig, "webDavConfig == null");
		Objects.requireNonNull(tempDirectory, "tempDirectory == null");
		this.id = id;
		this.tempDirectory = tempDirectory;
		fileIndexes = new HashMap<>();
		// This only needs tempDirectory and fileIndexes, which is why both are assigned before
		// this call.
		loadIndex();
		OkHttpClient.Builder builder = new OkHttpClient.Builder();
		Credentials credentials = new Credentials(webDavConfig.getUser(), webDavConfig.getPass());
		if (webDavConfig.isDigestAuth()) {
			// Digest mode wraps the basic interceptor together with a concurrent map, and only one
			// interceptor is added either way.
			DigestAuthInterceptor interceptor = new DigestAuthInterceptor(new BasicAuthInterceptor(credentials), new ConcurrentHashMap<>());
			builder.addInterceptor(interceptor);
		} else {
			BasicAuthInterceptor interceptor = new BasicAuthInterceptor(credentials);
			builder.addInterceptor(interceptor);
		}
		client = new WebDavClientImpl(builder.build());
		baseUrl = webDavConfig.getUrl();
		// The saved path, or "/Via" when none was saved.
		String result = webDavConfig.getPath() == null || webDavConfig.getPath().isEmpty() ? "/Via" : webDavConfig.getPath();
		// One leading slash is dropped and a trailing one is added. For example, the default /Via
		// becomes Via/, and a bare / becomes an empty string.
		if (result.charAt(0) == '/') {
			result = result.substring(1);
		}
		if (result.length() > 0 && result.charAt(result.length() - 1) != '/') {
			result = result + '/';
		}
		this.path = result;
	}

	@Override
	public File getTempFile(String path, boolean remote) throws IOException {
		requireNonEmpty(path);
		// The MD5 gives a flat file name for any path, and the suffix keeps the server copy and
		// the local copy of the same path apart.
		String name = TextEncoding.md5(path) + (remote ? "-1" : "-0");	// -1 server, -0 local
		File file = new File(tempDirectory, name);
		if (!CacheFiles.ensureDirectory(file.getParentFile())) {
			throw new IOException("Cannot create temp directory");
		}
		return file;
	}

	@Override
	public long getRemoteModified(String path) throws IOException {
		requireNonEmpty(path);
		// The listing is matched by exact name, so a listed entry that keeps a base-path prefix
		// not stripped by listFiles makes this return 0.
		List<FileInfo> fileInfoList = listFiles(path);
		for (FileInfo fileInfo : fileInfoList) {
			if (path.equals(fileInfo.getName())) {
				FileIndex fileIndex = getIndex(fileInfo.getName());
				// obtain the latest version from cloud
				fileIndex.setRemoteModified(fileInfo.getModified());
				return fileInfo.getModified();
			}
		}
		// file does not exist on server
		return 0;
	}

	@Override
	public long getLastSynced(String path) {
		requireNonEmpty(path);
		FileIndex index = getIndex(path);
		return index.getLastSynced();
	}

	/**
	 * create missing directories automatically
	 * upload file to server
	 */
	@Override
	public void upload(String path, File localFile, String mimeType) throws IOException {
		requireNonEmpty(path);
		Objects.requireNonNull(localFile, "file == null");
		if (!localFile.exists()) {
			throw new FileNotFoundException("File not found at " + localFile.getAbsolutePath());
		}
		File cachedFile = getTempFile(path, true);
		// A cached copy of the last uploaded content exists, and compareFiles returns -1 for it.
		// Nothing is sent in that case, and only lastSynced advances.
		if (cachedFile.isFile() && CacheFiles.compareFiles(cachedFile, localFile) == -1) {
			// file content not changed
			Log2.logTrace("no diff for %s", path);
			getIndex(path).updateLastSynced(System.currentTimeMillis());
			return;
		}
		// Missing folders must exist before the PUT, because each prefix up to a slash is created
		// one by one.
		createParentDirectories(path);
		String url = joinPath(baseUrl, path);
		Log2.logTrace("put: %s", url);
		if (mimeType == null) {
			mimeType = "application/octet-stream";
		}
		client.upload(url, localFile, mimeType);
		// The cache is refreshed only after a successful upload, so a failed PUT leaves the old
		// copy to compare against next time.
		CacheFiles.copyFile(localFile, getTempFile(path, true));
		FileIndex index = getIndex(path);
		// This makes a second server round trip, which fetches the server's own timestamp rather
		// than the local clock.
		index.setRemoteModified(getRemoteModified(path));
		index.updateLastSynced(System.currentTimeMillis());
	}

	@Override
	public void saveIndex() {
		try {
			// The file is rewritten from scratch, so entries that toJson drops are removed from
			// disk.
			BufferedWriter writer = new BufferedWriter(new FileWriter(indexFile()));
			for (FileIndex fileIndex : fileIndexes.values()) {
				JSONObject json = fileIndex.toJson();
				if (json != null) {
					writer.write(json.toString());
					writer.newLine();
				}
			}
			writer.close();
		} catch (IOException e) {
			Log2.logError(e);
		}
	}

	@Override
	public void delete(String name, boolean remote) throws IOException {
		// No server request is made; only the local temp copy for the remote or local side is
		// removed.
		File file = getTempFile(name, remote);
		if (file.isFile()) {
			file.delete();
		}
	}
	@Override
	public InputStream download(String path) throws IOException {
		requireNonEmpty(path);
		// The existence check turns a missing file into FileNotFoundException before any GET is
		// issued.
		if (!client.exists(joinPath(baseUrl, path))) {
			throw new FileNotFoundException("File not found at " + path);
		}
		File cachedFile = getTempFile(path, true);
		BufferedInputStream in = new BufferedInputStream(client.get(joinPath(baseUrl, path)));
		BufferedOutputStream out = null;
		try {
			out = new BufferedOutputStream(new FileOutputStream(cachedFile));
			byte[] buffer = new byte[4096];
			int bytesRead;
			while ((bytesRead = in.read(buffer)) != -1) {
				out.write(buffer, 0, bytesRead);
			}
			out.flush();
			out.close();
			in.close();
		} catch (Throwable throwable) {
			try {
				in.close();
			} catch (Throwable ignored) {
			}
			if (out != null) {
				try {
					out.close();
				} catch (Throwable ignored) {
				}
			}
			throw throwable;
		}
		// The caller reads the cached copy, which also serves later upload comparisons, and must
		// close this stream.
		return new FileInputStream(cachedFile);
	}

	public final void loadIndex() {
		File indexFile = indexFile();
		if (!indexFile.exists()) {
			return;
		}
		try {
			String line;
			BufferedReader reader = new BufferedReader(new FileReader(indexFile));
			while ((line = reader.readLine()) != null) {
				// Blank lines are skipped, and a malformed line is logged without stopping the
				// rest of the load. A later line with the same name replaces an earlier one.
				if (!line.isEmpty()) {
					try {
						JSONObject textObj = new JSONObject(line);
						FileIndex fileIndex = FileIndex.fromJson(textObj);
						fileIndexes.put(fileIndex.getName(), fileIndex);
					} catch (JSONException e) {
						Log2.logError(e);
					}
				}
			}
			reader.close();
		} catch (IOException e) {
			Log2.logError(e);
		}
	}

	/**
	 * Walks each slash-terminated prefix. For example, a/b/c.txt checks a/ and then a/b/, and the
	 * file name itself is never created. A path with no slash, or one that starts with a slash,
	 * creates nothing, because the loop needs an index above 0.
	 */
	public final void createParentDirectories(String path) {
		if (path == null || path.isEmpty()) return;
		int index = path.indexOf('/');
		if (index < 0) return;
		while (index > 0 && index <= path.length()) {
			String directoryPath = path.substring(0, ++index);
			if (!exists(directoryPath)) {
				createDirectory(directoryPath);
			}
			index = path.indexOf('/', index);
		}
	}

	public List<FileInfo> listFiles(String path) throws IOException {
		List<FileInfo> list = new ArrayList<>();
		List<DavResource> davResourceList = client.list(joinPath(baseUrl, path));
		// Finds the path part of the base URL so it can be stripped from each href. For example, a
		// base URL ending in host/dav/ gives /dav/, and href /dav/x.txt becomes x.txt.
		int index = baseUrl.indexOf('/', baseUrl.indexOf("://") + 3);
		String basePath;
		if (index > 0) {
			basePath = baseUrl.substring(index);
		} else {
			basePath = null;
		}
		for (DavResource davResource : davResourceList) {
			String relativePath = davResource.getHref();
			if (basePath != null && relativePath.startsWith(basePath)) { // remove base path
				relativePath = relativePath.substring(basePath.length());
			}
			Date creation = davResource.getCreation();
			Date modified = davResource.getModified();
			// The modified date is preferred whenever present, and the creation date is used only
			// when modified is null.
			if (creation == null || modified != null) {
				creation = modified;
			}
			// Both FileInfo timestamps get the same value, and 0 when the server gives no date.
			FileInfo fileInfo = new FileInfo(relativePath, creation == null ? 0 : creation.getTime(), creation == null ? 0 : creation.getTime());
			list.add(fileInfo);
		}
		return list;
	}
	/**
	 * At most one leading slash is removed, so baseUrl is expected to end in a slash already.
	 */
	public final String joinPath(String baseUrl, String path) {
		if (path == null || path.isEmpty()) {
			return baseUrl;
		}
		if (path.charAt(0) == '/') {
			path = path.substring(1);
		}
		return baseUrl + path;
	}
	/**
	 * Network errors are printed and reported as "does not exist", so callers cannot tell an error
	 * from absence.
	 */
	public boolean exists(String path) {
		requireNonEmpty(path);
		try {
			return client.exists(joinPath(baseUrl, path));
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
	/**
	 * The index file lives next to the temp directory, in its parent, and not inside it.
	 */
	public final File indexFile() {
		File tempDir = new File(tempDirectory);
		CacheFiles.ensureDirectory(tempDir);
		return new File(tempDir.getParentFile(), "timestamp.txt");
	}

	/**
	 * A missing entry is created and stored, so later setters on the returned object persist in
	 * the map.
	 */
	public final FileIndex getIndex(String name) {
		FileIndex fileIndex = fileIndexes.get(name);
		if (fileIndex == null) {
			fileIndex = new FileIndex(name);
			fileIndexes.put(name, fileIndex);
		}
		return fileIndex;
	}
	public void createDirectory(String name) {
		requireNonEmpty(name);
		// A trailing slash is added so the server receives a collection URL.
		if (name.charAt(name.length() - 1) != '/') name += '/';
		try {
			client.createDirectory(joinPath(baseUrl, name));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Both null and empty are rejected with NullPointerException.
	 */
	public final void requireNonEmpty(String path) {
		if (path == null || path.isEmpty()) {
			throw new NullPointerException("text == null || text.isEmpty()");
		}
	}
	@Override
	public boolean deleteTempDirectory() {
		File tempDir = new File(tempDirectory);
		return CacheFiles.deleteRecursively(tempDir);
	}

	@Override
	public String getPath() {
		return path;
	}
}
