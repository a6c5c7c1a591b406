/*
 * Backs up the config store under "conf". Export turns each CacheEntry from exportAll into JSON
 * with ConfigCodec, nests it under its key in one object and Base64-encodes the text. Import
 * decodes, rebuilds a map with ConfigCodec.fromJson and hands the whole map to importAll, whose
 * result becomes the return value.
 */
package app.backup;

import android.util.Base64;

import app.script.AppConstants;
import configdata.CacheEntry;
import configdata.ConfigCodec;
import app.configstore.ConfigStoreApi;
import app.log.Log2;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * Config data backup.
 */

public class ConfigBackup implements BackupSection {

    public final ConfigStoreApi configStore;

    public ConfigBackup(ConfigStoreApi configStore) {
        this.configStore = configStore;
    }

    @Override
    public String exportData() {
        try {
            Map<String, CacheEntry> entryMap = configStore.exportAll();
            JSONObject jsonObject = new JSONObject();
            for (Map.Entry<String, CacheEntry> entry : entryMap.entrySet()) {
                // Entries with a null or empty key are left out, because a JSON field name needs
                // text.
                if (entry.getKey() != null && !entry.getKey().isEmpty()) {
                    JSONObject entryJson = ConfigCodec.toJson(entry.getValue());
                    jsonObject.put(entry.getKey(), entryJson);
                }
            }
            String result = jsonObject.toString().trim();
            return new String(Base64.encode(result.getBytes(AppConstants.UTF8_CHARSET), Base64.DEFAULT), AppConstants.UTF8_CHARSET);
        } catch (Exception e) {
            Log2.logInfo(e);
        }

        // Returns null rather than "" on failure; encodeValue turns either one into an empty
        // value.
        return null;
    }

    @Override
    public boolean importData(String base64Value) {
        try {
            String result = new String(Base64.decode(base64Value, Base64.DEFAULT), AppConstants.UTF8_NAME);
            JSONObject jsonObject = new JSONObject(result);
            Iterator<String> keys = jsonObject.keys();
            Map<String,CacheEntry> entryMap = new HashMap<>();
            while (keys.hasNext()) {
                String key = keys.next();
                // optJSONObject gives null when a value is not a JSON object, and that null is
                // passed directly to ConfigCodec.fromJson.
                CacheEntry entry = ConfigCodec.fromJson(jsonObject.optJSONObject(key));
                entryMap.put(key, entry);
            }
            return configStore.importAll(entryMap);
        } catch (Exception e) {
            Log2.logInfo(e);
        }

        return false;
    }

    @Override
    public String getKey() {
        return "conf";
    }
}
