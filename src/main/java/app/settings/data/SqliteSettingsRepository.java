/*
 * Stores settings records in the SQLite table settings, mapping fields to columns through
 * toContentValues on the way in and readSettings on the way out. Every method fetches the database
 * from the shared DatabaseProvider at call time. The read methods catch exceptions, print them and
 * return what they gathered (an empty list or null), while update, insert and delete let database
 * exceptions propagate. saveAll runs all its deletes and inserts in one transaction. createTable
 * and migrate hold the same schema.
 */
package app.settings.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.database.DatabaseProvider;
import app.log.Log2;

import java.util.ArrayList;
import java.util.List;

public class SqliteSettingsRepository implements SettingsRepository {

    public final DatabaseProvider databaseProvider;

    public SqliteSettingsRepository(DatabaseProvider databaseProvider) {
        this.databaseProvider = databaseProvider;
    }

    @Override
    public List<SettingsData> getByType(int type) {
        ArrayList<SettingsData> list = new ArrayList<>();
        SQLiteDatabase db = databaseProvider.getDatabase();
        try {
            String selection = "type = " + type;
            Cursor c = db.query("settings",null, selection,null,null, null, null);
            while (c.moveToNext()) {
                SettingsData settingsData = readSettings(c);
                // Rows that readSettings cannot map come back as null and are skipped rather than
                // failing the whole list.
                if (settingsData != null) list.add(settingsData);
            }
            c.close();
        }catch (Exception e){
            e.printStackTrace();
        }
        return list;
    }



    @Override
    public boolean update(int id, SettingsData data) {
        String selection = "id = " + id;
        int affectedRows = databaseProvider.getDatabase().update("settings", toContentValues(data), selection, null);
        // True when at least one row with this id was rewritten; zero rows means there was no such
        // id.
        return affectedRows > 0;
    }

    @Override
    public int insert(SettingsData data) {
        // A null record inserts nothing and reports 0.
        if(data == null) return 0;
        ContentValues cv = toContentValues(data);
        long id = 0;
        Log2.logTrace("add settings data: %s", data.toJson().toString());
        // When a non-positive id is left out, SQLite assigns the next rowid to the INTEGER PRIMARY
        // KEY column; insert returns -1 on failure, and the long rowid is narrowed to int.
        id = databaseProvider.getDatabase().insert("settings", null, cv);
        return (int) id;
    }

    @Override
    public List<SettingsData> getAll() {
        ArrayList<SettingsData> list = new ArrayList<>();
        try {
            SQLiteDatabase db = databaseProvider.getDatabase();

            Cursor c = db.query("settings", null,null, null,null,null, null);
            while (c.moveToNext()) {

                SettingsData settingsData = readSettings(c);
                if (settingsData != null) list.add(settingsData);
            }
            c.close();
        }catch (Exception e){
            e.printStackTrace();
        }
        return list;
    }

    @Override
    public boolean saveAll(List<SettingsData> dataList) {
        // Null or empty input reports false without opening a transaction.
        if(dataList == null || dataList.isEmpty()) return false;

        SQLiteDatabase db = databaseProvider.getDatabase();
        int i =0;
        try {
            db.beginTransaction();
            ContentValues cv;
            for (SettingsData data: dataList) {
                if(data != null){
                    // Clearing the id makes toContentValues omit it, so each row gets a fresh
                    // rowid instead of the id it carried.
                    data.setId(0);
                    // entries of type 1 and 2 replace any row holding the same content
                    if(data.getType() == 1 || data.getType() == 2){
                        Cursor c = db.query("settings", new String[]{"content" }, "type = ? and content = ?", new String[]{String.valueOf(data.getType()), data.getContent()}, null,null,null,"1");
                        if(c != null && c.moveToFirst()){
                            c.close();
                        }
                        // The delete matches content alone, across every type, and runs whether or
                        // not the lookup above found a row.
                        db.delete("settings", "content = ?", new String[]{data.getContent()});
                    }

                    cv = toContentValues(data);

                    long id = db.insert("settings", null, cv);

                    // Only a positive rowid counts as a success.
                    if(id > 0) i++;
                }
            }
            // Without this call, endTransaction rolls back every delete and insert made in the
            // loop.
            db.setTransactionSuccessful();
        }catch (Exception e){
            e.printStackTrace();
            // a failed transaction counts no inserted rows
            i = 0;
        }finally {
            db.endTransaction();
        }
        // True only if every element was inserted. A null element is skipped but still counted in
        // the size, so a list of three with one null gives 2 of 3 and returns false.
        return i == dataList.size();
    }

    @Override
    public boolean delete(int id) {
        String selection = "id = " + id;
        int count = databaseProvider.getDatabase().delete("settings",selection, null);
        // True when a row with this id existed and was removed.
        return count > 0;
    }

    @Override
    public SettingsData getById(int id) {
        SettingsData data = null;
        try {
            SQLiteDatabase db = databaseProvider.getDatabase();
            String selection = "id = " + id;
            Cursor c = db.query("settings", null,selection,null, null,null,null,"1");
            if(c.moveToNext()){
                data = readSettings(c);
            }
            c.close();
        }catch (Exception e){
            e.printStackTrace();
        }
        return data;
    }

    @Override
    public SettingsData getByContentAndType(String content, int type) {
        // Null or empty content returns null without querying.
        if(content == null || content.isEmpty()) return null;

        SettingsData data = null;
        Cursor c = null;
        try {
            SQLiteDatabase db = databaseProvider.getDatabase();
            // Content and type are bound as arguments rather than spliced into the SQL.
            c = db.query("settings", null,"type = ? and content = ?", new String[]{String.valueOf(type), content},null,null, null, "1");
            if(c != null && c.moveToFirst()){
                data = readSettings(c);
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            // Closing in finally releases the cursor even when the query or a read throws.
            if(c != null) c.close();
        }
        return data;
    }


    public final SettingsData readSettings(Cursor c) {
        // A null or closed cursor gives null, which the list callers treat as a row to skip.
        if(c == null || c.isClosed()) return null;
        try {
            SettingsData setting = new SettingsData();
            // getColumnIndexOrThrow throws for a missing column; the catch logs it and returns
            // null for this row.
            setting.setId(c.getInt(c.getColumnIndexOrThrow("id")));
            setting.setTitle(c.getString(c.getColumnIndexOrThrow("title")));
            setting.setContent(c.getString(c.getColumnIndexOrThrow("content")));
            setting.setNote(c.getString(c.getColumnIndexOrThrow("note")));
            setting.setFlag(c.getInt(c.getColumnIndexOrThrow("flag")));
            setting.setType(c.getInt(c.getColumnIndexOrThrow("type")));
            setting.setUpdatedAt(c.getLong(c.getColumnIndexOrThrow("updated_at")));
            setting.setCreatedAt(c.getLong(c.getColumnIndexOrThrow("created_at")));
            return setting;
        }catch (Exception e){
            Log2.logError(e);
        }
        return null;
    }

    /**
     * A null record yields empty values. The id is only written when it is positive, so new
     * records with id 0 let SQLite pick one.
     */
    public final ContentValues toContentValues(SettingsData data) {
        ContentValues values = new ContentValues();
        if(data == null) return values;

        if (data.getId() > 0) {
            values.put("id", data.getId());
        }
        values.put("title", data.getTitle());
        values.put("content", data.getContent());
        values.put("note", data.getNote());
        values.put("flag", data.getFlag());
        values.put("type", data.getType());
        values.put("updated_at", data.getUpdatedAt());
        values.put("created_at", data.getCreatedAt());
        return values;
    }

    public static void migrate(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrades from version 8 or earlier create the table, with the same columns as
        // createTable.
        if (oldVersion <= 8) {
            db.execSQL("CREATE TABLE settings(" +
                    "id INTEGER PRIMARY KEY," +
                    "title TEXT," +
                    "content TEXT," +
                    "note TEXT," +
                    "flag INTEGER DEFAULT 0," +
                    "type INTEGER DEFAULT 0," +
                    "updated_at INTEGER DEFAULT 0," +
                    "created_at INTEGER DEFAULT 0)");
        }
    }

    public static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE settings(" +
                "id INTEGER PRIMARY KEY," +
                "title TEXT," +
                "content TEXT," +
                "note TEXT," +
                "flag INTEGER DEFAULT 0," +
                "type INTEGER DEFAULT 0," +
                "updated_at INTEGER DEFAULT 0," +
                "created_at INTEGER DEFAULT 0)");
    }
}
