/*
 * Storage operations on download tasks and their chunks, implemented by CachingTaskStore. Unlike
 * TaskDao, updateChunk takes a whole Chunk and deleteChunks removes all chunks of a task.
 */
package app.download3;

import java.util.List;

import download2.Chunk;
import download2.DownloadTask;

public interface TaskStore {
    boolean deleteTask(long id);

    boolean updateTask(DownloadTask task);

    List<DownloadTask> getAllTasks();

    boolean updateChunk(Chunk chunk);

    boolean insertChunks(List<Chunk> chunks);

    long insertTask(DownloadTask task);

    List<Chunk> getChunks(long taskId);

    boolean hasTasks(int[] state);

    boolean deleteChunks(long taskId);

    boolean resetChunks(long taskId);

    boolean updateTasks(List<DownloadTask> tasks);

    List<DownloadTask> getTasksByStates(int[] state);

    DownloadTask getTask(long id);

}
