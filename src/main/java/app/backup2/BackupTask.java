package app.backup2;

import java.util.List;

/**
 * Interface for backup and restore operations. Implementers provide file content exporters and receivers for specific
 * data.
 */
public interface BackupTask {
	/** Exports the data to the file directory and returns a list of files to be saved in the backup. */
	List<ExportedFile> collectEntries(BackupWorkspace workspace);

	/** Applies the entry files to the actual data as a backup restore operation. */
	void applyEntries(BackupWorkspace workspace, int importedFrom);
}
