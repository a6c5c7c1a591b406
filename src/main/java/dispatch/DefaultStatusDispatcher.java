package dispatch;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.download3.TaskStore;
import download2.Chunk;
import download2.DownloadTask;
import events.DownloadListener2;
import listeners.TaskCallback;
import listeners.TaskStatusListener;

/**
 * Hands the reports of running downloads on. With a task store, every status change and chunk
 * progress is written to it first (so the list survives a restart and a paused download resumes
 * where it stopped). Listeners and progress callbacks are called on the main thread.
 */
public class DefaultStatusDispatcher implements DownloadListener2 {
    public final TaskStore store;
    public final List<TaskStatusListener> listeners = new CopyOnWriteArrayList<>();
    public final List<TaskCallback> callbacks = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public DefaultStatusDispatcher(TaskStore store) {
        this.store = store;
    }

    @Override
    public void onStatusChanged(DownloadTask task, int oldStatus, int newStatus) {
        if (store != null) {
            task.setUpdatedAt(System.currentTimeMillis());
            store.updateTask(task);
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            notifyStatus(task, oldStatus, newStatus);
        } else {
            mainHandler.post(() -> notifyStatus(task, oldStatus, newStatus));
        }
    }

    private void notifyStatus(DownloadTask task, int oldStatus, int newStatus) {
        for (TaskStatusListener listener : listeners) {
            listener.onStatusChanged(task, oldStatus, newStatus);
        }
    }

    @Override
    public void onProgress(DownloadTask task, Chunk chunk, long downloaded, long length) {
        long total = downloaded;
        if (store != null) {
            store.updateChunk(chunk);
            List<Chunk> chunks = store.getChunks(task.getId());
            if (chunks != null && !chunks.isEmpty()) {
                total = 0;
                for (Chunk part : chunks) {
                    total += part.getId() == chunk.getId() ? chunk.getDownloaded() : part.getDownloaded();
                }
            }
        }
        task.setDownloadedSize(total);
        task.setSpeed(chunk.getRetries());
        final long downloadedSize = total;
        if (callbacks.isEmpty()) return;
        mainHandler.post(() -> {
            for (TaskCallback callback : callbacks) {
                callback.onProgress(task, task.getTotalSize(), downloadedSize);
            }
        });
    }

    @Override
    public void addListener(TaskStatusListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    @Override
    public void removeListener(TaskStatusListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void addCallback(TaskCallback callback) {
        if (callback != null && !callbacks.contains(callback)) callbacks.add(callback);
    }

    @Override
    public void removeCallback(TaskCallback callback) {
        callbacks.remove(callback);
    }
}
