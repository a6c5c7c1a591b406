/*
 * Starts an AddPrivateVideoRunnable for a folder map and routes its callbacks to the caller's
 * handler through LoaderCallback. LoaderCallback holds back one result: after onPathsReady or
 * onPathChanged sets pending, the next onResult is stored and turned into onPathChanged on the
 * handler, and a later onError replays the stored result. The stored excluded set is passed into
 * the next load, so files handled earlier are skipped.
 */
package app.privatefolder;

import app.helpers.UrlHostParser;
import app.privatefolder.VaultTask.ExtendedImportCallback;
import app.privatefolder.VaultTask.ImportCallback;
import common.AccessMarker;
import model.FileInfo;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class VaultLoader {

    /**
     * Kept across load calls; its excludedPaths carries over into the next run.
     */
    public LoaderCallback loaderCallback = new LoaderCallback(null);

    public Map<String, List<FileInfo>> folderMap;
    public ImportCallback callback;

    public class LoaderCallback implements ExtendedImportCallback, UrlHostParser.ParseCallback {
        public Set<String> excludedPaths;
        public int count;
        public int total;
        public String error;
        public boolean finished;

        public LoaderCallback(AccessMarker marker) {
        }

        @Override
        public void onStart() {

        }

        @Override
        public void onPathsReady(List<String> paths) {
            pending = true;
            pathList = paths;
            // Requires a non-empty list; AddPrivateVideoRunnable calls this only when some sources
            // could not be deleted. Only the first path is reported.
            currentPath = paths.get(0);
        }

        @Override
        public void onResult(Set<String> p, int count, int total, String error, boolean finished) {
            if (pending) {
                pending = false;
                excludedPaths = p;
                this.count = count;
                this.total = total;
                this.error = error;
                this.finished = finished;
                // The handler gets onPathChanged with the remembered path instead of the result,
                // which stays in the fields for onError.
                callback.onPathChanged(currentPath);
            } else {
                callback.onResult(p, count, total, error, finished);
            }
        }

        public boolean pending;
        public String currentPath;
        public List<String> pathList;

        @Override
        public void onPathChanged(String path) {
            pending = true;
            currentPath = path;
        }

        @Override
        public void onError(String message) {
            if (pending) {
                pending = false;
                callback.onPathChanged(currentPath);
                return;
            }
            // A stored result is delivered here in place of the error message.
            if (excludedPaths != null) {
                callback.onResult(excludedPaths, count, total, error, finished);
                return;
            }
            callback.onError(message);
        }

        @Override
        public void onProgress(int current, int total) {
            if (callback != null) {
                callback.onProgress(current, total);
            }
        }
    }

    public void load(Map<String, List<FileInfo>> folderMap, ImportCallback handler) {
        callback = handler;
        this.folderMap = folderMap;
        // onStart runs synchronously on the caller's thread, before any work is queued.
        handler.onStart();
        Map<String, List<FileInfo>> localFolders = this.folderMap;
        LoaderCallback loaderCallback1 = loaderCallback;
        Set<String> excludePaths = loaderCallback1.excludedPaths;
        // Passed as notify, so failed DocumentFile renames get reported through onPathChanged.
        boolean removeSource = true;
        if (localFolders != null && !localFolders.isEmpty()) {
            VaultRepository.executor.execute(new AddPrivateVideoRunnable(localFolders, excludePaths, removeSource, loaderCallback1));
            return;
        }
        // A null or empty map completes at once with an empty set and zero counts.
        loaderCallback1.onResult(Collections.emptySet(), 0, 0, null, false);
    }

}
