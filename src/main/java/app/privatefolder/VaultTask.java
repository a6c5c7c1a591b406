/*
 * Runs a VaultFile import on the shared repository executor and relays its callbacks to a
 * TaskListener through TaskCallback. start tells the listener onFinished first, then queues an
 * AddFilesRunnable with the callback's collected results; for a null or empty list it reports
 * onListed with an empty list instead. TaskCallback uses the same pending pattern as VaultLoader's
 * LoaderCallback: a path report holds back the next listing and turns it into onItemDone.
 */
package app.privatefolder;

import app.helpers.UrlHostParser;
import gesture.BackPressListener;

import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public class VaultTask {

    /**
     * Both arguments are ignored.
     */
    public VaultTask(long target, String name) {
    }

    /**
     * Created with this task as owner; its results and currentPath feed start and prepare.
     */
    public TaskCallback callback = new TaskCallback(this);
    public TaskListener listener;
    public List<VaultFile> items;
    public UrlHostParser worker;

    public void start(List<VaultFile> items, TaskListener listener) {
        this.listener = listener;
        this.items = items;
        // The listener hears onFinished before any work is queued.
        listener.onFinished();
        List<VaultFile> local = this.items;
        TaskCallback cb = callback;
        List<VaultFile> collected = cb.results;
        boolean removeSource = true;
        if (local != null && !local.isEmpty()) {
            VaultRepository.executor.execute(new AddFilesRunnable(local, collected, cb, removeSource));
            return;
        }
        // pending is false at first, so this reaches listener.onListed directly.
        cb.onListed(Collections.emptyList());
    }

    public void prepare(BackPressListener backPressListener, int mode) {
        if (worker == null) {
            // Built once and then reused; it takes currentPath as it is at the first call, which
            // stays null until a path report arrives.
            worker = new UrlHostParser(callback, callback.currentPath);
        }
        Objects.requireNonNull(worker);
    }

    public interface CountListener {
        void onCount(int i);
    }

    /**
     * Adds a report of the source paths that could not be deleted.
     */
    public interface ExtendedImportCallback extends ImportCallback {
        void onPathsReady(List<String> list);
    }

    public interface TaskObserver extends VaultTask.TaskListener {
    }

    public interface TaskListener {
        void onListed(List<VaultFile> list);

        void onFailed(String str);

        void onProgressUpdate(int i, int i2);

        void onItemDone(String str);

        void onFinished();
    }

    public interface ResultHandler {
        void onResult(FolderInfo folderInfo);
    }


    public interface ImportCallback {
        void onStart();

        void onPathChanged(String str);

        void onResult(Set<String> set, int count, int total, String error, boolean finished);

        void onError(String str);

        void onProgress(int current, int total);
    }

    public class TaskCallback implements ExtendedImportCallback, VaultTask.TaskObserver, UrlHostParser.ParseCallback {
        public Set<String> excludedPaths;
        public List<VaultFile> results;
        public boolean pending;
        public String currentPath;
        public List<String> pathList;
        VaultTask owner;

        public TaskCallback(VaultTask owner) {
            this.owner = owner;
        }

        @Override
        public void onPathsReady(List<String> paths) {
            pending = true;
            pathList = paths;
            // Requires a non-empty list; only the first path is kept in currentPath.
            currentPath = pathList.get(0);
        }

        @Override
        public void onResult(Set<String> paths, int current, int total, String error, boolean finished) {
            if (pending) {
                pending = false;
                excludedPaths = paths;
                // always ends in a NullPointerException
                Objects.requireNonNull(VaultTask.this);
                throw null;
            }
            Objects.requireNonNull(VaultTask.this);
            throw null;
        }

        @Override
        public void onListed(List<VaultFile> files) {
            if (pending) {
                pending = false;
                results = files;
                // A pending path report turns this listing into onItemDone, and the files are kept
                // for a later onFailed.
                listener.onItemDone(currentPath);
            } else {
                listener.onListed(files);
            }
        }

        @Override
        public void onProgress(int current, int total) {
            // always ends in a NullPointerException
            Objects.requireNonNull(VaultTask.this);
            throw null;
        }

        @Override
        public void onPathChanged(String path) {
            pending = true;
            currentPath = path;
        }

        @Override
        public void onError(String error) {
            // every branch ends in a NullPointerException
            if (pending) {
                pending = false;
                Objects.requireNonNull(VaultTask.this);
                throw null;
            }
            if (excludedPaths != null) {
                Objects.requireNonNull(VaultTask.this);
                throw null;
            }
            Objects.requireNonNull(VaultTask.this);
            throw null;
        }

        @Override
        public void onStart() {

        }

        @Override
        public void onProgressUpdate(int current, int total) {
            // Forwarded unchanged; listener is set only by start, so start must run first.
            listener.onProgressUpdate(current, total);
        }

        @Override
        public void onFinished() {

        }

        @Override
        public void onItemDone(String s) {

        }

        @Override
        public void onFailed(String error) {
            if (pending) {
                pending = false;
                listener.onItemDone(currentPath);
                return;
            }
            // A stored listing is delivered in place of the failure message.
            if (results != null) {
                listener.onListed(results);
            } else {
                listener.onFailed(error);
            }
        }

    }
}
