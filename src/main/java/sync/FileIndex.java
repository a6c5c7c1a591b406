/*
 * Holds one file's sync timestamps: the server's modified time and the time it was last synced.
 * Each entry round-trips through a flat JSON object with the keys name, modified and synced.
 * toJson returns null until both timestamps are non-zero, so an entry that was never fully synced
 * is left out when the index is saved.
 */
package sync;

import app.log.Log2;

import org.json.JSONException;
import org.json.JSONObject;

public class FileIndex {

	public final String name;
	public long remoteModified; // server-modified
	public long lastSynced;

	public static FileIndex fromJson(JSONObject textObj) {
		return new FileIndex(textObj.optString("name"), textObj.optLong("modified", 0), textObj.optLong("synced", 0));
	}

	public JSONObject toJson() {
		// A zero in either field means the sync is incomplete, so null is returned and the caller
		// skips the entry.
		if (remoteModified == 0 || lastSynced == 0) return null;
		JSONObject json = new JSONObject();
		try {
			json.put("name", name);
			json.put("modified", remoteModified);
			json.put("synced", lastSynced);
		} catch (JSONException e) {
			Log2.logError(e);
		}
		return json;
	}

	public FileIndex(String filePath) {
		this.name = filePath;
	}
	public FileIndex(String filePath, long remoteModified, long lastSynced) {
		this.name = filePath;
		this.remoteModified = remoteModified;
		this.lastSynced = lastSynced;
	}
	
	public long getLastSynced() {
		return lastSynced;
	}
	public String getName() {
		return name;
	}
	public void setRemoteModified(long lastModified) {
		this.remoteModified = lastModified;
	}
	public void updateLastSynced(long lastSyncedFactory) {
		// This keeps lastSynced from falling behind the server's time. For example, with
		// remoteModified 5000 and an argument of 4000, lastSynced becomes 5000.
		this.lastSynced = Math.max(remoteModified, lastSyncedFactory);
	}

	@Override
	public String toString() {
		return "SyncingFileIndex{" +
				"fileName='" + name + '\'' +
				", remoteModified=" + remoteModified +
				", lastSynced=" + lastSynced +
				'}';
	}

}
