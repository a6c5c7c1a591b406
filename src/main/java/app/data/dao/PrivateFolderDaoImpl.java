/*
 * Stores and reads PrivateFolder records in the private_folders SQLite table through a database
 * handle given to the constructor. Two insert adapters are built once in the constructor. They
 * share the same seven-column binding and differ only in their conflict clause: updateAll uses the
 * replacing one and insert uses the aborting one. Each read method acquires a ListOps statement,
 * runs it through CursorUtil and copies each row into a new PrivateFolder, then closes the cursor
 * and releases the statement in a finally block. Each write method calls db.d, then db.e before
 * the work, db.A after it succeeds and db.i in a finally block, in that order.
 */
package app.data.dao;

import android.database.Cursor;

import androidx.room.h0_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import dbutil.ColumnUtil;
import dbutil.CursorUtil;
import dbutil.StringUtil;

import model.PrivateFolder;

import persistence.InsertAdapter;
import persistence.ListOps;

import statement.SingletonListOps;

public final class PrivateFolderDaoImpl implements PrivateFolderDao {
    /**
     * Shared by every method and passed to both adapters; only the constructor assigns it.
     */
    private final h0_2 db;

    /**
     * Used only by updateAll. Its INSERT OR REPLACE lets a row whose key clashes with an existing
     * row overwrite it instead of failing.
     */
    private final InsertAdapter<PrivateFolder> insertOrReplaceAdapter;

    /**
     * Used only by insert. INSERT OR ABORT makes a conflicting row fail the statement rather than
     * replace the existing one.
     */
    private final InsertAdapter<PrivateFolder> insertAdapter;

    /**
     * Builds both adapters around the same handle it stores, so they and the query methods all
     * work on one database.
     */
    public PrivateFolderDaoImpl(final h0_2 __db) {
        this.db = __db;
        this.insertOrReplaceAdapter = new InsertAdapter<PrivateFolder>(__db) {
            @Override
            public String createQuery() {
                // The column list order fixes the placeholder positions used in bind below: id is
                // 1, thumbnail 2, name 3, and so on to sort_value at 7.
                return "INSERT OR REPLACE INTO `private_folders` (`id`,`thumbnail`,`name`,`media_count`,`last_modified`,`media_types`,`sort_value`) VALUES (?,?,?,?,?,?,?)";
            }

            // Fills all seven placeholders from one entity's fields.
            @Override
            public void bind(final SingletonListOps statement,
                    final PrivateFolder entity) {
                // id is a boxed value, so passing a null to bindLong would throw on unboxing; the
                // null case is bound as SQL NULL instead, as are the other nullable fields.
                if (entity.id == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, entity.id);
                }
                if (entity.thumbnail == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.thumbnail);
                }
                if (entity.name == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.name);
                }
                // These three are bound without a null check, so every written row stores a number
                // here; the read methods fetch them back with getInt, getLong and getInt.
                statement.bindLong(4, entity.mediaCount);
                statement.bindLong(5, entity.lastModified);
                statement.bindLong(6, entity.mediaTypes);
                if (entity.sortValue == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.sortValue);
                }
            }
        };
        // Same column list and binding as the replacing adapter; only the conflict clause differs,
        // so any column change must be made in both bind methods alike.
        this.insertAdapter = new InsertAdapter<PrivateFolder>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR ABORT INTO `private_folders` (`id`,`thumbnail`,`name`,`media_count`,`last_modified`,`media_types`,`sort_value`) VALUES (?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(final SingletonListOps statement,
                    final PrivateFolder entity) {
                if (entity.id == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, entity.id);
                }
                if (entity.thumbnail == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.thumbnail);
                }
                if (entity.name == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.name);
                }
                statement.bindLong(4, entity.mediaCount);
                statement.bindLong(5, entity.lastModified);
                statement.bindLong(6, entity.mediaTypes);
                if (entity.sortValue == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.sortValue);
                }
            }
        };
    }

    @Override
    public List<PrivateFolder> getAll() {
        // Returns every row sorted by sort_value, compared as text without regard to case, largest
        // first. SQLite treats NULL as smaller than any value, so rows with a NULL sort_value come
        // last.
        final String _sql = "SELECT * FROM private_folders ORDER BY sort_value COLLATE NOCASE DESC";
        // The second argument is 0 here, matching the query's zero placeholders; getByName passes
        // 1 for its single placeholder.
        final ListOps _statement = ListOps.acquire(_sql, 0);
        db.d();
        final Cursor _cursor = CursorUtil.query(db, _statement, false, null);
        try {
            // Column positions are looked up by name once per query, not once per row, so they
            // hold as long as the SELECT * result keeps these column names.
            final int _cursorIndexOfId = ColumnUtil.getColumnIndex(_cursor, "id");
            final int _cursorIndexOfThumbnail = ColumnUtil.getColumnIndex(_cursor, "thumbnail");
            final int _cursorIndexOfName = ColumnUtil.getColumnIndex(_cursor, "name");
            final int _cursorIndexOfMediaCount = ColumnUtil.getColumnIndex(_cursor, "media_count");
            final int _cursorIndexOfLastModified = ColumnUtil.getColumnIndex(_cursor, "last_modified");
            final int _cursorIndexOfMediaTypes = ColumnUtil.getColumnIndex(_cursor, "media_types");
            final int _cursorIndexOfSortValue = ColumnUtil.getColumnIndex(_cursor, "sort_value");
            // Capacity is set to the row count so the list does not grow while rows are copied. An
            // empty table yields an empty list, not null.
            final List<PrivateFolder> _result = new ArrayList<PrivateFolder>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final PrivateFolder _item;
                _item = new PrivateFolder();
                // isNull is checked first, so a NULL column leaves the boxed field null instead of
                // holding whatever getLong would produce for it.
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _item.id = null;
                } else {
                    _item.id = _cursor.getLong(_cursorIndexOfId);
                }
                if (_cursor.isNull(_cursorIndexOfThumbnail)) {
                    _item.thumbnail = null;
                } else {
                    _item.thumbnail = _cursor.getString(_cursorIndexOfThumbnail);
                }
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _item.name = null;
                } else {
                    _item.name = _cursor.getString(_cursorIndexOfName);
                }
                // Read without a null check; these fields always receive the numeric value getInt
                // or getLong gives for the column.
                _item.mediaCount = _cursor.getInt(_cursorIndexOfMediaCount);
                _item.lastModified = _cursor.getLong(_cursorIndexOfLastModified);
                _item.mediaTypes = _cursor.getInt(_cursorIndexOfMediaTypes);
                if (_cursor.isNull(_cursorIndexOfSortValue)) {
                    _item.sortValue = null;
                } else {
                    _item.sortValue = _cursor.getString(_cursorIndexOfSortValue);
                }
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed before the statement is released, both on normal return and on
            // an exception thrown after the query.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void deleteByIds(final List<Long> ids) {
        // db.d is called before the SQL is built and before any binding, as in the other write
        // methods.
        db.d();
        // The SQL is built on each call because the IN list needs one placeholder per id. With
        // three ids, three placeholders are appended and later bound at indexes 1, 2 and 3.
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM private_folders WHERE id IN (");
        final int _inputSize = ids.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final SingletonListOps _stmt = db.f(_sql);
        // Binding is 1-based and follows list iteration order. A null id is bound as NULL, and
        // since id IN (NULL) is never true in SQL, that entry deletes nothing.
        int _argIndex = 1;
        for (Long _item : ids) {
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindLong(_argIndex, _item);
            }
            _argIndex ++;
        }
        // All binding is finished before db.e. db.A runs only if execute returns normally, while
        // db.i runs on every path, including an exception.
        db.e();
        try {
            _stmt.execute();
            db.A();
        } finally {
            db.i();
        }
    }

    @Override
    public void updateAll(final List<PrivateFolder> folders) {
        // Every folder goes through insertAll between db.e and db.A, so db.A is reached only when
        // insertAll returns without throwing.
        db.d();
        db.e();
        try {
            insertOrReplaceAdapter.insertAll(folders);
            db.A();
        } finally {
            db.i();
        }
    }

    @Override
    public List<PrivateFolder> getHidden() {
        // GROUP BY id puts each distinct id in its own group, so SUM is taken over that group's
        // sort_value values. The alias sortVALUE only orders the result, largest first, and is not
        // read back.
        final String _sql = "SELECT private_folders.*,SUM(sort_value) AS sortVALUE FROM private_folders GROUP BY id ORDER BY sortVALUE COLLATE NOCASE DESC";
        final ListOps _statement = ListOps.acquire(_sql, 0);
        db.d();
        // Rows arrive already ordered by the SQL, so the loop below only copies them and never
        // sorts.
        final Cursor _cursor = CursorUtil.query(db, _statement, false, null);
        try {
            final int _cursorIndexOfId = ColumnUtil.getColumnIndex(_cursor, "id");
            final int _cursorIndexOfThumbnail = ColumnUtil.getColumnIndex(_cursor, "thumbnail");
            final int _cursorIndexOfName = ColumnUtil.getColumnIndex(_cursor, "name");
            final int _cursorIndexOfMediaCount = ColumnUtil.getColumnIndex(_cursor, "media_count");
            final int _cursorIndexOfLastModified = ColumnUtil.getColumnIndex(_cursor, "last_modified");
            final int _cursorIndexOfMediaTypes = ColumnUtil.getColumnIndex(_cursor, "media_types");
            // This looks up the stored sort_value column, not the sortVALUE alias, so the entity
            // receives the stored text rather than the summed value.
            final int _cursorIndexOfSortValue = ColumnUtil.getColumnIndex(_cursor, "sort_value");
            final List<PrivateFolder> _result = new ArrayList<PrivateFolder>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final PrivateFolder _item;
                _item = new PrivateFolder();
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _item.id = null;
                } else {
                    _item.id = _cursor.getLong(_cursorIndexOfId);
                }
                if (_cursor.isNull(_cursorIndexOfThumbnail)) {
                    _item.thumbnail = null;
                } else {
                    _item.thumbnail = _cursor.getString(_cursorIndexOfThumbnail);
                }
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _item.name = null;
                } else {
                    _item.name = _cursor.getString(_cursorIndexOfName);
                }
                _item.mediaCount = _cursor.getInt(_cursorIndexOfMediaCount);
                _item.lastModified = _cursor.getLong(_cursorIndexOfLastModified);
                _item.mediaTypes = _cursor.getInt(_cursorIndexOfMediaTypes);
                if (_cursor.isNull(_cursorIndexOfSortValue)) {
                    _item.sortValue = null;
                } else {
                    _item.sortValue = _cursor.getString(_cursorIndexOfSortValue);
                }
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<PrivateFolder> getVisible() {
        // Same query as getHidden but ascending, so for unchanged data this list is that one
        // reversed, apart from rows whose sums are equal.
        final String _sql = "SELECT private_folders.*,SUM(sort_value) AS sortVALUE FROM private_folders GROUP BY id ORDER BY sortVALUE COLLATE NOCASE ASC";
        final ListOps _statement = ListOps.acquire(_sql, 0);
        db.d();
        final Cursor _cursor = CursorUtil.query(db, _statement, false, null);
        try {
            final int _cursorIndexOfId = ColumnUtil.getColumnIndex(_cursor, "id");
            final int _cursorIndexOfThumbnail = ColumnUtil.getColumnIndex(_cursor, "thumbnail");
            final int _cursorIndexOfName = ColumnUtil.getColumnIndex(_cursor, "name");
            final int _cursorIndexOfMediaCount = ColumnUtil.getColumnIndex(_cursor, "media_count");
            final int _cursorIndexOfLastModified = ColumnUtil.getColumnIndex(_cursor, "last_modified");
            final int _cursorIndexOfMediaTypes = ColumnUtil.getColumnIndex(_cursor, "media_types");
            final int _cursorIndexOfSortValue = ColumnUtil.getColumnIndex(_cursor, "sort_value");
            final List<PrivateFolder> _result = new ArrayList<PrivateFolder>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final PrivateFolder _item;
                _item = new PrivateFolder();
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _item.id = null;
                } else {
                    _item.id = _cursor.getLong(_cursorIndexOfId);
                }
                if (_cursor.isNull(_cursorIndexOfThumbnail)) {
                    _item.thumbnail = null;
                } else {
                    _item.thumbnail = _cursor.getString(_cursorIndexOfThumbnail);
                }
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _item.name = null;
                } else {
                    _item.name = _cursor.getString(_cursorIndexOfName);
                }
                _item.mediaCount = _cursor.getInt(_cursorIndexOfMediaCount);
                _item.lastModified = _cursor.getLong(_cursorIndexOfLastModified);
                _item.mediaTypes = _cursor.getInt(_cursorIndexOfMediaTypes);
                if (_cursor.isNull(_cursorIndexOfSortValue)) {
                    _item.sortValue = null;
                } else {
                    _item.sortValue = _cursor.getString(_cursorIndexOfSortValue);
                }
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public long insert(final PrivateFolder folder) {
        db.d();
        db.e();
        try {
            // Returns whatever insertAndReturnId gives for the single row. If it throws on a
            // conflict under OR ABORT, db.A is skipped, db.i still runs and the exception reaches
            // the caller.
            final long _result = insertAdapter.insertAndReturnId(folder);
            db.A();
            return _result;
        } finally {
            db.i();
        }
    }

    @Override
    public List<PrivateFolder> getAllOrdered() {
        // Same as getAll but ascending, so rows with a NULL sort_value come first. With NOCASE,
        // "apple" comes before "Banana" because APPLE sorts below BANANA; a plain binary compare
        // would put "Banana" first, since 'B' is 66 and 'a' is 97.
        final String _sql = "SELECT * FROM private_folders ORDER BY sort_value COLLATE NOCASE ASC";
        final ListOps _statement = ListOps.acquire(_sql, 0);
        db.d();
        final Cursor _cursor = CursorUtil.query(db, _statement, false, null);
        try {
            final int _cursorIndexOfId = ColumnUtil.getColumnIndex(_cursor, "id");
            final int _cursorIndexOfThumbnail = ColumnUtil.getColumnIndex(_cursor, "thumbnail");
            final int _cursorIndexOfName = ColumnUtil.getColumnIndex(_cursor, "name");
            final int _cursorIndexOfMediaCount = ColumnUtil.getColumnIndex(_cursor, "media_count");
            final int _cursorIndexOfLastModified = ColumnUtil.getColumnIndex(_cursor, "last_modified");
            final int _cursorIndexOfMediaTypes = ColumnUtil.getColumnIndex(_cursor, "media_types");
            final int _cursorIndexOfSortValue = ColumnUtil.getColumnIndex(_cursor, "sort_value");
            final List<PrivateFolder> _result = new ArrayList<PrivateFolder>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final PrivateFolder _item;
                _item = new PrivateFolder();
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _item.id = null;
                } else {
                    _item.id = _cursor.getLong(_cursorIndexOfId);
                }
                if (_cursor.isNull(_cursorIndexOfThumbnail)) {
                    _item.thumbnail = null;
                } else {
                    _item.thumbnail = _cursor.getString(_cursorIndexOfThumbnail);
                }
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _item.name = null;
                } else {
                    _item.name = _cursor.getString(_cursorIndexOfName);
                }
                _item.mediaCount = _cursor.getInt(_cursorIndexOfMediaCount);
                _item.lastModified = _cursor.getLong(_cursorIndexOfLastModified);
                _item.mediaTypes = _cursor.getInt(_cursorIndexOfMediaTypes);
                if (_cursor.isNull(_cursorIndexOfSortValue)) {
                    _item.sortValue = null;
                } else {
                    _item.sortValue = _cursor.getString(_cursorIndexOfSortValue);
                }
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<PrivateFolder> getAllNames() {
        // Every column of every row is read. random() gives each row a fresh key on each call, so
        // the order can change between calls.
        final String _sql = "SELECT * FROM private_folders ORDER BY random() COLLATE NOCASE";
        final ListOps _statement = ListOps.acquire(_sql, 0);
        db.d();
        final Cursor _cursor = CursorUtil.query(db, _statement, false, null);
        try {
            final int _cursorIndexOfId = ColumnUtil.getColumnIndex(_cursor, "id");
            final int _cursorIndexOfThumbnail = ColumnUtil.getColumnIndex(_cursor, "thumbnail");
            final int _cursorIndexOfName = ColumnUtil.getColumnIndex(_cursor, "name");
            final int _cursorIndexOfMediaCount = ColumnUtil.getColumnIndex(_cursor, "media_count");
            final int _cursorIndexOfLastModified = ColumnUtil.getColumnIndex(_cursor, "last_modified");
            final int _cursorIndexOfMediaTypes = ColumnUtil.getColumnIndex(_cursor, "media_types");
            final int _cursorIndexOfSortValue = ColumnUtil.getColumnIndex(_cursor, "sort_value");
            final List<PrivateFolder> _result = new ArrayList<PrivateFolder>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final PrivateFolder _item;
                _item = new PrivateFolder();
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _item.id = null;
                } else {
                    _item.id = _cursor.getLong(_cursorIndexOfId);
                }
                if (_cursor.isNull(_cursorIndexOfThumbnail)) {
                    _item.thumbnail = null;
                } else {
                    _item.thumbnail = _cursor.getString(_cursorIndexOfThumbnail);
                }
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _item.name = null;
                } else {
                    _item.name = _cursor.getString(_cursorIndexOfName);
                }
                _item.mediaCount = _cursor.getInt(_cursorIndexOfMediaCount);
                _item.lastModified = _cursor.getLong(_cursorIndexOfLastModified);
                _item.mediaTypes = _cursor.getInt(_cursorIndexOfMediaTypes);
                if (_cursor.isNull(_cursorIndexOfSortValue)) {
                    _item.sortValue = null;
                } else {
                    _item.sortValue = _cursor.getString(_cursorIndexOfSortValue);
                }
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public PrivateFolder getByName(final String name) {
        // Matches name exactly. When several rows share the name, the highest id wins, and LIMIT 1
        // keeps the cursor to at most one row.
        final String _sql = "SELECT * FROM private_folders WHERE name = ? ORDER BY id DESC LIMIT 1";
        final ListOps _statement = ListOps.acquire(_sql, 1);
        int _argIndex = 1;
        // A null name is bound as NULL. Since name = NULL is never true in SQL, such a call finds
        // no row and returns null.
        if (name == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, name);
        }
        db.d();
        final Cursor _cursor = CursorUtil.query(db, _statement, false, null);
        try {
            final int _cursorIndexOfId = ColumnUtil.getColumnIndex(_cursor, "id");
            final int _cursorIndexOfThumbnail = ColumnUtil.getColumnIndex(_cursor, "thumbnail");
            final int _cursorIndexOfName = ColumnUtil.getColumnIndex(_cursor, "name");
            final int _cursorIndexOfMediaCount = ColumnUtil.getColumnIndex(_cursor, "media_count");
            final int _cursorIndexOfLastModified = ColumnUtil.getColumnIndex(_cursor, "last_modified");
            final int _cursorIndexOfMediaTypes = ColumnUtil.getColumnIndex(_cursor, "media_types");
            final int _cursorIndexOfSortValue = ColumnUtil.getColumnIndex(_cursor, "sort_value");
            final PrivateFolder _result;
            // moveToFirst is false on an empty cursor, which is how a missing name becomes a null
            // return rather than an exception.
            if (_cursor.moveToFirst()) {
                _result = new PrivateFolder();
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _result.id = null;
                } else {
                    _result.id = _cursor.getLong(_cursorIndexOfId);
                }
                if (_cursor.isNull(_cursorIndexOfThumbnail)) {
                    _result.thumbnail = null;
                } else {
                    _result.thumbnail = _cursor.getString(_cursorIndexOfThumbnail);
                }
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _result.name = null;
                } else {
                    _result.name = _cursor.getString(_cursorIndexOfName);
                }
                _result.mediaCount = _cursor.getInt(_cursorIndexOfMediaCount);
                _result.lastModified = _cursor.getLong(_cursorIndexOfLastModified);
                _result.mediaTypes = _cursor.getInt(_cursorIndexOfMediaTypes);
                if (_cursor.isNull(_cursorIndexOfSortValue)) {
                    _result.sortValue = null;
                } else {
                    _result.sortValue = _cursor.getString(_cursorIndexOfSortValue);
                }
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<PrivateFolder> getAllFolders() {
        // Columns are listed explicitly and in a fixed order, which the positional reads below
        // depend on; adding or reordering a column here means shifting those indexes too. With no
        // ORDER BY, row order is whatever SQLite returns.
        final String _sql = "SELECT id, thumbnail, name, media_count, last_modified, media_types, sort_value FROM private_folders";
        final ListOps _statement = ListOps.acquire(_sql, 0);
        db.d();
        final Cursor _cursor = CursorUtil.query(db, _statement, false, null);
        try {
            // No column-name lookups are made, unlike in the SELECT * methods, because positions
            // come straight from the SELECT list.
            final List<PrivateFolder> _result = new ArrayList<PrivateFolder>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                // Columns are read by their fixed position in the SELECT list.
                final PrivateFolder _item;
                _item = new PrivateFolder();
                if (_cursor.isNull(0)) {
                    _item.id = null;
                } else {
                    _item.id = _cursor.getLong(0);
                }
                if (_cursor.isNull(1)) {
                    _item.thumbnail = null;
                } else {
                    _item.thumbnail = _cursor.getString(1);
                }
                if (_cursor.isNull(2)) {
                    _item.name = null;
                } else {
                    _item.name = _cursor.getString(2);
                }
                // Indexes 3 to 5 are read without a null check, matching the adapters, which
                // always bind numbers there.
                _item.mediaCount = _cursor.getInt(3);
                _item.lastModified = _cursor.getLong(4);
                _item.mediaTypes = _cursor.getInt(5);
                if (_cursor.isNull(6)) {
                    _item.sortValue = null;
                } else {
                    _item.sortValue = _cursor.getString(6);
                }
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns the immutable empty list from Collections, so a caller that tries to add to it gets
     * an UnsupportedOperationException.
     */
    public static List<Class<?>> emptyClassList() {
        return Collections.emptyList();
    }
}
