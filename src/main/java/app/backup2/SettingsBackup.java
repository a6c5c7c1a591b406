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

import app.backup.AdRulesBackup;
import app.backup.BackupSection;
import app.backup.ConfigBackup;
import app.backup.ScriptBackup;
import app.configstore.ConfigStoreApi;
import app.lock.data.AppDataSource;
import app.log.Log2;
import app.scripts.ScriptStore;
import app.settings2.AppSettings;
import app.settings2.PreferenceStore;
import webfilter.WebFilterManager;

/**
 * Backs up the browser's settings as one JSON object in "settings.txt" (the preference values of
 * PreferenceStore.exportToJson) and writes them back on restore; the ad rules, user scripts and
 * site settings go beside it, one file per backup section ("adrules.txt", "other.txt",
 * "conf.txt"), and are imported back the same way. Both restore modes replace the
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

    /** The parts kept beside the preferences: ad rules, user scripts, site settings. */
    public final List<BackupSection> sections() {
        List<BackupSection> sections = new ArrayList<>();
        sections.add(new AdRulesBackup(filterManager, -1));
        sections.add(new ScriptBackup(scriptStore, false));
        sections.add(new ConfigBackup(configStore));
        return sections;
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
        for (BackupSection section : sections()) {
            String data = section.exportData();
            File part = workspace.resolveFile(section.getKey() + ".txt");
            if (data == null || data.isEmpty() || part == null) continue;
            try (BufferedWriter writer = new BufferedWriter(new FileWriter(part))) {
                writer.write(data);
                exports.add(new ExportedFile(part));
            } catch (IOException error) {
                Log2.logError(error);
            }
        }
        return exports;
    }

    @Override
    public void applyEntries(BackupWorkspace workspace, int restoreMode) {
        for (BackupSection section : sections()) {
            String data = readText(workspace.resolveFile(section.getKey() + ".txt"));
            if (data != null && !data.isEmpty()) {
                section.importData(data);
            }
        }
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

    /** The file's text, or null when it is missing or unreadable. */
    public static String readText(File file) {
        if (file == null || !file.isFile()) return null;
        StringBuilder content = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line;
            while ((line = reader.readLine()) != null) {
                content.append(line).append('\n');
            }
        } catch (IOException error) {
            Log2.logError(error);
            return null;
        }
        return content.toString().trim();
    }
}
