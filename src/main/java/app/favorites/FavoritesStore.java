/*
 * Keeps favorites in a SQLite table named favorites, one row per HistoryItem with id, URL, title,
 * list position and timestamps in seconds. Every method fetches the database from the shared
 * DatabaseProvider at call time, so the store caches no rows and has no state of its own. Writes
 * that touch several rows (move, replaceAll, save) run inside a transaction that commits only when
 * no exception is thrown. The read methods and save catch and print exceptions rather than
 * throwing. The f_order column holds each entry's position: getAll sorts by it and move rewrites
 * it.
 */
package app.favorites;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.database.DatabaseProvider;
import app.files.UrlCursorUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import model2.HistoryItem;

public class FavoritesStore implements Favorites {
    /**
     * Source of the SQLiteDatabase, asked for it again on each call.
     */
    public final DatabaseProvider dbHelper;

    public FavoritesStore(DatabaseProvider dbHelper) {
        this.dbHelper = dbHelper;
    }

    /**
     * Because f_id is INTEGER PRIMARY KEY it is SQLite's rowid, so an insert that omits it is
     * given a new id; both timestamp columns default to 0.
     */
    public static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE favorites(f_id INTEGER PRIMARY KEY,f_url TEXT,f_title TEXT,f_order INTEGER,updated_at INTEGER DEFAULT 0,created_at INTEGER DEFAULT 0)");
    }

    /**
     * Brings the table to the current layout from an older schema version: version 3 or lower gets
     * the whole table, versions 4 to 7 get the two timestamp columns, and 8 or later is left as it
     * is.
     */
    public static void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion <= 3) {
            db.execSQL("CREATE TABLE favorites(f_id INTEGER PRIMARY KEY,f_url TEXT,f_title TEXT,f_order INTEGER,updated_at INTEGER DEFAULT 0,created_at INTEGER DEFAULT 0)");
        }
        // A table created just above already has the timestamp columns.
        if (oldVersion > 3 && oldVersion < 8) {
            db.execSQL("ALTER TABLE favorites ADD COLUMN updated_at INTEGER DEFAULT 0;");
            db.execSQL("ALTER TABLE favorites ADD COLUMN created_at INTEGER DEFAULT 0;");

            // Backfills every existing row (null selection) with the upgrade time in seconds, so
            // older favorites do not keep the 0 default.
            ContentValues values = new ContentValues();
            long time = System.currentTimeMillis() / 1000;
            values.put("updated_at", time);
            values.put("created_at", time);
            db.update("favorites", values, null, null);
        }
    }

    /**
     * A null or blank URL deletes nothing; otherwise every row whose f_url equals any of the
     * variants that UrlCursorUtils.buildUrlVariants returns for the trimmed URL is removed, with
     * one ? placeholder per variant.
     */
    @Override
    public void deleteByUrl(String url) {
        if (url == null || (url = url.trim()).isEmpty()) {
            return;
        }
        String[] args = UrlCursorUtils.buildUrlVariants(url);
        String placeholders = UrlCursorUtils.placeholders(args.length);
        SQLiteDatabase db = this.dbHelper.getDatabase();
        db.delete("favorites", "f_url in " + placeholders, args);
    }

    /**
     * Looks up a row by the same URL variants as deleteByUrl; the query has a limit of 1 and no
     * ordering, so if several rows match, any one of them is returned. Blank input or a failed
     * query gives null.
     */
    @Override
    public HistoryItem findByUrl(String url) {
        if (url == null || (url = url.trim()).isEmpty()) {
            return null;
        }
        HistoryItem item = null;
        Cursor c = null;
        try {
            String[] args = UrlCursorUtils.buildUrlVariants(url);
            String placeholders = UrlCursorUtils.placeholders(args.length);
            c = this.dbHelper.getDatabase().query("favorites", new String[]{"f_id", "f_url", "f_title", "f_order"},
                    "f_url in " + placeholders,
                    UrlCursorUtils.buildUrlVariants(url), null, null, null, "1");
            if (c.moveToNext()) {
                item = new HistoryItem();
                item.setId(c.getInt(0));
                item.setUrl(c.getString(1));
                item.setTitle(c.getString(2));
                item.setOrder(c.getInt(3));
            }
            if (c != null) {
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (c != null) {
                c.close();
            }
            return null;
        } catch (Throwable th) {
            if (c != null) {
                c.close();
            }
            throw th;
        }
        return item;
    }

    /**
     * A negative id returns null without querying; otherwise the row's URL, title and order are
     * copied into a new HistoryItem carrying the requested id, or null is returned if no row has
     * that id.
     */
    @Override
    public HistoryItem findById(int id) {
        if (id < 0) {
            return null;
        }
        Cursor c = null;
        HistoryItem item = null;
        try {
            c = this.dbHelper.getDatabase().query("favorites", new String[]{"f_url", "f_title", "f_order"},
                    "f_id = ?", new String[]{String.valueOf(id)},
                    null, null, null, "1");
            if (c.moveToNext()) {
                item = new HistoryItem();
                item.setId(id);
                item.setUrl(c.getString(0));
                item.setTitle(c.getString(1));
                item.setOrder(c.getInt(2));
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
            if (c != null) {
                c.close();
            }
        } catch (Throwable th) {
            if (c != null) {
                c.close();
            }
            throw th;
        }
        return item;
    }

    /**
     * Returns every favorite sorted by f_order ascending; if the query fails partway, the rows
     * read so far are returned.
     */
    @Override
    public List<HistoryItem> getAll() {
        List<HistoryItem> items = new ArrayList<>();
        try {
            Cursor c = this.dbHelper.getDatabase().query("favorites", new String[]{"f_id", "f_url", "f_title", "f_order"}, null, null, null, null, "f_order");
            while (c.moveToNext()) {
                HistoryItem item = new HistoryItem(c.getString(1), c.getString(2));
                int id = c.getInt(0);
                item.setId(id);
                int order = c.getInt(3);
                item.setOrder(order);
                items.add(item);
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return items;
    }

    /**
     * Moves the entry at list position from to position to by adjacent swaps, shifting the entries
     * in between by one, then writes f_order as 0..n-1 for every row in one transaction. Example:
     * [A,B,C,D] with from=1, to=3 becomes [A,C,D,B], giving A=0, C=1, D=2, B=3. Positions are
     * indexes into getAll's order, not ids or f_order values.
     */
    @Override
    public void move(int from, int to) {
        List<HistoryItem> items = getAll();
        SQLiteDatabase db = this.dbHelper.getDatabase();
        try {
            if (to > from) {
                int index = from;
                while (index < to) {
                    Collections.swap(items, index, index + 1);
                    index++;
                }
            } else {
                int index2 = from;
                while (index2 > to) {
                    Collections.swap(items, index2, index2 - 1);
                    index2--;
                }
            }
            db.beginTransaction();
            // One ContentValues object is reused, and each put replaces the previous f_order.
            ContentValues values = new ContentValues();
            int count = items.size();
            for (int i = 0; i < count; i++) {
                values.put("f_order", i);
                db.update("favorites", values, "f_id = ?", new String[]{String.valueOf(items.get(i).getId())});
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * For each item, deletes the rows with exactly the same URL and inserts a fresh row, so the
     * item's id is ignored and a new one is assigned, while title and order come from the item.
     * Rows whose URL is not in the list stay. Timestamps are not set, so they take their default
     * of 0. Any exception rolls back the whole batch.
     */
    @Override
    public void replaceAll(List<HistoryItem> items) {
        SQLiteDatabase db = this.dbHelper.getDatabase();
        try {
            db.beginTransaction();
            for (HistoryItem item : items) {
                db.delete("favorites", "f_url = ?", new String[]{String.valueOf(item.getUrl())});
                ContentValues values = new ContentValues();
                values.put("f_url", item.getUrl());
                values.put("f_title", item.getTitle());
                values.put("f_order", item.getOrder());
                db.insert("favorites", null, values);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * An id of 0 or less means insert, and any other id means update that row; a null item or an
     * empty URL returns -1 without touching the database.
     */
    @Override
    public int save(HistoryItem item) {
        if (item == null || item.isUrlEmpty()) {
            return -1;
        }
        boolean insertRequested = item.getId() <= 0;
        int uid = -1;
        SQLiteDatabase db = this.dbHelper.getDatabase();
        try {
            db.beginTransaction();
            if (insertRequested) {
                // Before the insert, rows with the exact same URL are removed so that the new row
                // replaces them.
                db.delete("favorites", "f_url = ?", new String[]{item.getUrl()});
            }
            int order = item.getOrder();
            // An order of -1 asks to append after the current last entry: if the existing orders
            // run from 0 to 4, the max is 4 and the new row gets 5.
            if (insertRequested && order == -1) {
                Cursor c = db.rawQuery("select max(f_order) from favorites", null);
                try {
                    if (c.moveToNext()) {
                        order = c.getInt(0) + 1;
                    }
                    c.close();
                } catch (Exception e) {
                    if (c != null) {
                        try {
                            c.close();
                        } catch (Throwable th) {
                            th.printStackTrace();
                        }
                    }
                }
            }
            ContentValues values = new ContentValues();
            values.put("f_url", item.getUrl());
            values.put("f_title", item.getTitle());
            values.put("f_order", order);
            // Times are Unix seconds; created_at is written only on insert, so an update keeps the
            // original creation time.
            long time = System.currentTimeMillis() / 1000;
            values.put("updated_at", time);
            if (insertRequested) {
                values.put("created_at", time);
                // insert returns the new rowid, or -1 on failure, narrowed here to int.
                uid = (int) db.insert("favorites", null, values);
            } else if (db.update("favorites", values, "f_id = ?", new String[]{String.valueOf(item.getId())}) > 0) {
                uid = item.getId();
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            // The finally block still ends the transaction without marking it successful, so the
            // partial work is rolled back.
            return -1;
        } finally {
            db.endTransaction();
        }
        return uid;
    }

    /**
     * Matches favorites whose title starts with or contains the trimmed query, or whose URL
     * contains it, newest id first; a limit of 0 or less means no limit. Because the query is
     * placed inside LIKE patterns, any % or _ it contains acts as a wildcard.
     */
    @Override
    public List<HistoryItem> search(String query, int limit) {
        if (query == null || (query = query.trim()).isEmpty()) {
            return new ArrayList();
        }
        String queryStart = query + '%';
        // The leading _ requires exactly one character before the query, so this pattern never
        // matches at position 0: with the query news, a title of daily news matches here, but a
        // URL that begins with news does not.
        String queryContains = "%_" + query + "%";
        List<HistoryItem> items = new ArrayList<>();
        try {
            Cursor cursor = this.dbHelper.getDatabase().query("favorites", new String[]{"f_id", "f_url", "f_title"},
                    "f_url like ? or f_title like ? or f_title like ?",
                    new String[]{queryContains, queryContains, queryStart},
                    null, null, "f_id desc", limit <= 0 ? null : String.valueOf(limit));
            while (cursor.moveToNext()) {
                // Results carry only id, URL and title; the order is not read.
                items.add(HistoryItem.create(cursor.getInt(0), cursor.getString(1), cursor.getString(2)));
            }
            cursor.close();
            return items;
        } catch (Exception e) {
            e.printStackTrace();
            return items;
        }
    }

    /**
     * Deletes by id with no range check; an id that has no row deletes nothing.
     */
    @Override
    public void deleteById(int id) {
        SQLiteDatabase db = this.dbHelper.getDatabase();
        db.delete("favorites", "f_id = ?", new String[]{String.valueOf(id)});
    }

    @Override
    public void clear() {
        SQLiteDatabase db = this.dbHelper.getDatabase();
        db.delete("favorites", null, null);
    }
}
