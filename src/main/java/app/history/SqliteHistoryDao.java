/*
 * Stores browsing history in the SQLite table history with the columns id, url, title and
 * updated_at, where updated_at is in Unix seconds. Reads go through getColumns and readRow, which
 * must stay in the same column order. Writes that replace rows run in transactions. Read methods
 * catch failures and return whatever was collected, while single deletes let exceptions propagate.
 * The static createTable and migrateSchema build and upgrade the table for the database owner.
 */
package app.history;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.database.DatabaseProvider;
import app.log.Log2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import model2.HistoryItem;

public class SqliteHistoryDao implements HistoryDao {
    public final DatabaseProvider holder;

    public SqliteHistoryDao(DatabaseProvider holder) {
        this.holder = holder;
    }

    /**
     * Below version 8 it adds updated_at and stamps every existing row with the current time, so
     * old entries sort together as "now".
     */
    public static void migrateSchema(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < 8) {
            db.execSQL("ALTER TABLE history ADD COLUMN updated_at INTEGER DEFAULT 0;");
            android.content.ContentValues v = new android.content.ContentValues();
            v.put("updated_at", System.currentTimeMillis() / 1000);
            db.update("history", v, null, null);
        }
    }

    @Override
    public List<model2.HistoryItem> getHistoryPage(int offset, int limit) {
        List<model2.HistoryItem> list = new ArrayList<>();
        try {
            SQLiteDatabase database = holder.getDatabase();
            // SQLite's "offset,count" limit form: offset 20, limit 10 returns rows 21 to 30 of the
            // newest-first order.
            Cursor c = database.query("history", getColumns(), null, null, null, null, "updated_at DESC", offset + "," + limit);
            while (c.moveToNext()) {
                list.add(readRow(c));
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log2.logTrace("get paged histories: %d %d: %d", offset, limit, list.size());
        return list;
    }

    @Override
    public List<model2.HistoryItem> getRecent(int limit) {
        List<model2.HistoryItem> list = new ArrayList<>();
        try {
            SQLiteDatabase database = holder.getDatabase();
            Cursor c = database.query("history", getColumns(), null, null, null, null, "updated_at DESC", String.valueOf(limit));
            while (c.moveToNext()) {
                list.add(readRow(c));
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    public void recordVisit(String url, String title) {
        SQLiteDatabase database = holder.getDatabase();
        try {
            database.beginTransaction();
            database.delete("history", "url = ?", new String[]{url});
            android.content.ContentValues v = new android.content.ContentValues();
            v.put("title", title);
            v.put("url", url);
            v.put("updated_at", System.currentTimeMillis() / 1000);
            database.insert("history", null, v);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public List<HistoryItem> getAll() {
        List<model2.HistoryItem> list = new ArrayList<>();
        try {
            SQLiteDatabase db2 = holder.getDatabase();
            Cursor c = db2.query("history", getColumns(), null, null, null, null, "updated_at DESC", null);
            while (c.moveToNext()) {
                list.add(readRow(c));
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    public List<androidx.core.util.Pair<Long, Integer>> getDailyCounts() {
        List<androidx.core.util.Pair<Long, Integer>> list = new ArrayList<>();
        // The raw offset excludes daylight saving time.
        int timeZoneShift = Calendar.getInstance().getTimeZone().getRawOffset() / 1000;
        // 修正每天的时间统计， 显示当前1小时
        long timestampNow = System.currentTimeMillis() / 1000;
        timestampNow -= 3600;
        try {
            SQLiteDatabase db2 = holder.getDatabase();
            Cursor c = db2.rawQuery(
                    "select count(id) from history where updated_at >= ?;",
                    new String[]{String.valueOf(timestampNow)}
            );
            while (c.moveToNext()) {
                list.add(new androidx.core.util.Pair<>(timestampNow, c.getInt(0)));
            }
            c.close();
        } catch (Exception e) {
            Log2.logInfo(e);
        }

        try {
            SQLiteDatabase db2 = holder.getDatabase();
            Cursor c = db2.rawQuery(
                    "select (updated_at+" + timeZoneShift + ")/86400 as range_id, count(id) from history group by range_id;",
                    null
            );
            while (c.moveToNext()) {
                list.add(new androidx.core.util.Pair<>(
                        c.getLong(0) * 86400L - timeZoneShift,
                        c.getInt(1)
                ));
            }
            c.close();
        } catch (Exception e) {
            Log2.logInfo(e);
        }

        return list;
    }

    @Override
    public int insertAll(List<HistoryItem> histories) {
        if (histories == null || histories.isEmpty()) {
            return 0;
        }
        SQLiteDatabase database = holder.getDatabase();
        try {
            database.beginTransaction();
            ContentValues values = new android.content.ContentValues();
            // Rows without a time get increasing stamps that end at now minus one, so later list
            // items sort as newer. Three items at now=1000 get 997, 998 and 999. The counter also
            // advances for items that carry their own time.
            long timestamp = (System.currentTimeMillis() / 1000) - histories.size();
            int inserted = 0;
            for (HistoryItem item : histories) {
                database.delete("history", "url = ?", new String[]{item.getUrl()});
                values.clear();
                values.put("url", item.getUrl());
                values.put("title", item.getTitle());
                values.put("updated_at", item.getUpdatedAt() == 0 ? timestamp : item.getUpdatedAt());
                timestamp ++;

                long id = database.insert("history", null, values);
                // insert returns -1 on failure, so only rows that were actually written are
                // counted.
                if (id > 0) {
                    inserted ++;
                }
            }
            database.setTransactionSuccessful();
            return inserted;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }
        return 0;
    }

    @Override
    public List<HistoryItem> search(String keyword, int limit) {
        List<HistoryItem> list = new ArrayList<>();
        if (keyword != null) {
            keyword = keyword.trim();
            if (!keyword.isEmpty()) {
                // The "_" requires at least one character before the keyword. The third pattern
                // covers titles that begin with it.
                String pattern = "%_" + keyword + "%";
                try {
                    SQLiteDatabase db2 = holder.getDatabase();
                    Cursor c = db2.query("history", getColumns(),
                            "url like ? or title like ? or title like ?",
                            new String[]{pattern, pattern, keyword + "%"},
                            null, null, "updated_at desc", limit <= 0 ? null : String.valueOf(limit)
                    );
                    while (c.moveToNext()) {
                        list.add(readRow(c));
                    }
                    c.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return list;
    }

    public static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE history(id INTEGER PRIMARY KEY,url TEXT,title TEXT,updated_at INTEGER DEFAULT 0)");
    }

    @Override
    public void deleteByUrl(String url) {
        SQLiteDatabase db = holder.getDatabase();
        db.delete("history", "url = ?", new String[]{url});
    }

    @Override
    public void clearAll() {
        SQLiteDatabase db = holder.getDatabase();
        db.delete("history", null, null);
    }

    @Override
    public void deleteById(int id) {
        SQLiteDatabase db = holder.getDatabase();
        db.delete("history", "id = ?", new String[]{String.valueOf(id)});
    }

    @Override
    public int deleteSince(long timestamp) {
        SQLiteDatabase db = holder.getDatabase();
        // Returns the number of deleted rows whose time is at or after the given second.
        return db.delete("history", "updated_at >= ?", new String[]{String.valueOf(timestamp)});
    }

    public final String[] getColumns() {
        return new String[]{"id", "url", "title", "updated_at"};
    }

    /**
     * Relies on getColumns order: id, url, title, updated_at.
     */
    public final model2.HistoryItem readRow(Cursor c) {
        return model2.HistoryItem.createTimed(c.getInt(0), c.getString(1), c.getString(2), c.getLong(3));
    }
}
