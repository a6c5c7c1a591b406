/*
 * SQLite-backed bookmark repository over one bookmarks table, reached through DatabaseProvider.
 * createTable and migrate set up the schema. getEntries builds a folder-browsing view by combining
 * folder links from getFolders with the bookmarks from getRootBookmarks. readBookmark turns each
 * cursor row into a HistoryItem.
 */
package bookmark;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.database.DatabaseProvider;
import app.files.TextEncoding;

import java.util.ArrayList;
import java.util.List;

import model2.HistoryItem;

public class BookmarkStore implements BookmarkRepository {

    /**
     * Order matters: readBookmark reads these by index 0 to 6, so adding or moving a column means
     * changing both.
     */
    public static final String[] COLUMNS = {
            "id",
            "url",
            "title",
            "folder",
            "clickTimes",
            "updated_at",
            "created_at"
    };

    public final DatabaseProvider dbHelper;

    public BookmarkStore(DatabaseProvider dbHelper) {
        this.dbHelper = dbHelper;
    }

    public static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE bookmarks("
                + "id INTEGER PRIMARY KEY,"
                + "url TEXT,"
                + "title TEXT,"
                + "folder TEXT,"
                + "clickTimes INTEGER,"
                + "updated_at INTEGER DEFAULT 0,"
                + "created_at INTEGER DEFAULT 0"
                + ")");
    }

    /**
     * Steps are cumulative: each one runs when the old version is below its threshold, so an old
     * database passes through every later step, except that a newly created table already has the
     * timestamp columns.
     */
    public static void migrate(
            SQLiteDatabase db,
            int oldVersion,
            int newVersion
    ) {
        // For versions 2 and below the full table is created, timestamps included.
        if (oldVersion <= 2) {
            createTable(db);
        }

        // Versions 3 to 7 gain the two timestamp columns, and every existing row gets the
        // migration time in seconds, e.g. 1,000,500 ms gives 1000; version 8 and above changes
        // nothing.
        if (oldVersion > 2 && oldVersion < 8) {
            db.execSQL("ALTER TABLE bookmarks ADD COLUMN updated_at INTEGER DEFAULT 0;");
            db.execSQL("ALTER TABLE bookmarks ADD COLUMN created_at INTEGER DEFAULT 0;");

            ContentValues values = new ContentValues();
            long now = System.currentTimeMillis() / 1000;
            values.put("updated_at", now);
            values.put("created_at", now);
            db.update("bookmarks", values, null, null);
        }
    }

    @Override
    public List<HistoryItem> getEntries(String path) {
        List<HistoryItem> entries = new ArrayList<>();

        if (path == null || path.isEmpty()) {
            for (String folder : getFolders()) {
                entries.add(new HistoryItem("folder://" + TextEncoding.urlEncode(folder), folder));
            }
        } else {
            // Inside a folder the first entry is a "..." link back to the top level.
            entries.add(new HistoryItem("folder://", "..."));
        }

        // Bookmarks follow the links: at top level those with an empty folder, otherwise that
        // folder's.
        entries.addAll(getRootBookmarks(path));
        return entries;
    }

    @Override
    public List<HistoryItem> getAllBookmarks() {
        List<HistoryItem> list = new ArrayList<>();
        // On any error the rows read so far are returned and the exception is only printed.
        try {
            SQLiteDatabase db = dbHelper.getDatabase();
            Cursor cursor = db.query("bookmarks", COLUMNS, null, null, null, null, null);

            while (cursor.moveToNext()) {
                HistoryItem item = readBookmark(cursor);
                if (item != null) {
                    list.add(item);
                }
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public List<String> getFolders() {
        List<String> list = new ArrayList<>();
        try {
            Cursor cursor = dbHelper.getDatabase()
                    .rawQuery("select distinct folder from bookmarks where folder != ''", null);

            while (cursor.moveToNext()) {
                list.add(cursor.getString(0));
            }

            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    public List<HistoryItem> getRootBookmarks(String folder) {
        // Reads the given folder's bookmarks, or those outside any folder when it is null or blank
        if (folder == null || folder.trim().isEmpty()) {
            folder = "";
        }
        List<HistoryItem> list = new ArrayList<>();

        try {
            SQLiteDatabase db = dbHelper.getDatabase();
            Cursor cursor = db.query(
                    "bookmarks",
                    COLUMNS,
                    "folder = ?",
                    new String[]{folder},
                    null,
                    null,
                    "clickTimes"
            );

            while (cursor.moveToNext()) {
                HistoryItem item = readBookmark(cursor);
                if (item != null) {
                    list.add(item);
                }
            }

            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    public final HistoryItem readBookmark(Cursor cursor) {
        // For a non-null cursor an item is always returned, so the null checks in callers never
        // drop rows.
        if (cursor == null) return null;

        HistoryItem item = new HistoryItem();
        item.setId(cursor.getInt(0));
        item.setUrl(cursor.getString(1));
        item.setTitle(cursor.getString(2));
        item.setFolder(cursor.getString(3));
        // clickTimes is stored as the item's order.
        item.setOrder(cursor.getInt(4));
        item.setUpdatedAt(cursor.getLong(5));
        item.setCreatedAt(cursor.getLong(6));
        return item;
    }
}
