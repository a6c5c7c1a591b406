/*
 * Packs selected app data into a zip stream, and unpacks a zip stream to write that data back.
 * Both directions create a fresh UUID-named directory under the cache "backup" folder through
 * prepareTempFile and wrap it as a BackupDirectory workspace. The workspace is handed to a list of
 * BackupTask objects. Backup collects each task's exported files and adds them to the archive,
 * while restore extracts the archive first and then lets each task apply its entries. Failures are
 * logged and reported as false rather than rethrown.
 */
package app.backup2;

import android.content.Context;

import androidx.annotation.NonNull;

import app.files.CacheFiles;
import app.files.ZipArchiver;
import app.files.ZipExtractor;
import app.lock.data.AppDataSource;
import app.log.Log2;
import app.bookmark2.BookmarkStore2;
import app.configstore.ConfigStoreApi;
import app.settings2.PreferenceStore;
import app.scripts.ScriptStore;
import app.util3.IoUtils;
import webfilter.WebFilterManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

@SuppressWarnings({"WeakerAccess", "JavaDoc"})
public class BackupManager {

	public final Context context;
	public final PreferenceStore prefs;
	public final AppDataSource dataSource;
	public final WebFilterManager storage;
	public final ScriptStore fileStore;
	public final ConfigStoreApi resources;
	public final BookmarkStore2 cache;
	public final String tempDirectory;

	public BackupManager(
		@NonNull Context context,
		@NonNull PreferenceStore prefs,
		@NonNull AppDataSource dataSource,
		@NonNull WebFilterManager storage,
		@NonNull ScriptStore fileStore,
		@NonNull ConfigStoreApi resources,
		@NonNull BookmarkStore2 cache
	) {
		this.context = context;
		this.tempDirectory = CacheFiles.getCacheDirPath(context, "backup");
		this.prefs = prefs;
		this.dataSource = dataSource;
		this.storage = storage;
		this.fileStore = fileStore;
		this.resources = resources;
		this.cache = cache;
	}

	public boolean restore(InputStream zipped) {
		try {
			// A random UUID name gives each call its own extraction directory under tempDirectory.
			File targetDir = prepareTempFile(UUID.randomUUID().toString());
			ZipExtractor zipExtractor = new ZipExtractor(zipped);

			zipExtractor.extractTo(targetDir);
			Log2.logTrace("unzip done: %s", targetDir);

			// All four tasks run on every restore, whatever was selected at backup time. Each
			// receives the same workspace and 0 as importedFrom.
			List<BackupTask> tasks = new ArrayList<>();
			tasks.add(new BookmarkBackup(cache));
			tasks.add(new FavoritesBackup(dataSource));
			tasks.add(new HistoryBackup(dataSource));
			tasks.add(new SettingsBackup(context, prefs, dataSource, storage, fileStore, resources));

			BackupWorkspace directory = new BackupDirectory(targetDir);

			for (BackupTask task : tasks) {
				task.applyEntries(directory, 0);
			}

			return true;
		} catch (IOException e) {
			e.printStackTrace();
			Log2.logError(e);
			return false;
		} finally {
			IoUtils.closeQuietly(null);
		}
	}

	/** Prepares a directory with the given name in {@link app.backup2.BackupManager#tempDirectory}, deleting a plain
	 * file of that name first if one exists.
	 *
	 * @param name The unique name of the directory, for example a UUID.
	 * @return The directory.
	 * @throws NullPointerException If the temp directory is not set (null or empty).
	 * @throws IOException If deleting the existing file or creating the directory fails.
	 */
	public final File prepareTempFile(String name) throws IOException {
		// Without a base path, new File would resolve the name against the working directory, so
		// this fails early instead.
		if (this.tempDirectory == null || this.tempDirectory.isEmpty()) {
			throw new NullPointerException("tempDirectory == null || tempDirectory.isEmpty()");
		}

		File file = new File(this.tempDirectory, name);

		// A plain file with this name would make mkdirs fail, so it is removed first. An existing
		// directory is reused as it is.
		if (file.isFile()) {
			if (!file.delete()) {
				throw new IOException("Cannot delete file " + file.getAbsolutePath());
			}
		}

		// Prepare the output directory
		if (!file.exists()) {
			if (!file.mkdirs()) {
				throw new IOException("Cannot make directories for " + file.getAbsolutePath());
			}
		}

		return file;
	}

	public boolean backup(@NonNull OutputStream zipped, int selectedBackup) {
		// selectedBackup is a bit mask: 1 settings, 2 bookmarks, 4 favorites, 8 history. Zero
		// selects nothing and returns false before any directory or archive is made.
		if (selectedBackup == 0) {
			return false;
		}

		try {
			File outputDir = prepareTempFile(UUID.randomUUID().toString());
			List<BackupTask> tasks = new ArrayList<>();
			List<ExportedFile> fileList = new ArrayList<>();

			ZipArchiver zipArchiver = new ZipArchiver(zipped);
			zipArchiver.open();

			if ((selectedBackup & 2) == 2) {
				tasks.add(new BookmarkBackup(cache));
			}

			if ((selectedBackup & 4) == 4) {
				tasks.add(new FavoritesBackup(dataSource));
			}

			if ((selectedBackup & 8) == 8) {
				tasks.add(new HistoryBackup(dataSource));
			}

			if ((selectedBackup & 1) == 1) {
				tasks.add(new SettingsBackup(context, prefs, dataSource, storage, fileStore, resources));
			}

			// All parts selected
			if (selectedBackup == 15) {
				tasks.add(new LegacyDataBackup(prefs, dataSource, resources, storage, fileStore, cache, false));
			}

			// A nonzero mask with no known bits, such as 16, leaves this empty. The archive is
			// closed and the call still counts as success.
			if (tasks.isEmpty()) {
				IoUtils.closeQuietly(zipArchiver);
				return true;
			}

			BackupWorkspace directory = new BackupDirectory(outputDir);

			for (BackupTask task : tasks) {
				fileList.addAll(task.collectEntries(directory));
			}

			if (fileList.isEmpty()) {
				IoUtils.closeQuietly(zipArchiver);
				return true;
			}

			// Each exported file is written under its own name as the zip entry path, in task
			// order.
			for (ExportedFile f : fileList) {
				zipArchiver.addFile(f.getFile(), f.getName());
			}
			zipArchiver.close();

			return true;
		} catch (Exception e) {
			e.printStackTrace();
			Log2.logError(e);
			return false;
		} finally {
			IoUtils.closeQuietly(null);
		}
	}

	public boolean backupToFile(File zipOutput, int selected) {
		try {
			// Opening the FileOutputStream can throw, which is caught below and reported as false.
			return backup(new FileOutputStream(zipOutput), selected);
		} catch (Exception e) {
			Log2.logError(e);
			return false;
		} finally {
			IoUtils.closeQuietly(null);
		}
	}

}
