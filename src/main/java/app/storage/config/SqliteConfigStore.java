/*
 * Persists per-domain cache entries in a SQLite table named conf, one row per domain holding the
 * entry encoded as text by ConfigCodec. Writes delete any existing row for the domain and then
 * insert the new one inside a transaction, keeping one row per domain. Reads decode the rows back
 * into a map and drop rows that fail to decode. The static onCreate and onUpgrade create the table
 * for fresh databases and for ones older than version 7.
 */
package app.storage.config;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import configdata.CacheEntry;
import configdata.ConfigCodec;
import app.database.DatabaseProvider;
import app.log.Log2;

import java.util.HashMap;
import java.util.Map;

public class SqliteConfigStore implements ConfigStore {
    public final DatabaseProvider databaseProvider;

    public SqliteConfigStore(DatabaseProvider databaseProvider) {
        this.databaseProvider = databaseProvider;
    }

    @Override // app.storage.config.ConfigStore
    public void save(String domain, CacheEntry entry) {
        // An empty domain returns without touching the database; a null domain throws here.
        if (domain.isEmpty()) {
            return;
        }
        SQLiteDatabase writableDatabase = this.databaseProvider.getDatabase();
        try {
            writableDatabase.beginTransaction();
            // Deleting first replaces any existing row, since a plain insert would be rejected by
            // the primary key on domain.
            writableDatabase.delete("conf", "domain = ?", new String[]{domain});
            ContentValues contentValues = new ContentValues();
            contentValues.put("domain", domain);
            contentValues.put("data", ConfigCodec.encode(entry));
            writableDatabase.insert("conf", null, contentValues);
            writableDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // If setTransactionSuccessful was not reached, ending the transaction rolls back, so a
            // failed encode or insert leaves the old row in place.
            writableDatabase.endTransaction();
        }
    }

    @Override // app.storage.config.ConfigStore
    public Map<String, CacheEntry> loadAll() {
        CacheEntry entry;
        HashMap<String, CacheEntry> hashMap = new HashMap<>();
        try {
            // If an exception occurs partway, the entries read so far are still returned.
            Cursor query = this.databaseProvider.getDatabase().query("conf", new String[]{"domain", "data"}, null, null, null, null, null);
            while (query.moveToNext()) {
                String domain = query.getString(0);
                String data = query.getString(1);
                // Rows with an empty domain, null data or data that ConfigCodec decodes to null
                // are skipped instead of failing the load.
                if (domain != null && domain.length() > 0 && data != null && (entry = ConfigCodec.decode(data)) != null) {
                    hashMap.put(domain, entry);
                }
            }
            query.close();
        } catch (Exception e) {
            Log2.logError(e);
        }
        return hashMap;
    }

    @Override // app.storage.config.ConfigStore
    public void saveAll(Map<String, CacheEntry> map) {
        // An empty map returns before any transaction is opened.
        if (map.isEmpty()) {
            return;
        }
        SQLiteDatabase writableDatabase = this.databaseProvider.getDatabase();
        try {
            writableDatabase.beginTransaction();
            // One ContentValues is reused across entries; both keys are overwritten on each
            // insert, so no value from an earlier entry carries over.
            ContentValues contentValues = new ContentValues();
            for (Map.Entry<String, CacheEntry> entry : map.entrySet()) {
                writableDatabase.delete("conf", "domain = ?", new String[]{entry.getKey()});
                // Null or expired entries are only deleted, so a map of {a: live, b: expired}
                // leaves a row for a and none for b.
                if (!(entry.getValue() == null || entry.getValue().isExpired())) {
                    contentValues.put("domain", entry.getKey());
                    contentValues.put("data", ConfigCodec.encode(entry.getValue()));
                    writableDatabase.insert("conf", null, contentValues);
                }
            }
            writableDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            // Any failure rolls back the whole batch, leaving all rows as they were.
            e.printStackTrace();
        } finally {
            writableDatabase.endTransaction();
        }
    }

    @Override // app.storage.config.ConfigStore
    public void remove(String domain) {
        // Runs outside a transaction; a domain with no row deletes nothing.
        if (!domain.isEmpty()) {
            this.databaseProvider.getDatabase().delete("conf", "domain = ? ", new String[]{domain});
        }
    }

    // The conf table exists only from schema version 7 on.
    public static void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // Only old versions up to 6 get the table, so an upgrade from 5 creates it while one from
        // 7 changes nothing.
        if (oldVersion <= 6) {
            database.execSQL("CREATE TABLE conf(domain TEXT NOT NULL PRIMARY KEY,data TEXT)");
        }
    }

    public static void onCreate(SQLiteDatabase database) {
        // Same statement as in onUpgrade, so fresh and upgraded databases share the schema.
        database.execSQL("CREATE TABLE conf(domain TEXT NOT NULL PRIMARY KEY,data TEXT)");
    }
}
