/*
 * Backs up the store's intruder records to history.txt as one JSON object per line, holding title,
 * url and updated_at, and restores them. The write path lists the file only after all lines are
 * flushed. The restore path collects lines with a non-empty url. At end of file it may clear the
 * intruders, inserts the collected records and then sets the records-changed flag.
 */
package app.backup2;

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

import app.lock.data.AppDataSource;
import app.log.Log2;
import app.settings2.AppSettings;
import model2.HistoryItem;

public class HistoryBackup implements BackupTask {

    public final AppDataSource store;

    public HistoryBackup(AppDataSource store) {
        this.store = store;
    }

    @Override
    public List<ExportedFile> collectEntries(BackupWorkspace target) {
        File historyFile = target.resolveFile("history.txt");
        if (historyFile == null) return Collections.emptyList();

        List<HistoryItem> historyItems = this.store.getAllIntruders();
        // With no records, nothing is written and an empty list is returned.
        if (historyItems.isEmpty()) return Collections.emptyList();

        List<ExportedFile> exports = new ArrayList<>();
        try {
            BufferedWriter output = new BufferedWriter(new FileWriter(historyFile));
            for (HistoryItem item : historyItems) {
                JSONObject node = new JSONObject();
                node.put("title", item.getTitle());
                node.put("url", item.getUrl());
                node.put("updated_at", item.getUpdatedAt());
                output.write(node.toString());
                output.newLine();
            }
            output.flush();

            exports.add(new ExportedFile(historyFile));
            output.close();
        } catch (IOException | JSONException error) {
            Log2.logError(error);
        }
        return exports;
    }

    @Override
    public void applyEntries(BackupWorkspace source, int restoreMode) {
        File historyFile = source.resolveFile("history.txt");
        if (historyFile == null || !historyFile.isFile()) return;

        List<HistoryItem> historyItems = new ArrayList<>();
        BufferedReader historyReader;
        try {
            historyReader = new BufferedReader(new FileReader(historyFile));
        } catch (IOException error) {
            Log2.logError(error);
            return;
        }
        try {
            while (true) {
                try {
                    String line = historyReader.readLine();
                    if (line == null) {
                        try {
                            if (historyItems.size() > 0) {
                                boolean replaceData = restoreMode == 1;
                                // Only mode 1 clears existing records; every other mode, including
                                // 2, inserts the import alongside what is already stored.
                                if (replaceData) this.store.clearIntruders();

                                this.store.insertIntruders(historyItems);
                            }
                        } catch (Throwable storeError) {
                            // Any store failure, even an Error, is printed and swallowed, so the
                            // change flag below is still set.
                            storeError.printStackTrace();
                        }

                        AppSettings.getInstance().setRecordsChanged(true);
                        break;
                    }
                    if (line.isEmpty()) continue;

                    JSONObject node = new JSONObject(line);

                    HistoryItem item = new HistoryItem();
                    item.setTitle(node.getString("title"));
                    item.setUrl(node.getString("url"));
                    // Unlike title and url, a missing or non-numeric updated_at does not reject
                    // the line; it defaults to 0.
                    item.setUpdatedAt(node.optLong("updated_at", 0L));
                    if (item.getUrl() != null && !item.getUrl().isEmpty()) {
                        historyItems.add(item);
                    }
                } catch (Throwable error) {
                    // Catching Throwable keeps one bad line from ending the restore: that item is
                    // skipped and the next line is read.
                    error.printStackTrace();
                }
            }
        } finally {
            try {
                historyReader.close();
            } catch (Throwable ignored) {
            }
        }
    }

}
