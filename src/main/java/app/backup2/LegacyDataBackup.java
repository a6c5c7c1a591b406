/*
 * Writes one UTF-8 text file, data-for-older-versions.txt, that holds a single JSON object built
 * by BackupManager.exportAll from the six stores given to the constructor. includeAll is passed
 * straight through to exportAll. applyEntries has no effect for this task.
 */
package app.backup2;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

import app.backup.BackupManager;
import app.bookmark2.BookmarkStore2;
import app.configstore.ConfigStoreApi;
import app.lock.data.AppDataSource;
import app.log.Log2;
import app.settings2.PreferenceStore;
import app.script.AppConstants;
import app.scripts.ScriptStore;
import webfilter.WebFilterManager;

public class LegacyDataBackup implements BackupTask {

    public final PreferenceStore settings;
    public final AppDataSource tabs;
    public final ConfigStoreApi sessions;
    public final WebFilterManager cookies;
    public final ScriptStore history;
    public final BookmarkStore2 bookmarks;

    /**
     * Forwarded unchanged to exportAll; nothing else in this class reads it.
     */
    public final boolean includeAll;

    public LegacyDataBackup(PreferenceStore settings, AppDataSource tabs,
                            ConfigStoreApi sessions, WebFilterManager cookies,
                            ScriptStore history, BookmarkStore2 bookmarks, boolean includeAll) {
        this.settings = settings;
        this.tabs = tabs;
        this.sessions = sessions;
        this.cookies = cookies;
        this.history = history;
        this.bookmarks = bookmarks;

        this.includeAll = includeAll;
    }

    @Override
    public List<ExportedFile> collectEntries(BackupWorkspace target) {
        File jsonFile = target.resolveFile("data-for-older-versions.txt");
        // A null path from the workspace skips the export and returns an empty list.
        if (jsonFile == null) return Collections.emptyList();

        List<ExportedFile> exports = new ArrayList<>();
        try {
            Writer output = new BufferedWriter(new OutputStreamWriter(
                    new FileOutputStream(jsonFile), AppConstants.UTF8_CHARSET));

            // The result of exportAll is wrapped in a JSONObject and written as compact text. Any
            // exception from exporting or writing is logged, and the file is then not listed.
            output.write(new JSONObject(BackupManager.exportAll(
                    this.settings, this.tabs, this.sessions, this.cookies,
                    this.history, this.bookmarks, this.includeAll)).toString());
            output.flush();

            // The file is listed only after the flush, so only a completely written file is
            // reported.
            exports.add(new ExportedFile(jsonFile));
            output.close();
        } catch (Exception error) {
            Log2.logError(error);
        }
        return exports;
    }

    @Override
    public void applyEntries(BackupWorkspace source, int restoreMode) {
        // this data is only exported, never restored
    }

}
