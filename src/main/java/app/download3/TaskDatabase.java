/*
 * Persists download tasks and their chunks in a SQLite database named downloader, using a tasks
 * table and a chunks table linked by chunks.task_id. Each operation opens the writable database,
 * writes objects through taskToValues and chunkToValues, and reads rows back through cursorToTask
 * and cursorToChunk. Read methods catch exceptions and return an empty list, null or false rather
 * than throwing. The batch writes insertChunks and updateTasks each run inside one transaction.
 * State filters are built as SQL text from an int array, and request headers are kept as JSON in a
 * text column.
 */
package app.download3;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import download2.Chunk;
import download2.DownloadTask;

public class   TaskDatabase extends SQLiteOpenHelper implements TaskDao {

    /**
     * Column name shared by the row mapping and buildStateClause, so the stored state and the
     * state filter always refer to the same column.
     */
    static protected final String STATE_FIELD = "state";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade with the stored version on the
     * next open.
     */
    static private final int DB_VERSION = 3;
    static private final String CHUNKS_TABLE = "chunks";
    static private final String TASKS_TABLE = "tasks";

    public TaskDatabase(Context context) {
        super(context, "downloader", null, DB_VERSION);
    }


    @Override
    public boolean deleteChunksForTask(long id) {
        SQLiteDatabase db = writableDatabase();
        // Returns false when the task simply had no chunk rows, not only on error.
        if (db.delete(CHUNKS_TABLE, "task_id = ?", new String[]{String.valueOf(id)}) > 0) {
            return true;
        }
        return false;
    }

    @Override
    public boolean updateChunkDownloaded(long chunkId, long downloaded) {
        SQLiteDatabase db = writableDatabase();
        ContentValues values = new ContentValues();
        values.put("downloaded", downloaded);
        // True only when a chunk row with this id exists; zero rows changed gives false.
        return db.update(CHUNKS_TABLE, values, "id = ?", new String[]{String.valueOf(chunkId)}) > 0;
    }

    public final ContentValues chunkToValues(Chunk chunk) {
        ContentValues values = new ContentValues();
        // An id of 0 means the chunk is unsaved, so the column is left out and AUTOINCREMENT
        // assigns one. A nonzero id is written as it is.
        if (chunk.getId() != 0) {
            values.put("id", chunk.getId());
        }
        values.put("task_id", chunk.getTaskId());
        values.put("start", chunk.getOffset());
        values.put("length", chunk.getLength());
        values.put("downloaded", chunk.getDownloaded());
        // Chunk flags are always stored as 0, and cursorToChunk never reads them back.
        values.put("flags", 0);
        return values;
    }

    @Override
    public List<Chunk> getChunks(long taskId) {
        List<Chunk> list = new ArrayList<>();
        try {
            // Reads also go through the writable database, which SQLiteOpenHelper opens once and
            // reuses.
            SQLiteDatabase db = writableDatabase();
            Cursor cursor = db.query(CHUNKS_TABLE, null, "task_id= ?", new String[]{String.valueOf(taskId)}, null, null, null);
            while (cursor.moveToNext()) {
                Chunk chunk = cursorToChunk(cursor);
                list.add(chunk);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // No rows and an exception thrown before any row was read both give null rather than an
        // empty list, which is why CachingTaskStore checks for null. An exception partway through
        // returns the rows read so far.
        return list.isEmpty() ? null : list;
    }

    @Override
    public long insertTask(DownloadTask task) {
        SQLiteDatabase db = writableDatabase();
        // Timestamps are Unix seconds; for example, 90,500 ms becomes 90. Both fields are set on
        // the passed task before the insert, so they change even if the insert fails.
        long now = System.currentTimeMillis() / 1000;
        task.setCreatedAt(now);
        task.setUpdatedAt(now);
        // Returns the new row id, or -1 when the insert fails. The id is not written back into the
        // task.
        return db.insert(TASKS_TABLE, null, taskToValues(task));
    }

    // Returns true when every chunk was inserted.
    @Override
    public boolean insertChunks(List<Chunk> chunks) {
        SQLiteDatabase db = writableDatabase();
        int inserted = 0;
        try {
            // A failed single insert returns -1 without throwing, so the rows that did insert are
            // still committed. An exception rolls everything back, and zeroing the count makes the
            // result false. An empty list returns true.
            db.beginTransaction();
            for (Chunk chunk : chunks) {
                // Counts a row only when insert returns a positive row id. For example, three
                // chunks with one insert returning -1 give 2 != 3, so the method returns false.
                if (db.insert(CHUNKS_TABLE, null, chunkToValues(chunk)) > 0) {
                    inserted++;
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            inserted = 0;
        } finally {
            db.endTransaction();
        }
        return inserted == chunks.size();
    }

    @Override
    public boolean updateTask(DownloadTask task) {
        SQLiteDatabase db = writableDatabase();
        // Only updated_at is refreshed. created_at is written from the object, so the task must
        // still carry its original value or the stored one is overwritten.
        task.setUpdatedAt(System.currentTimeMillis() / 1000);
        return db.update(TASKS_TABLE, taskToValues(task), "id = ?", new String[]{String.valueOf(task.getId())}) > 0;
    }

    @Override
    public boolean deleteTask(long id) {
        SQLiteDatabase db = writableDatabase();
        int items = db.delete(TASKS_TABLE, "id = ?", new String[]{String.valueOf(id)});
        if (items > 0) {
            return true;
        }
        return false;
    }

    @Override
    public boolean hasTasks(int[] states) {
        // An empty filter returns false without querying, because buildStateClause would return
        // null, and a null selection matches every row.
        if (states == null || states.length <= 0) {
            return false;
        }
        boolean status = false;
        try {
            SQLiteDatabase db = writableDatabase();
            // Fetches only the id column and reads one row, since only whether a row exists
            // matters.
            Cursor cursor = db.query(TASKS_TABLE, new String[]{"id"}, buildStateClause(states), null, null, null, null);
            status = cursor.moveToNext();
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return status;
    }

    @Override
    public boolean resetChunks(long taskId) {
        SQLiteDatabase db = writableDatabase();
        ContentValues values = new ContentValues();
        values.put("downloaded", 0);
        // False when the task has no chunk rows, so CachingTaskStore.resetChunks then leaves its
        // cache alone.
        int items = db.update(CHUNKS_TABLE, values, "task_id = ?", new String[]{String.valueOf(taskId)});
        if (items > 0) {
            return true;
        }
        return false;
    }

    @Override
    public List<DownloadTask> getAllTasks() {
        List<DownloadTask> list = new ArrayList<>();
        try {
            SQLiteDatabase db = writableDatabase();
            // Newest first by created_at, while getTasksByStates returns the oldest first.
            Cursor cursor = db.query(TASKS_TABLE, null, null, null, null, null, "created_at DESC");
            while (cursor.moveToNext()) {
                DownloadTask task = cursorToTask(cursor);
                list.add(task);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    public List<DownloadTask> getTasksByStates(int[] states) {
        List<DownloadTask> list = new ArrayList<>();
        // A null or empty state array yields an empty list instead of every task.
        if (states != null && states.length > 0) {
            try {
                SQLiteDatabase db = writableDatabase();
                Cursor cursor = db.query(TASKS_TABLE, null, buildStateClause(states), null, null, null, "created_at ASC");
                while (cursor.moveToNext()) {
                    DownloadTask task = cursorToTask(cursor);
                    list.add(task);
                }
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    public final ContentValues taskToValues(DownloadTask task) {

        ContentValues values = new ContentValues();
        if (task.getId() != 0) {
            values.put("id", task.getId());
        }
        values.put("name", task.getName());
        values.put("downloaded_size", task.getDownloadedSize());
        values.put("total_size", task.getTotalSize());
        values.put(STATE_FIELD, task.getStatus());
        // The etag is stored in the error_message column, and cursorToTask reads it back from
        // there, so both mappings must change together.
        values.put("error_message", task.getEtag());
        values.put("url", task.getUrl());
        // Headers go in as JSON text, or NULL when there are none. jsonToHeaders reverses this.
        values.put("header", headersToJson(task.getHeaders()));
        values.put("chunks", task.getChunks());
        values.put("path", task.getPath());
        // Prefers the Uri and falls back to the raw string when no Uri is set.
        values.put("file_uri", (task.getFileUri() == null) ? task.getUriString() : task.getFileUri().toString());
        values.put("mimetype", task.getMimeType());
        values.put("priority", task.getPriority());
        values.put("flags", task.getFlags());
        values.put("created_at", task.getCreatedAt());
        values.put("updated_at", task.getUpdatedAt());
        return values;
    }


    @Override
    public DownloadTask getTask(long taskId) {
        DownloadTask task = null;
        SQLiteDatabase db = writableDatabase();
        try {
            Cursor cursor = db.query(TASKS_TABLE, null, "id = '" + taskId + "'", null, null, null, null);
            // Only the first matching row is mapped. Null comes back when no row matches or the
            // query throws.
            if (cursor.moveToNext()) {
                task = cursorToTask(cursor);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return task;
    }

    @SuppressLint("Range")
    public final DownloadTask cursorToTask(final Cursor cursor) {
        DownloadTask task = new DownloadTask();
        task.setId(cursor.getLong(cursor.getColumnIndex("id")));
        task.setName(cursor.getString(cursor.getColumnIndex("name")));
        task.setDownloadedSize(cursor.getLong(cursor.getColumnIndex("downloaded_size")));
        task.setTotalSize(cursor.getLong(cursor.getColumnIndex("total_size")));
        task.setStatus(cursor.getInt(cursor.getColumnIndex(STATE_FIELD)));
        task.setEtag(cursor.getString(cursor.getColumnIndex("error_message")));
        task.setUrl(cursor.getString(cursor.getColumnIndex("url")));
        task.setHeaders(jsonToHeaders( cursor.getString(cursor.getColumnIndex("header")) ));
        task.setChunks(cursor.getInt(cursor.getColumnIndex("chunks")));
        task.setPath(cursor.getString(cursor.getColumnIndex("path")));
        String uriString = cursor.getString(cursor.getColumnIndex("file_uri"));
        // A NULL file_uri leaves both the Uri and the raw string null. Otherwise both hold the
        // same text.
        task.setFileUri((uriString == null) ? null : Uri.parse(uriString));
        task.setUriString(uriString);
        task.setMimeType(cursor.getString(cursor.getColumnIndex("mimetype")));
        task.setPriority(cursor.getInt(cursor.getColumnIndex("priority")));
        task.setFlags(cursor.getInt(cursor.getColumnIndex("flags")));
        task.setCreatedAt(cursor.getLong(cursor.getColumnIndex("created_at")));
        task.setUpdatedAt(cursor.getLong(cursor.getColumnIndex("updated_at")));
        return task;
    }

    @SuppressLint("Range")
    public final Chunk cursorToChunk(final Cursor cursor) {
        Chunk chunk = new Chunk();
        chunk.setId(cursor.getLong(cursor.getColumnIndex("id")));
        chunk.setTaskId(cursor.getLong(cursor.getColumnIndex("task_id")));
        chunk.setOffset(cursor.getLong(cursor.getColumnIndex("start")));
        chunk.setLength(cursor.getLong(cursor.getColumnIndex("length")));
        chunk.setDownloaded(cursor.getLong(cursor.getColumnIndex("downloaded")));
        return chunk;
    }

    // Returns true when not every task could be updated.
    @Override
    public boolean updateTasks(final List<DownloadTask> tasks) {
        SQLiteDatabase db = writableDatabase();
        int updated = 0;
        try {
            db.beginTransaction();
            for (DownloadTask task : tasks) {
                // Tasks with an id of 0 or below are skipped but still count in tasks.size(). For
                // example, three tasks where one has id 0 and two update give 2 != 3, so the
                // method returns true.
                if (task.getId() > 0) {
                    // Unlike updateTask, this does not refresh updated_at.
                    ContentValues values = taskToValues(task);
                    if (db.update(TASKS_TABLE, values, "id = ?", new String[]{String.valueOf(task.getId())}) > 0) {
                        updated++;
                    }
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            // After an exception the transaction rolls back, and a zero count makes the result
            // true for any non-empty list. An empty list gives 0 == 0, so false.
            updated = 0;
        } finally {
            db.endTransaction();
        }
        return updated != tasks.size();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when no database file exists yet, and creates both tables at the current
        // schema.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TASKS_TABLE + " (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "name TEXT NOT NULL, " +
                "url TEXT, " +
                "header TEXT, " +
                "mimetype TEXT, " +
                "path TEXT, " +
                "file_uri TEXT, " +
                "downloaded_size INTEGER, " +
                "total_size INTEGER, " +
                "chunks INTEGER, " +
                "priority INTEGER, " +
                "state INTEGER, " +
                "error_message TEXT, " +
                "flags INTEGER, " +
                "updated_at INTEGER DEFAULT 0, " +
                "created_at INTEGER DEFAULT 0 " +
                "); ");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + CHUNKS_TABLE + " (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "task_id INTEGER, " +
                "start INTEGER, " +
                "length INTEGER, " +
                "downloaded INTEGER, " +
                "flags INTEGER " +
                "); ");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        switch (oldVersion) {
            // Only the rows are deleted; the tasks table stays, so version 2's ALTER TABLE can
            // still add its column.
            case 1:
                db.execSQL("DELETE FROM " + TASKS_TABLE);
                // Falls through, so version 1 also gets version 2's column and chunk table.
            // Chunk table DDL here must match onCreate.
            case 2:
                // added error_message column and chunk table
                db.execSQL("ALTER TABLE " + TASKS_TABLE + " ADD COLUMN error_message Text;");
                db.execSQL("CREATE TABLE IF NOT EXISTS " + CHUNKS_TABLE + " (" +
                        "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        "task_id INTEGER, " +
                        "start INTEGER, " +
                        "length INTEGER, " +
                        "downloaded INTEGER, " +
                        "flags INTEGER " +
                        "); ");
                break;
        }
    }

    /**
     * For example, {2} gives "state = 2", {1,3,4} gives "state in (1,3,4)", and null or empty
     * gives null. Because the inputs are ints, the clause contains only digits, commas and minus
     * signs.
     */
    public final String buildStateClause(int[] states) {
        StringBuilder builder = new StringBuilder();
        if (states == null || states.length == 0) {
            return null;
        } else if (states.length == 1) {
            builder.append(STATE_FIELD);
            builder.append(" = ");
            builder.append(states[0]);
        } else {
            builder.append(STATE_FIELD);
            builder.append(" in (");
            for (int i = 0; i < states.length; ++i) {
                if (i > 0) {
                    builder.append(',');
                }
                builder.append(states[i]);
            }
            builder.append(')');
        }
        return builder.toString();
    }

    public final String headersToJson(final Map<String, String> headers) {
        if (headers != null && headers.size() > 0) {
            // An empty map is stored as NULL rather than "{}", which keeps the round trip through
            // jsonToHeaders null.
            return new JSONObject(headers).toString();
        }
        return null;
    }

    public final Map<String, String> jsonToHeaders(final String json) {
        if (json != null && !json.isEmpty()) {
            Map<String, String> map = new HashMap<>();
            try {
                JSONObject jsonObject = new JSONObject(json);
                Iterator<String> keys = jsonObject.keys();
                while (keys.hasNext()) {
                    final String key = keys.next();
                    // Empty keys are dropped.
                    if (!key.isEmpty()) {
                        // A JSON null becomes a Java null rather than the text "null". Non-string
                        // values are kept as their text form.
                        String value = jsonObject.isNull(key) ? null : jsonObject.optString(key);
                        map.put(key, value);
                    }
                }
            } catch (Exception e) {
                // Malformed JSON fails in the constructor before any key is read, so the map stays
                // empty and null is returned.
                e.printStackTrace();
            }
            return map.isEmpty() ? null : map;
        }
        return null;
    }

    // Helper method to get a writable database
    public final SQLiteDatabase writableDatabase() {
        // The first call may create or upgrade the database through onCreate or onUpgrade.
        // SQLiteOpenHelper caches the opened database, so later calls reuse it.
        return getWritableDatabase();
    }

}
