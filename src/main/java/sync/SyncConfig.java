/*
 * Holds one sync target: an id, a storage type, a flags bit field and the storage settings, with
 * JSON conversion that encrypts or decrypts credentials through the given key and IV. Bit 0 of
 * flags is the enabled switch, and the 0x70 bits hold a state value that is set and read without
 * touching the other bits.
 */
package sync;

import app.log.Log2;

import org.json.JSONException;
import org.json.JSONObject;

public class SyncConfig {

	public final int type; // storage type
	public int flags;
	public final String id;
	public StorageConfig storageConfig;

	public SyncConfig(SyncConfig other) {
		this(other.getId(), other.getType(), other.getFlags(), other.getStorageConfig());
	}
	public static SyncConfig fromJson(JSONObject json, String credentialKey, String credentialIv) {
		if (json != null && json.length() != 0) {
			String id = json.optString("id");
			int type = json.optInt("type");
			// Only type 1 with a non-empty id and a non-empty config object is accepted, and its
			// config is read as WebDavConfig; anything else yields null.
			if (!id.isEmpty() && type == 1) {
				JSONObject config = json.optJSONObject("config");
				if (config != null && config.length() != 0) {
					int flags = json.optInt("flags");
					WebDavConfig webDavConfig = WebDavConfig.fromJson(config, credentialKey, credentialIv);
					return new SyncConfig(id, type, flags, webDavConfig);
				}
			}
		}
		return null;
	}

	public JSONObject toJson(String credentialKey, String credentialIv) {
		JSONObject json = new JSONObject();
		try {
			json.put("id", id);
			json.put("flags", flags);
			json.put("type", type);
			// The config key is written only for type 1 backed by a WebDavConfig, matching what
			// fromJson can read back.
			if (type == 1) {
				if (storageConfig instanceof WebDavConfig) {
					json.put("config", ((WebDavConfig) storageConfig).toJson(credentialKey, credentialIv));
				}
			}
		} catch (JSONException e) {
			Log2.logFatal(e);
		}
		return json;
	}

	public SyncConfig(String id, int type, int flags, StorageConfig storageConfig) {
		this.id = id;
		this.type = type;
		this.flags = flags;
		this.storageConfig = storageConfig;
	}

	public void setEnabled(boolean enabled) {
		this.flags = enabled ? this.flags | 1 : this.flags & ~1;
	}
	public void setState(int state) {
		// Only bits 0x70 are replaced. For example, flags 0x13 with state 0x25 gives 0x03 | 0x20 =
		// 0x23.
		this.flags = (this.flags & ~0x70) | (state & 0x70);
	}

	//
	// getters
	//
	public boolean isEnabled() {
		return (flags & 1) == 1;
	}
	public int getType() {
		return type;
	}
	public StorageConfig getStorageConfig() {
		return storageConfig;
	}
	public String getId() {
		return id;
	}
	public int getFlags() {
		return flags;
	}
	public int getState() {
		return flags & 0x70;
	}

	@Override
	public String toString() {
		return "SyncingConfig{" +
				"id='" + id + '\'' +
				", type=" + type +
				", flags=" + flags +
				", storageConfig=" + storageConfig +
				'}';
	}
}
