/*
 * Backs up the stored settings profiles under "kvdata" as Base64 of a JSON array of SettingsData.
 * Export marks the profile whose id matches the current settings id with flag 1. Import clears
 * that mark, inserts a flagged type-1 profile to get its new id and makes that id current, then
 * saves the whole list with saveAll, whose result is returned.
 */
package app.backup;

import android.util.Base64;

import app.script.AppConstants;
import app.lock.data.AppDataSource;
import app.log.Log2;
import app.settings.data.SettingsData;
import app.settings2.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Key value database data backup
 */

public class KvDataBackup implements BackupSection {

    public final AppDataSource kvStore;
    public final PreferenceStore settings;

    public KvDataBackup(AppDataSource kvStore, PreferenceStore settings) {
        this.kvStore = kvStore;
        this.settings = settings;
    }

    @Override
    public String exportData() {
        try {
            int curId = settings.getCurrentSettingsId();

            List<SettingsData> list = kvStore.getSettings().getAll();
            JSONArray array = new JSONArray();
            for (SettingsData data : list) {
                if (data.getId() == curId) {
                    // Sets the flag on the object returned by getAll before it is serialized;
                    // other profiles keep whatever flag they already had.
                    data.setFlag(1);
                }
                JSONObject json = data.toJson();
                array.put(json);
            }

            String result = array.toString().trim();
            return new String(Base64.encode(result.getBytes(AppConstants.UTF8_CHARSET), Base64.DEFAULT), AppConstants.UTF8_CHARSET);
        } catch (Exception e) {
            Log2.logInfo(e);
        }

        return "";
    }

    @Override
    public boolean importData(String base64Data) {
        try {
            String kvData = new String(Base64.decode(base64Data, Base64.DEFAULT), AppConstants.UTF8_NAME);
            JSONArray jsonArray = new JSONArray(kvData);
            List<SettingsData> list = new ArrayList<>();
            int len = jsonArray.length();
            for (int i = 0 ; i < len ; i++) {
                SettingsData data = SettingsData.fromJson(jsonArray.getJSONObject(i));
                if (data != null) {
                    // A flag of 1 is reset to 0 before saving, so the marker exists only inside
                    // the backup text.
                    if (data.getFlag() == 1) {
                        data.setFlag(0);
                        if (data.getType() == 1) {
                            int curId = kvStore.getSettings().insert(data);
                            // The id from insert is used only when it is positive; otherwise the
                            // current settings id stays as it was.
                            if (curId > 0) {
                                settings.setCurrentSettingsId(curId);
                            }
                        }
                    }
                    // Every parsed profile, flagged or not, goes into the list; entries for which
                    // fromJson returns null are skipped.
                    list.add(data);
                }
            }
            // getJSONObject throws on an element that is not an object, which aborts the whole
            // import with false.
            return kvStore.getSettings().saveAll(list);
        } catch (Exception e) {
            Log2.logInfo(e);
        }

        return false;
    }

    @Override
    public String getKey() {
        return "kvdata";
    }
}
