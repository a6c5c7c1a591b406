package app.backup2;

import android.content.Context;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.configstore.ConfigStoreApi;
import app.lock.data.AppDataSource;
import app.log.Log2;
import app.scripts.ScriptStore;
import app.settings2.AppSettings;
import app.settings2.PreferenceStore;
import webfilter.WebFilterManager;

/**
 * Backs up the browser's settings as one JSON object in "settings.txt" (the preference values of
 * PreferenceStore.exportToJson) and writes them back on restore. Both restore modes replace the
 * values the file holds; settings the file lacks keep their current values.
 */
public class SettingsBackup implements BackupTask {

    public static final String FILE_NAME = "settings.txt";

    public final Context context;
    public final PreferenceStore prefs;
    public final AppDataSource dataSource;
    public final WebFilterManager filterManager;
    public final ScriptStore scriptStore;
    public final ConfigStoreApi configStore;

    public SettingsBackup(Context context, PreferenceStore prefs, AppDataSource dataSource,
                          WebFilterManager filterManager, ScriptStore scriptStore, ConfigStoreApi configStore) {
        this.context = context;
        this.prefs = prefs;
        this.dataSource = dataSource;
        this.filterManager = filterManager;
        this.scriptStore = scriptStore;
        this.configStore = configStore;
    }

    @Override
    public List<ExportedFile> collectEntries(BackupWorkspace workspace) {
        File file = workspace.resolveFile(FILE_NAME);
        if (file == null) return Collections.emptyList();
        List<ExportedFile> exports = new ArrayList<>();
        try (BufferedWriter writer = new BufferedWriter(new FileWriter(file))) {
            writer.write(prefs.exportToJson(false).toString());
            writer.newLine();
            exports.add(new ExportedFile(file));
        } catch (IOException error) {
            Log2.logError(error);
        }
        return exports;
    }

    @Override
    public void applyEntries(BackupWorkspace workspace, int restoreMode) {
        File file = workspace.resolveFile(FILE_NAME);
        if (file == null || !file.isFile()) return;
        StringBuilder content = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line;
            while ((line = reader.readLine()) != null) {
                content.append(line).append('\n');
            }
        } catch (IOException error) {
            Log2.logError(error);
            return;
        }
        String text = content.toString().trim();
        if (text.isEmpty()) return;
        try {
            prefs.importFromJson(new JSONObject(text));
            AppSettings.getInstance().setSettingsChanged(true).setPreferencesChanged(true);
        } catch (JSONException error) {
            Log2.logError(error);
        }
    }
}
