/*
 * Keeps an in-memory list of DownloadTask records looked up by URL and stores it as an index file,
 * 00-index.json, inside directoryPath, with one JSON object per line. getTask and putTask call
 * load the first time they run, which reads the index and rebuilds the list. putTask replaces any
 * entry with the same URL and appends the new one, so list order follows the latest put. Saves go
 * through saveIndex, which either writes at once or posts a write to the main looper after 150 ms,
 * cancelling any pending post so a burst of requests ends in one write.
 */
package app.download2;

import android.os.Handler;
import android.os.Looper;

import app.files.CacheFiles;
import app.log.Log2;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import download2.DownloadTask;

public class TaskStore {
    public final String directoryPath;
    /**
     * Live list read and changed by getTask, putTask, indexOfUrl and save. load adds every parsed
     * line, so duplicate URLs in the file stay until a putTask of that URL removes the first
     * match.
     */
    public final List<DownloadTask> tasks = new ArrayList<>();
    /**
     * Bound to the main looper, so delayed saves run on the main thread;
     * removeCallbacksAndMessages(null) in saveIndex clears every pending post on this handler.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set once load ends, even when the index is missing or reading failed, so later getTask and
     * putTask calls do not reload.
     */
    public boolean loaded = false;

    public TaskStore(String path) {
        directoryPath = path;

    }

    public void load() {
        // Clearing first means a reload drops in-memory changes that were never saved; the list is
        // rebuilt from the file alone.
        tasks.clear();
        File indexFile = getIndexFile();
        // With no index file yet, the store starts empty but still counts as loaded.
        if (!indexFile.isFile()) {
            loaded = true;
            return;
        }
        // Parsed tasks collect in a local list that is merged only after reading ends, so on an
        // IOException partway through, the tasks read so far are still kept.
        ArrayList<DownloadTask> list = new ArrayList<>();
        try {
            BufferedReader reader = new BufferedReader(new FileReader(indexFile));
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                } else {
                    String trimmed = line.trim();
                    // Blank or malformed lines make fromJson return null and are skipped rather
                    // than stopping the load.
                    DownloadTask task = fromJson(trimmed);
                    if (task != null) {
                        list.add(task);
                    }
                }
            }
            reader.close();
        } catch (IOException e) {
            Log2.logError(e);
        }
        if (!list.isEmpty()) {
            tasks.addAll(list);
        }
        loaded = true;
    }

    public void requestSave() {
        saveIndex(false);
    }

    public void saveIndex(boolean directorySaved) {
        // Any earlier delayed save is cancelled first; for example, three requestSave calls 50 ms
        // apart lead to a single write 150 ms after the last call.
        mainHandler.removeCallbacksAndMessages(null);
        // true writes synchronously on the calling thread; false defers the write to the main
        // thread.
        if (directorySaved) {
            save();
        } else {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    TaskStore.this.save();
                }
            }, 150L);
        }
    }

    /**
     * Returns the stored task for an exact URL match, or null when there is none or the URL is
     * null or empty.
     */
    public DownloadTask getTask(String url) {
        if (!loaded) {
            load();
        }
        int i = indexOfUrl(url);
        return i >= 0 ? tasks.get(i) : null;
    }

    public void putTask(DownloadTask task) {
        if (!loaded) {
            load();
        }
        // Tasks without a URL are dropped, since the URL is the lookup key and toJson would not
        // write them.
        if (task != null && task.getUrl() != null && !task.getUrl().isEmpty()) {
            int i = indexOfUrl(task.getUrl());
            // The old entry is removed and the new one appended, so an update moves the task to
            // the end of the list.
            if (i >= 0) {
                tasks.remove(i);
            }
            tasks.add(task);
        }
    }

    public final File getIndexFile() {
        return new File(directoryPath, "00-index.json");
    }

    public final void save() {
        File indexFile = getIndexFile();
        // Nothing is written if the directory cannot be created.
        if (CacheFiles.ensureDirectory(indexFile.getParentFile())) {
            // The copy is iterated, so changes to tasks during the write do not disturb the loop.
            ArrayList<DownloadTask> snapshot = new ArrayList<>(tasks);
            try {
                // FileWriter truncates the file, so each save rewrites the whole index in list
                // order.
                BufferedWriter writer = new BufferedWriter(new FileWriter(indexFile));
                Iterator<DownloadTask> iterator = snapshot.iterator();
                while (iterator.hasNext()) {
                    DownloadTask task = iterator.next();
                    JSONObject obj = toJson(task);
                    if (obj != null) {
                        writer.write(obj.toString());
                        writer.newLine();
                    }
                }
                writer.flush();
                writer.close();
            } catch (IOException e) {
                Log2.logError(e);
            }
        }
    }

    /**
     * Linear scan that returns the first matching index, or -1, which is also the result for a
     * null or empty url.
     */
    public final int indexOfUrl(String url) {
        if (url != null && !url.isEmpty()) {
            int count = tasks.size();
            for (int i = 0; i < count; i++) {
                if (url.equals(tasks.get(i).getUrl())) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * A missing url makes optString return an empty string, which rejects the line. mimeType
     * defaults to application/octet-stream, status to 200 and updatedAt to 0. createdAt is not in
     * the file, so it is set from updatedAt.
     */
    public static DownloadTask fromJson(String lineStr) {
        try {
            JSONObject obj = new JSONObject(lineStr);
            String url = obj.optString("url");
            if (url.isEmpty()) {
                return null;
            }
            DownloadTask task = new DownloadTask();
            task.setUrl(url);
            task.setName(obj.optString("name"));
            task.setMimeType(obj.optString("mimeType", "application/octet-stream"));
            task.setStatus(obj.optInt("status", 200));
            task.setUriString(obj.optString("filePath"));
            task.setUpdatedAt(obj.optLong("updatedAt"));
            task.setCreatedAt(task.getUpdatedAt());
            return task;
        } catch (JSONException e) {
            Log2.logError(e);
            return null;
        }
    }
    /**
     * Returns null for a task without a URL, so save skips it. A null name, mimeType or filePath
     * is left out by JSONObject.put, and fromJson then reads it back as an empty string.
     */
    public  static JSONObject toJson(DownloadTask task) {
        if (task != null && task.getUrl() != null && !task.getUrl().isEmpty()) {
            try {
                JSONObject json = new JSONObject();
                json.put("url", task.getUrl());
                json.put("name", task.getName());
                json.put("mimeType", task.getMimeType());
                json.put("status", task.getStatus());
                json.put("filePath", task.getUriString());
                json.put("updatedAt", task.getUpdatedAt());
                return json;
            } catch (JSONException e) {
                Log2.logError(e);
                return null;
            }
        }
        return null;
    }

    /**
     * Resolves name directly under directoryPath after making sure the directory exists. Returns
     * null for a null or empty name or when the directory cannot be created; the file itself is
     * not created.
     */
    public File getFile(String name) {
        if (name == null || name.isEmpty()) {
            return null;
        }

        File root = new File(directoryPath);

        if (!CacheFiles.ensureDirectory(root)) {
            return null;
        }


        File candidate = new File(directoryPath, name);
        return candidate;
    }
}
