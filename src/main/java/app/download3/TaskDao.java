/*
 * Persistence operations for download tasks and their chunks, implemented over SQLite by
 * TaskDatabase and called by CachingTaskStore. Boolean results report whether the write changed
 * rows, and insertTask returns the new row id.
 */
package app.download3;

import java.util.List;

import download2.Chunk;
import download2.DownloadTask;

public interface TaskDao {

    boolean deleteChunksForTask(long taskId);

    boolean updateChunkDownloaded(long chunkId, long downloaded);

    long insertTask(DownloadTask task);

    boolean deleteTask(long id);

    boolean hasTasks(int[] states);

    boolean resetChunks(long taskId);

    List<DownloadTask> getAllTasks();

    boolean updateTask(DownloadTask task);

    boolean insertChunks(List<Chunk> chunks);

    boolean updateTasks(List<DownloadTask> tasks);

    List<DownloadTask> getTasksByStates(int[] state);

    DownloadTask getTask(long id);

    List<Chunk> getChunks(long taskId);
}
