/*
 * Backs up the store's locked-app list to favorites.txt as one JSON object per line, holding
 * title, url and order, and restores it from that file. collectEntries writes every entry and then
 * lists the file. applyEntries parses the file line by line and keeps entries with a non-empty
 * url. At end of file it may clear the store cache, passes the entries to updateApps and sets the
 * records-changed flag.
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

public class FavoritesBackup implements BackupTask {

    public final AppDataSource store;

    public FavoritesBackup(AppDataSource store) {
        this.store = store;
    }

    @Override
    public List<ExportedFile> collectEntries(BackupWorkspace target) {
        File historyFile = target.resolveFile("favorites.txt");
        if (historyFile == null) return Collections.emptyList();

        List<HistoryItem> historyItems = this.store.getLockedApps();
        // An empty list writes no file, so no favorites.txt is produced for it.
        if (historyItems.isEmpty()) return Collections.emptyList();

        List<ExportedFile> exports = new ArrayList<>();
        try {
            BufferedWriter output = new BufferedWriter(new FileWriter(historyFile));
            for (HistoryItem item : historyItems) {
                JSONObject node = new JSONObject();
                node.put("title", item.getTitle());
                node.put("url", item.getUrl());
                node.put("order", item.getOrder());
                output.write(node.toString());
                output.newLine();
            }
            output.flush();

            // The file is listed only after every line has been written and flushed; a failure
            // midway leaves a partial file on disk that is not reported.
            exports.add(new ExportedFile(historyFile));
            output.close();
        } catch (IOException | JSONException error) {
            Log2.logError(error);
        }
        return exports;
    }

    @Override
    public void applyEntries(BackupWorkspace source, int restoreMode) {
        File historyFile = source.resolveFile("favorites.txt");
        // A missing file, or a path that is a directory, ends restore without touching the store
        // or the change flag.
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
                        // An empty or fully unreadable file skips the store update, but the
                        // records-changed flag below is still set.
                        if (historyItems.size() > 0) {
                            boolean replaceData = restoreMode == 1;

                            if (!replaceData && restoreMode == 2) {
                                // Example for smart mode: with 10 stored entries, 6 imported gives
                                // 10 - 6 = 4, which is under 10 / 2 = 5, so the store is cleared.
                                // With 4 imported the difference is 6, which is not under 5, so
                                // entries are merged.
                                int count = this.store.getLockedApps().size();

                                // smart mode replaces when the import holds more than about half of the current entries
                                replaceData = (historyItems.size() > count || count - historyItems.size() < count / 2);
                            }

                            try {
                                // Store errors are logged and swallowed, so a failed clear or
                                // update still falls through to setting the change flag.
                                if (replaceData) this.store.clearAppCache();

                                this.store.updateApps(historyItems);
                            } catch (Exception error) {
                                Log2.logError(error);
                            }
                        }

                        AppSettings.getInstance().setRecordsChanged(true);
                        break;
                    }
                    // Blank lines, such as one at the end of the file, are skipped rather than
                    // parsed.
                    if (line.isEmpty()) continue;

                    JSONObject node = new JSONObject(line);

                    HistoryItem item = new HistoryItem();
                    item.setTitle(node.getString("title"));
                    item.setUrl(node.getString("url"));
                    // getString and getInt throw when a key is missing or has the wrong type; the
                    // catch below then drops only this line and reading continues with the next.
                    item.setOrder(node.getInt("order"));
                    if (item.getUrl() != null && !item.getUrl().isEmpty()) {
                        historyItems.add(item);
                    }
                } catch (Exception error) {
                    error.printStackTrace();
                }
            }
        } finally {
            try {
                // Closing in finally releases the reader however the loop ends; any failure while
                // closing is ignored.
                historyReader.close();
            } catch (Throwable ignored) {
            }
        }
    }

}
