/*
 * A plain record of one listed server entry: its relative name and a timestamp stored in two
 * fields.
 */
package sync;

public class FileInfo {

	public long modified;
	public long synced;
	public String name;

	public FileInfo(String name, long lastModified, long lastSynced) {
		this.name = name;
		this.modified = lastModified;
		this.synced = lastSynced;
	}

	public long getModified() {
		return modified;
	}
	public String getName() {
		return name;
	}
	
}
