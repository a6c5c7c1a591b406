/*
 * Reads date_takens rows through a RoomDatabase and turns each cursor row into a new DateTaken.
 * Both queries follow the same path. Each builds its statement and calls __db.d(), then opens a
 * cursor with c_2.b. It copies the columns by fixed position into new objects, and closes the
 * cursor and calls G() on the query whether or not the copying fails. The constructor also builds
 * an insert adapter whose SQL and binding cover all six columns, id included.
 */
package app.data.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import s2.g_2;
import s2.l_2;

import u2.c_2;

import w2.k_2;

import model.DateTaken;

public final class DateTakenDao_Impl implements DateTakenDao {
    private final RoomDatabase __db;
    private final g_2<DateTaken> __insertAdapterOfDateTaken;

    public DateTakenDao_Impl(RoomDatabase database) {
        this.__db = database;
        this.__insertAdapterOfDateTaken = new g_2<DateTaken>(database) {

            public String d() {
                return "INSERT OR ABORT INTO `date_takens` (`id`,`full_path`,`filename`,`parent_path`,`date_taken`,`last_fixed`) VALUES (?,?,?,?,?,?)";
            }

            // Fields are bound in the order of the INSERT column list, positions 1 to 6. The id
            // and the three string fields take the q0 branch when null. dateTaken and lastFixed
            // are bound with no null case, and lastFixed is widened from int to long.
            public void g(k_2 statement, DateTaken entity) {
                Integer integer = entity.id;
                if (integer == null) {
                    statement.q0(1);
                } else {
                    statement.T(1, (long) integer.intValue());
                }
                String value = entity.fullPath;
                if (value == null) {
                    statement.q0(2);
                } else {
                    statement.y(2, value);
                }
                value = entity.filename;
                if (value == null) {
                    statement.q0(3);
                } else {
                    statement.y(3, value);
                }
                value = entity.parentPath;
                if (value == null) {
                    statement.q0(4);
                } else {
                    statement.y(4, value);
                }
                statement.T(5, entity.dateTaken);
                statement.T(6, (long) entity.lastFixed);
            }
        };
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public List<DateTaken> findByParentPath(String parentPath) {
        // COLLATE NOCASE makes the comparison ignore ASCII letter case, so a parentPath of "/DCIM"
        // also finds rows stored as "/dcim".
        l_2 query = l_2.o("SELECT full_path, filename, parent_path, date_taken, last_fixed FROM date_takens WHERE parent_path = ? COLLATE NOCASE", 1);
        if (parentPath == null) {
            query.q0(1);
        } else {
            query.y(1, parentPath);
        }
        this.__db.d();
        Cursor cursor = c_2.b(this.__db, query, false, null);
        ArrayList arr;
        try {
            // The list is sized from the cursor's row count up front, so a query with no matches
            // returns an empty list, not null.
            arr = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                DateTaken dateTaken = new DateTaken();
                // Columns are read by position 0 to 4, in the order of the SELECT list. Reordering
                // that list means changing these indices too. The id column is not selected, so id
                // on the returned objects is left as the DateTaken constructor sets it.
                if (cursor.isNull(0)) {
                    dateTaken.fullPath = null;
                } else {
                    dateTaken.fullPath = cursor.getString(0);
                }
                if (cursor.isNull(1)) {
                    dateTaken.filename = null;
                } else {
                    dateTaken.filename = cursor.getString(1);
                }
                if (cursor.isNull(2)) {
                    dateTaken.parentPath = null;
                } else {
                    dateTaken.parentPath = cursor.getString(2);
                }
                // date_taken and last_fixed are read with no null check, unlike the three string
                // columns above.
                dateTaken.dateTaken = cursor.getLong(3);
                dateTaken.lastFixed = cursor.getInt(4);
                arr.add(dateTaken);
            }
        } catch (Throwable th) {
            cursor.close();
            query.G();
            throw th;
        }
        cursor.close();
        query.G();
        return arr;
    }

    @Override
    public List<DateTaken> getAll() {
        // Same reading as findByParentPath, but over every row, with no filter and no bound
        // argument.
        l_2 query = l_2.o("SELECT full_path, filename, parent_path, date_taken, last_fixed FROM date_takens", 0);
        this.__db.d();
        Cursor cursor = c_2.b(this.__db, query, false, null);
        ArrayList arr;
        try {
            arr = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                DateTaken dateTaken = new DateTaken();
                if (cursor.isNull(0)) {
                    dateTaken.fullPath = null;
                } else {
                    dateTaken.fullPath = cursor.getString(0);
                }
                if (cursor.isNull(1)) {
                    dateTaken.filename = null;
                } else {
                    dateTaken.filename = cursor.getString(1);
                }
                if (cursor.isNull(2)) {
                    dateTaken.parentPath = null;
                } else {
                    dateTaken.parentPath = cursor.getString(2);
                }
                dateTaken.dateTaken = cursor.getLong(3);
                dateTaken.lastFixed = cursor.getInt(4);
                arr.add(dateTaken);
            }
        } catch (Throwable th) {
            cursor.close();
            query.G();
            throw th;
        }
        cursor.close();
        query.G();
        return arr;
    }
}
