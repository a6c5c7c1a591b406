package dispatch;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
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
    private final Map<DownloadTask, long[]> speedSamples = Collections.synchronizedMap(new WeakHashMap<>());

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
        task.setSpeed(speedOf(task, total));
        final long downloadedSize = total;
        if (callbacks.isEmpty()) return;
        mainHandler.post(() -> {
            for (TaskCallback callback : callbacks) {
                callback.onProgress(task, task.getTotalSize(), downloadedSize);
            }
        });
    }

    private int speedOf(DownloadTask task, long total) {
        long now = SystemClock.elapsedRealtime();
        long[] last = speedSamples.get(task);
        if (last != null && now <= last[0]) return (int) last[2];
        long speed = last == null ? 0 : Math.max(0, (total - last[1]) * 1000 / (now - last[0]));
        speedSamples.put(task, new long[]{now, total, speed});
        return (int) speed;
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
