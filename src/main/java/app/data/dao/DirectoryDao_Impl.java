/*
 * Stores and reads Directory rows in the directories table through a RoomDatabase. Whole objects
 * go through an insert adapter that binds all fifteen fields. deleteByPath and insertDirectory
 * each reuse one statement object, getting it from a() and handing it back with f() in a finally
 * block. Every write calls d(), then e(), then runs its statement, and calls A() only if the
 * statement returns normally. i() runs in finally, so it runs even when the statement throws.
 * getAllDirectories reads every column of every row into new Directory objects and closes its
 * cursor on both the normal and the failing path.
 */
package app.data.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import s2.g_2;
import s2.l_2;
import s2.m_2;

import u2.b_2;
import u2.c_2;

import w2.k_2;

import model.Directory;

public final class DirectoryDao_Impl implements DirectoryDao {
    private final RoomDatabase __db;
    private final g_2<Directory> __insertAdapterOfDirectory;
    /**
     * Holds the DELETE statement, which deleteByPath reuses on every call.
     */
    private final m_2 __preparedStmtOfDeleteByPath;
    /**
     * Holds the UPDATE OR REPLACE statement that insertDirectory runs. It changes only rows whose
     * path already matches and adds no row when none matches.
     */
    private final m_2 __preparedStmtOfInsertDirectory;

    public DirectoryDao_Impl(RoomDatabase database) {
        this.__db = database;
        this.__insertAdapterOfDirectory = new g_2<Directory>(database) {

            public String d() {
                // Fifteen columns are bound in this order at positions 1 to 15. A row that hits a
                // unique constraint replaces the stored row.
                return "INSERT OR REPLACE INTO `directories` (`id`,`path`,`thumbnail`,`filename`,`media_count`,`last_modified`,`date_taken`,`size`,`location`,`media_types`,`sort_value`,`always_show`,`f594m`,`f595n`,`f596o`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Only the id and the four string fields have a null branch. The int fields are
            // widened to long, and alwaysShow and extraO are stored as 1 for true and 0 for false.
            public void g(k_2 statement, Directory entity) {
                Long long1 = entity.id;
                if (long1 == null) {
                    statement.q0(1);
                } else {
                    statement.T(1, long1.longValue());
                }
                String string = entity.path;
                if (string == null) {
                    statement.q0(2);
                } else {
                    statement.y(2, string);
                }
                string = entity.thumbnail;
                if (string == null) {
                    statement.q0(3);
                } else {
                    statement.y(3, string);
                }
                string = entity.filename;
                if (string == null) {
                    statement.q0(4);
                } else {
                    statement.y(4, string);
                }
                statement.T(5, (long) entity.mediaCount);
                statement.T(6, entity.lastModified);
                statement.T(7, entity.dateTaken);
                statement.T(8, entity.size);
                statement.T(9, (long) entity.location);
                statement.T(10, (long) entity.mediaTypes);
                string = entity.sortValue;
                if (string == null) {
                    statement.q0(11);
                } else {
                    statement.y(11, string);
                }
                statement.T(12, (long) (entity.alwaysShow ? 1 : 0));
                statement.T(13, (long) entity.extraM);
                statement.T(14, (long) entity.extraN);
                statement.T(15, (long) (entity.extraO ? 1 : 0));
            }
        };
        this.__preparedStmtOfDeleteByPath = new m_2(database) {

            public String d() {
                // The path match ignores ASCII case, so deleting "/Sdcard/Pics" also removes a row
                // stored as "/sdcard/pics".
                return "DELETE FROM directories WHERE path = ? COLLATE NOCASE";
            }
        };
        this.__preparedStmtOfInsertDirectory = new m_2(database) {

            public String d() {
                // OR REPLACE applies only on a unique-constraint conflict: if the new values clash
                // with another row's unique column, that other row is deleted and the update goes
                // on. The path is the last placeholder, number 9.
                return "UPDATE OR REPLACE directories SET filename = ?, thumbnail = ?, media_count = ?, last_modified = ?, date_taken = ?, size = ?, media_types = ?, sort_value = ? WHERE path = ? COLLATE NOCASE";
            }
        };
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public void deleteByPath(String path) {
        this.__db.d();
        // The shared statement is taken before binding and handed back to f() in the finally
        // below, so it is returned even when the delete fails.
        k_2 acquire = this.__preparedStmtOfDeleteByPath.a();
        if (path == null) {
            acquire.q0(1);
        } else {
            acquire.y(1, path);
        }
        this.__db.e();
        try {
            // A() is reached only when B() returns normally. If B() throws, A() is skipped, i()
            // still runs and the throwable propagates.
            acquire.B();
            this.__db.A();
        } finally {
            this.__db.i();
            this.__preparedStmtOfDeleteByPath.f(acquire);
        }
    }

    @Override
    public List<Directory> getAllDirectories() {
        // SELECT * fixes no column order here, so every column index is obtained once from b_2.e
        // with that column's name, before the loop, and reused for every row.
        l_2 query = l_2.o("SELECT * FROM directories", 0);
        this.__db.d();
        Cursor cursor = c_2.b(this.__db, query, false, null);
        ArrayList arr;
        try {
            int idIndex = b_2.e(cursor, "id");
            int pathIndex = b_2.e(cursor, "path");
            int thumbnailIndex = b_2.e(cursor, "thumbnail");
            int filenameIndex = b_2.e(cursor, "filename");
            int mediaCountIndex = b_2.e(cursor, "media_count");
            int lastModifiedIndex = b_2.e(cursor, "last_modified");
            int dateTakenIndex = b_2.e(cursor, "date_taken");
            int sizeIndex = b_2.e(cursor, "size");
            int locationIndex = b_2.e(cursor, "location");
            int mediaTypesIndex = b_2.e(cursor, "media_types");
            int sortValueIndex = b_2.e(cursor, "sort_value");
            int alwaysShowIndex = b_2.e(cursor, "always_show");
            // The stored columns f594m, f595n and f596o fill extraM, extraN and extraO.
            int extraMIndex = b_2.e(cursor, "f594m");
            int extraNIndex = b_2.e(cursor, "f595n");
            int extraOIndex = b_2.e(cursor, "f596o");
            // The list is presized to the row count, so an empty table gives an empty list, not
            // null.
            arr = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                Directory directory = new Directory();
                boolean flag;
                // id is a boxed Long, so a NULL id stays null rather than becoming 0. The numeric
                // columns after filename are read with no null check.
                if (cursor.isNull(idIndex)) {
                    directory.id = null;
                } else {
                    directory.id = Long.valueOf(cursor.getLong(idIndex));
                }
                if (cursor.isNull(pathIndex)) {
                    directory.path = null;
                } else {
                    directory.path = cursor.getString(pathIndex);
                }
                if (cursor.isNull(thumbnailIndex)) {
                    directory.thumbnail = null;
                } else {
                    directory.thumbnail = cursor.getString(thumbnailIndex);
                }
                if (cursor.isNull(filenameIndex)) {
                    directory.filename = null;
                } else {
                    directory.filename = cursor.getString(filenameIndex);
                }
                directory.mediaCount = cursor.getInt(mediaCountIndex);
                directory.lastModified = cursor.getLong(lastModifiedIndex);
                directory.dateTaken = cursor.getLong(dateTakenIndex);
                directory.size = cursor.getLong(sizeIndex);
                directory.location = cursor.getInt(locationIndex);
                directory.mediaTypes = cursor.getInt(mediaTypesIndex);
                if (cursor.isNull(sortValueIndex)) {
                    directory.sortValue = null;
                } else {
                    directory.sortValue = cursor.getString(sortValueIndex);
                }
                // Any nonzero stored value reads as true. A stored 1 or 2 both give alwaysShow
                // true, and only 0 gives false. extraO below follows the same rule.
                if (cursor.getInt(alwaysShowIndex) != 0) {
                    flag = true;
                } else {
                    flag = false;
                }
                directory.alwaysShow = flag;
                directory.extraM = cursor.getInt(extraMIndex);
                directory.extraN = cursor.getInt(extraNIndex);
                if (cursor.getInt(extraOIndex) != 0) {
                    flag = true;
                } else {
                    flag = false;
                }
                directory.extraO = flag;
                arr.add(directory);
            }
        } catch (Throwable th) {
            // On failure the cursor is closed and G() is called before rethrowing. Lines after the
            // catch do the same on success.
            cursor.close();
            query.G();
            throw th;
        }
        cursor.close();
        query.G();
        return arr;
    }

    @Override
    public void insertDirectory(String path, String filename, String thumbnail, int mediaCount, long lastModified, long dateTaken, long size, int mediaTypes, String sortValue) {
        this.__db.d();
        k_2 acquire = this.__preparedStmtOfInsertDirectory.a();
        if (filename == null) {
            acquire.q0(1);
        } else {
            acquire.y(1, filename);
        }
        if (thumbnail == null) {
            acquire.q0(2);
        } else {
            acquire.y(2, thumbnail);
        }
        acquire.T(3, (long) mediaCount);
        acquire.T(4, lastModified);
        acquire.T(5, dateTaken);
        acquire.T(6, size);
        acquire.T(7, (long) mediaTypes);
        if (sortValue == null) {
            acquire.q0(8);
        } else {
            acquire.y(8, sortValue);
        }
        if (path == null) {
            acquire.q0(9);
        } else {
            acquire.y(9, path);
        }
        // Same write sequence as deleteByPath. A() runs only if B() returns, and i() and the
        // release through f() always run.
        this.__db.e();
        try {
            acquire.B();
            this.__db.A();
        } finally {
            this.__db.i();
            this.__preparedStmtOfInsertDirectory.f(acquire);
        }
    }

    @Override
    public void upsert(Directory directory) {
        // The INSERT OR REPLACE runs inside a transaction. A row whose unique key already exists
        // is replaced by the new values.
        this.__db.d();
        this.__db.e();
        try {
            // If the adapter's i(directory) throws, A() is skipped and __db.i() in finally still
            // runs.
            this.__insertAdapterOfDirectory.i(directory);
            this.__db.A();
        } finally {
            this.__db.i();
        }
    }
}
