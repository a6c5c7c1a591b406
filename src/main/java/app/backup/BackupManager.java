/*
 * Collects every BackupSection into one map keyed by section key for export, and routes a parsed
 * JSON object back through the same sections for import. exportAll picks its sections and their
 * options from encodeUri: a full backup has all seven sections, while a URI-encoded share covers
 * only rules, bookmarks, settings and scripts, with each value URL-encoded. importAll always
 * builds all seven sections in full mode and counts how many accept their data. Each section owns
 * its own text format, and this class only moves strings by key.
 */
package app.backup;

import app.bookmark2.BookmarkStore2;
import app.script.AppConstants;
import app.configstore.ConfigStoreApi;
import app.log.Log2;
import app.lock.data.AppDataSource;
import app.scripts.ScriptStore;
import app.settings2.PreferenceStore;
import webfilter.WebFilterManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Export and import data.
 */

public class BackupManager {

    /**
     * Null or empty input becomes "", so a section that returns null still gets its key with an
     * empty value; when encodeUri is set, the Base64 text is URL-encoded as UTF-8.
     */
    public static String encodeValue(String value, boolean encodeUri) {
        if (value == null || value.isEmpty()) {
            return "";
        }

        if (!encodeUri) {
            return value;
        }

        try {
            return URLEncoder.encode(value, AppConstants.UTF8_NAME);
        } catch (UnsupportedEncodingException e) {
            Log2.logInfo(e);
        }

        // Reached only if UTF-8 is reported as unsupported.
        return "";
    }

    /**
     * 从共享中导出数据
     * @param encodeUri 是否启用URI编码
     */
    public static Map<String, String> exportAll(PreferenceStore settings, AppDataSource kvStore,
                                                ConfigStoreApi configStore,
                                                WebFilterManager manager, ScriptStore scripts,
                                                BookmarkStore2 bookmarkStore,
                                                boolean encodeUri) {
        List<BackupSection> sections = new ArrayList<>();

        // -1 is the flag value used for a full rule export.
        int filterFlags = -1;
        if (encodeUri) {
            // export only a subset of the filter rules
            filterFlags = 30720;
        }

        // Sections are built in a fixed order, but the order of the result does not follow it
        // because HashMap keeps no insertion order.
        sections.add(new AdRulesBackup(manager, filterFlags));
        sections.add(new BookmarkBackup(bookmarkStore));
        // In share mode encodeUri also serves as SettingsBackup's forExport and as ScriptBackup's
        // skipScripts, so scripts are exported as an empty value.
        sections.add(new SettingsBackup(settings, encodeUri));
        sections.add(new ScriptBackup(scripts, encodeUri));

        if (!encodeUri) {
            sections.add(new FavoriteBackup(kvStore));
            sections.add(new KvDataBackup(kvStore, settings));
            sections.add(new ConfigBackup(configStore));
        }

        Map<String, String> values = new HashMap<>();
        for (BackupSection section : sections) {
            if (section.getKey() != null) {
                // Section keys must differ, or a later section overwrites an earlier one's value.
                values.put(section.getKey(), encodeValue(section.exportData(), encodeUri));
            }
        }

        return values;
    }

    public static boolean importAll(PreferenceStore settings, AppDataSource kvStore,
                                    ConfigStoreApi configStore,
                                    WebFilterManager manager, ScriptStore scripts,
                                    BookmarkStore2 bookmarkStore, String backupData) {
        if (backupData == null || backupData.isEmpty()) {
            return false;
        }


        JSONObject allData = null;
        try {
            // backupData must be one JSON object whose field names match the section keys; a parse
            // failure is logged and the import ends with false.
            allData = new JSONObject(backupData);
        } catch (Exception e) {
            Log2.logError(e);
        }

        if (allData == null) {
            return false;
        }

        List<BackupSection> sections = new ArrayList<>();
        sections.add(new AdRulesBackup(manager, -1));
        sections.add(new BookmarkBackup(bookmarkStore));
        sections.add(new SettingsBackup(settings, false));
        sections.add(new ScriptBackup(scripts, false));
        sections.add(new FavoriteBackup(kvStore));
        sections.add(new KvDataBackup(kvStore, settings));
        sections.add(new ConfigBackup(configStore));

        int r = 0;
        for (BackupSection section : sections) {
            if (section.getKey() != null) {
                // optString gives "" for a missing key, so absent sections are skipped instead of
                // being imported with no data.
                String switchData = allData.optString(section.getKey());
                if (!switchData.isEmpty()) {
                    if (section.importData(switchData)) {
                        r++;
                    }
                }
            }
        }

        // True when at least one section imported; for example, bookmarks succeeding while
        // settings fail still returns true.
        return r > 0;
    }

}
