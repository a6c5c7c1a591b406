/*
 * Serves as the "adrules" backup section. Export asks the WebFilterManager for a JSON object built
 * with the stored flags and returns it as UTF-8 Base64, while import decodes the Base64 back to
 * JSON text and hands it to restoreFromJson.
 */
package app.backup;

import android.text.TextUtils;
import android.util.Base64;

import app.script.AppConstants;
import app.log.Log2;
import webfilter.WebFilterManager;

import org.json.JSONObject;

/**
 * Backup filter rules.
 */

public class AdRulesBackup implements BackupSection {

    public final WebFilterManager manager;
    /**
     * Passed unchanged to exportToJson; BackupManager gives -1 for a full export or import and
     * 30720 for a share export.
     */
    public final int flags;

    public AdRulesBackup(WebFilterManager manager, int flags) {
        this.manager = manager;
        this.flags = flags;
    }

    @Override
    public String exportData() {
        if (manager == null) {
            return null;
        }
        JSONObject jsonObject = manager.exportToJson(flags);
        // An empty rule object yields null rather than Base64 of "{}"; BackupManager.encodeValue
        // turns null into an empty value.
        if (jsonObject.length() <= 0) {
            return null;
        }
        String result = jsonObject.toString().trim();
        return new String(Base64.encode(result.getBytes(AppConstants.UTF8_CHARSET), Base64.DEFAULT), AppConstants.UTF8_CHARSET);
    }

    @Override
    public boolean importData(String base64Value) {
        try {
            String jsonValue = new String(Base64.decode(base64Value, Base64.DEFAULT), AppConstants.UTF8_CHARSET);
            if (!TextUtils.isEmpty(jsonValue)) {
                if (manager.restoreFromJson(jsonValue)) {
                    return true;
                }
            }
        } catch (Exception e) {
            // Decode, charset and restore failures are logged and reported as false, so importAll
            // goes on to the next section.
            Log2.logInfo(e);
        }

        return false;
    }

    @Override
    public String getKey() {
        return "adrules";
    }
}
