/*
 * Backs up preferences under "settings". Export Base64-encodes the JSON from
 * PreferenceStore.exportToJson, and import decodes it, passes it to importFromJson and marks
 * settings, favorites and preferences as changed in AppSettings.
 */
package app.backup;

import android.util.Base64;

import app.script.AppConstants;
import app.log.Log2;
import app.settings2.AppSettings;
import app.settings2.PreferenceStore;

import org.json.JSONObject;

/**
 * Settings backup.
 */

public class SettingsBackup implements BackupSection {

    public final PreferenceStore settings;
    /**
     * Passed through to exportToJson; BackupManager sets it for share exports and always clears it
     * on import, where it is not used.
     */
    public final boolean forExport;

    public SettingsBackup(PreferenceStore settings, boolean forExport) {
        this.settings = settings;
        this.forExport = forExport;
    }

    @Override
    public String exportData() {
        try {
            JSONObject settingsJson = settings.exportToJson(forExport);
            String result = settingsJson.toString().trim();
            return new String(Base64.encode(result.getBytes(AppConstants.UTF8_CHARSET), Base64.DEFAULT), AppConstants.UTF8_CHARSET);
        } catch (Exception e) {
            Log2.logInfo(e);
        }

        return "";
    }

    @Override
    public boolean importData(String base64Value) {
        try {
            String jsonValue = new String(Base64.decode(base64Value, Base64.DEFAULT), AppConstants.UTF8_CHARSET);
            if (jsonValue.isEmpty()) {
                return false;
            }

            JSONObject jsonSettings = new JSONObject(jsonValue);
            // Any exception from parsing or from importFromJson is caught below and gives false,
            // in which case the changed flags are not set.
            settings.importFromJson(jsonSettings);

            AppSettings.getInstance().setSettingsChanged(true)
            .setFavoritesChanged(true)
            .setPreferencesChanged(true);
            return true;
        } catch (Exception e) {
            Log2.logInfo(e);
        }
        return false;
    }

    @Override
    public String getKey() {
        return "settings";
    }
}
