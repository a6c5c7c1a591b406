/*
 * Maps FileInfo objects to rows of the media table and back. Reads go through select, which pairs
 * the SQL with its arguments and runs it via query, and read() copies each row's columns by name.
 * Writes build ContentValues with values() and work on the writable SQLiteDatabase from the open
 * helper. Each write sits between db.e() and db.i(), and db.A() is called only after every
 * statement has returned. Most reads leave out rows whose deleted_ts is set.
 */
package app.data.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.room.RoomDatabase;

import java.util.ArrayList;
import java.util.List;

import model.FileInfo;
import u2.c_2;
import w2.a_2;
import w2.j_2;

/**
 * Data access for the "media" table: one row per vault file (see FileInfo). Reads map each row's
 * columns by name; writes run in a transaction.
 */
public final class MediaDaoImpl implements MediaDao {
    /**
     * Rows with a non-zero deleted_ts are the ones getRecent lists; every query using this filter
     * leaves them out.
     */
    private static final String ACTIVE = "deleted_ts = 0";

    private final RoomDatabase db;

    public MediaDaoImpl(RoomDatabase db) {
        this.db = db;
    }

    private SQLiteDatabase writable() {
        return db.getOpenHelper().getWritableDatabase();
    }

    /**
     * args bind to the ? placeholders in order; for example, getById(7) binds 7 to id = ?.
     */
    private List<FileInfo> select(String sql, Object... args) {
        return query(new a_2(sql, args));
    }

    private FileInfo first(List<FileInfo> list) {
        // null for an empty result, which is what getById returns for an unknown id.
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public List<FileInfo> query(j_2 query) {
        Cursor cursor = c_2.b(db, query, false, null);
        // The finally closes the cursor even if mapping a row throws; getCount only sizes the list
        // up front.
        try {
            List<FileInfo> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                result.add(read(cursor));
            }
            return result;
        } finally {
            cursor.close();
        }
    }

    /**
     * Columns are looked up by name, so a column absent from the result reads as null, or as 0 for
     * the primitive fields. date_taken fills dateAdded, and is_pending and is_private are true for
     * any non-zero value.
     */
    private static FileInfo read(Cursor c) {
        FileInfo f = new FileInfo();
        f.id = getLong(c, "id");
        f.name = getString(c, "filename");
        f.folder = getString(c, "folder");
        f.path = getString(c, "full_path");
        f.mimeType = getString(c, "mime_type");
        f.dateAdded = longOr0(c, "date_taken");
        f.dateModified = longOr0(c, "last_modified");
        f.size = longOr0(c, "size");
        f.mediaType = (int) longOr0(c, "type");
        f.duration = longOr0(c, "video_duration");
        f.pending = longOr0(c, "is_pending") != 0;
        f.sortOrder = longOr0(c, "sort_value");
        f.hidden = longOr0(c, "is_private") != 0;
        f.hiddenPath = getString(c, "original_path");
        // folder_time, rotation and folder_id stay null when the column holds NULL, which their
        // columns allow.
        f.folderTime = getLong(c, "folder_time");
        Long rotation = getLong(c, "rotation");
        f.rotation = rotation == null ? null : rotation.intValue();
        f.folderId = getLong(c, "folder_id");
        f.parentPath = getString(c, "parent_path");
        f.deletedAt = longOr0(c, "deleted_ts");
        f.flags = longOr0(c, "flags");
        return f;
    }

    private static String getString(Cursor c, String column) {
        int index = c.getColumnIndex(column);
        // getColumnIndex gives -1 for a missing column, and both that and SQL NULL map to null.
        return index < 0 || c.isNull(index) ? null : c.getString(index);
    }

    private static Long getLong(Cursor c, String column) {
        int index = c.getColumnIndex(column);
        return index < 0 || c.isNull(index) ? null : c.getLong(index);
    }

    private static long longOr0(Cursor c, String column) {
        Long value = getLong(c, column);
        return value == null ? 0L : value;
    }

    private static ContentValues values(FileInfo f) {
        ContentValues v = new ContentValues();
        // Without an id the column is left out, so AUTOINCREMENT assigns one on insert.
        if (f.id != null) {
            v.put("id", f.id);
        }
        v.put("filename", f.name);
        v.put("folder", f.folder);
        v.put("full_path", f.path);
        v.put("mime_type", f.mimeType);
        v.put("date_taken", f.dateAdded);
        v.put("last_modified", f.dateModified);
        v.put("size", f.size);
        v.put("type", f.mediaType);
        v.put("video_duration", f.duration);
        // Booleans are stored as 1 or 0, matching read().
        v.put("is_pending", f.pending ? 1 : 0);
        v.put("sort_value", f.sortOrder);
        v.put("is_private", f.hidden ? 1 : 0);
        v.put("original_path", f.hiddenPath);
        v.put("folder_time", f.folderTime);
        v.put("rotation", f.rotation);
        v.put("folder_id", f.folderId);
        v.put("parent_path", f.parentPath);
        v.put("deleted_ts", f.deletedAt);
        v.put("flags", f.flags);
        return v;
    }

    /** Inserts or replaces each row in one transaction; a new row's id is written back. */
    private void replace(Iterable<FileInfo> items) {
        db.e();
        try {
            SQLiteDatabase w = writable();
            for (FileInfo item : items) {
                // With CONFLICT_REPLACE, an item whose id already exists replaces that row. Since
                // id is the only unique key in media, two items with the same full_path both stay.
                long id = w.insertWithOnConflict("media", null, values(item), SQLiteDatabase.CONFLICT_REPLACE);
                // insertWithOnConflict returns -1 on failure, in which case the item keeps its
                // previous id.
                if (id >= 0) {
                    item.id = id;
                }
            }
            // Reached only when every insert returned without throwing; an exception skips it and
            // goes straight to the finally.
            db.A();
        } finally {
            db.i();
        }
    }

    /**
     * Runs delete on media with where and args, and returns the number of rows removed.
     */
    private int execute(String where, Object[] args) {
        db.e();
        try {
            String[] strings = new String[args.length];
            for (int i = 0; i < args.length; i++) {
                // Each argument becomes its String.valueOf form: a Long 42 binds as "42", and a
                // null argument as "null".
                strings[i] = String.valueOf(args[i]);
            }
            int rows = writable().delete("media", where, strings);
            db.A();
            return rows;
        } finally {
            db.i();
        }
    }

    /**
     * count 3 gives "?,?,?"; count 0 gives an empty string.
     */
    private static String placeholders(int count) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < count; i++) {
            builder.append(i == 0 ? "?" : ",?");
        }
        return builder.toString();
    }

    @Override
    public List<FileInfo> getAll() {
        return select("SELECT * FROM media");
    }

    @Override
    public List<FileInfo> getAllActive() {
        return select("SELECT * FROM media WHERE " + ACTIVE);
    }

    @Override
    public List<FileInfo> getPinned() {
        // Bit 0 of flags (value 1) selects the rows; other bits are ignored.
        return select("SELECT * FROM media WHERE " + ACTIVE + " AND (flags & 1) != 0");
    }

    @Override
    public List<FileInfo> getAllSorted() {
        return select("SELECT * FROM media WHERE " + ACTIVE + " ORDER BY sort_value ASC");
    }

    @Override
    public FileInfo getById(long id) {
        // No deleted_ts filter here or in getByName, so rows in the recycle bin are found too.
        return first(select("SELECT * FROM media WHERE id = ?", id));
    }

    @Override
    public List<FileInfo> getByParentId(long parentId) {
        // folder_id is matched exactly, so rows with a NULL folder_id never appear.
        return select("SELECT * FROM media WHERE folder_id = ? AND " + ACTIVE, parentId);
    }

    @Override
    public List<FileInfo> getByName(String name) {
        return select("SELECT * FROM media WHERE filename = ?", name);
    }

    @Override
    public List<FileInfo> getHidden() {
        return select("SELECT * FROM media WHERE is_private != 0 AND " + ACTIVE);
    }

    /** The recycle bin: rows moved there, the latest first. */
    @Override
    public List<FileInfo> getRecent() {
        return select("SELECT * FROM media WHERE deleted_ts != 0 ORDER BY deleted_ts DESC");
    }

    @Override
    public void deleteByIds(List<Long> ids) {
        execute("id IN (" + placeholders(ids.size()) + ")", ids.toArray());
    }

    @Override
    public void renameItem(String oldPath, long parentId, String newName) {
        db.e();
        try {
            // Keeps everything up to the last slash and swaps the file name, so "/a/b/c.jpg" with
            // "d.jpg" becomes "/a/b/d.jpg". A path without a slash becomes just newName.
            String newPath = oldPath.substring(0, oldPath.lastIndexOf('/') + 1) + newName;
            ContentValues v = new ContentValues();
            v.put("filename", newName);
            v.put("full_path", newPath);
            // Only rows matching both the old path and parentId change. folder, parent_path and
            // original_path keep their values, and no match updates nothing without error.
            writable().update("media", v, "full_path = ? AND folder_id = ?",
                    new String[]{oldPath, String.valueOf(parentId)});
            db.A();
        } finally {
            db.i();
        }
    }

    @Override
    public void insertAll(FileInfo... items) {
        replace(java.util.Arrays.asList(items));
    }

    @Override
    public void deleteById(long id) {
        execute("id = ?", new Object[]{id});
    }

    @Override
    public void deleteAllByIds(List<Long> ids) {
        deleteByIds(ids);
    }

    @Override
    public void deleteByPath(String path) {
        // NOCASE matches paths that differ only in ASCII letter case, such as /A/x.JPG and
        // /a/x.jpg.
        execute("full_path = ? COLLATE NOCASE", new Object[]{path});
    }

    @Override
    public void deleteByNames(List<String> names) {
        execute("filename IN (" + placeholders(names.size()) + ")", names.toArray());
    }

    @Override
    public FileInfo getByKey(long id) {
        return getById(id);
    }

    @Override
    public void update(FileInfo item) {
        // Uses the same insert-or-replace as insertAll, so an item without an id is inserted as a
        // new row rather than updating one.
        replace(java.util.Collections.singletonList(item));
    }

    @Override
    public void updateAll(List<FileInfo> items) {
        replace(items);
    }

    /** Its callers (VideoDurationTask, VideoDurationWorker) give a video's duration read from its file. */
    @Override
    public void setSortValue(String path, int sortValue) {
        db.e();
        try {
            ContentValues v = new ContentValues();
            // The value goes into video_duration of every row whose full_path equals path exactly,
            // case included, unlike deleteByPath.
            v.put("video_duration", sortValue);
            writable().update("media", v, "full_path = ?", new String[]{path});
            db.A();
        } finally {
            db.i();
        }
    }
}
