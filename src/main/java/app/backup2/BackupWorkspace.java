/*
 * Lets backup tasks check availability and resolve relative paths to files.
 */
package app.backup2;

import java.io.File;

public interface BackupWorkspace {
	boolean isAvailable();

	File resolveFile(String relativePath);
}
