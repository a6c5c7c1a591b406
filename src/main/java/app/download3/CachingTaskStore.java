/*
 * Keeps an in-memory copy of each task's chunk list, keyed by task id, in front of a TaskDao. Task
 * operations pass straight through to the DAO. getChunks fills the cache on a miss and returns the
 * cached list object itself, so callers and the store share the same Chunk instances. updateChunk,
 * deleteChunks and resetChunks change the cache only after their DAO write reports success.
 * insertChunks evicts the affected entries so that the next read reloads them.
 */
package app.download3;

import java.util.HashMap;
import java.util.List;

import download2.Chunk;
import download2.DownloadTask;

public class CachingTaskStore implements TaskStore {

    /**
     * Maps a task id to the list last loaded by getChunks. A null list is never stored, so a task
     * the DAO returns null for (TaskDatabase does this when there are no rows) is queried again on
     * every call.
     */
    public final HashMap<Long, List<Chunk>> chunkCache = new HashMap<>();
    public final TaskDao dao;

    public CachingTaskStore(TaskDao dao) {
        this.dao = dao;
    }


    @Override
    public boolean insertChunks(List<Chunk> chunks) {
        // Evicts every task touched by the batch before the write, and does so even if the insert
        // then fails, so the next getChunks reloads the whole list including the new rows.
        for (Chunk chunk : chunks) {
            chunkCache.remove(chunk.getTaskId());
        }
        return dao.insertChunks(chunks);
    }

    @Override
    public boolean deleteTask(long id) {
        return dao.deleteTask(id);
    }

    @Override
    public boolean updateChunk(Chunk chunk) {
        // Only the downloaded count is persisted here; other fields of the chunk are not written.
        boolean status = dao.updateChunkDownloaded(chunk.getId(), chunk.getDownloaded());
        if (status) {
            List<Chunk> chunks = chunkCache.get(chunk.getTaskId());
            if (chunks != null) {
                for (int i = 0 ; i < chunks.size(); i++) {
                    // Swaps in the caller's object for the cached chunk with the same id, so later
                    // reads return that instance. If no id matches, the cache is left as it was.
                    if (chunks.get(i).getId() == chunk.getId()) {
                        chunks.set(i, chunk);
                        break;
                    }
                }
            }
        }
        return status;
    }

    @Override
    public boolean deleteChunks(long taskId) {
        if (dao.deleteChunksForTask(taskId)) {
            // The entry is dropped only when the DAO reports deleted rows, so a task with no chunk
            // rows keeps whatever is cached.
            chunkCache.remove(taskId);
            return true;
        }
        return false;
    }

    @Override
    public boolean updateTask(DownloadTask task) {
        return dao.updateTask(task);
    }

    @Override
    public List<DownloadTask> getAllTasks() {
        return dao.getAllTasks();
    }

    @Override
    public List<DownloadTask> getTasksByStates(int[] state) {
        return dao.getTasksByStates(state);
    }

    @Override
    public long insertTask(DownloadTask task) {
        return dao.insertTask(task);
    }

    @Override
    public boolean updateTasks(List<DownloadTask> tasks) {
        return dao.updateTasks(tasks);
    }

    @Override
    public DownloadTask getTask(long id) {
        return dao.getTask(id);
    }

    @Override
    public boolean hasTasks(int[] states) {
        return dao.hasTasks(states);
    }

    @Override
    public boolean resetChunks(long id) {
        if (dao.resetChunks(id)) {
            List<Chunk> chunks = chunkCache.get(id);
            if (chunks != null) {
                // Zeroes the cached objects in place to mirror the database update. These are the
                // same objects earlier getChunks calls handed out.
                for (final Chunk chunk : chunks) {
                    chunk.setDownloaded(0);
                }
            }
            return true;
        }
        return false;
    }


    @Override
    public List<Chunk> getChunks(long taskId) {
        List<Chunk> chunks = chunkCache.get(taskId);
        if (chunks == null) {
            // A miss goes to the DAO. Only a non-null result is cached, so an empty task is never
            // remembered.
            chunks = dao.getChunks(taskId);
            if (chunks != null) {
                chunkCache.put(taskId, chunks);
            }
        }
        return chunks;
    }


}
