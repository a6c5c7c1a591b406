/*
 * Opens the "via" SQLite database at schema version 10 and hands table creation and migration to
 * each store in turn. SQLiteOpenHelper runs onCreate for a new file and onUpgrade when the stored
 * version is lower, each inside one transaction. getDatabase caches the writable handle so later
 * callers reuse it until it is closed.
 */
package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.files.UrlCursorUtils;

import app.bookmark2.BookmarkStore;

import app.history.SqliteHistoryDao;
import app.favorites.FavoritesStore;
import app.addon.AddonStore;
import app.storage.config.SqliteConfigStore;
import app.settings.data.SqliteSettingsRepository;

public class ViaDatabaseHelper extends SQLiteOpenHelper implements DatabaseProvider {
    /**
     * Static, so every helper instance returns the same handle, whichever instance opened it.
     */
    public static SQLiteDatabase database;

    public ViaDatabaseHelper(Context context) {
        super(context, "via", (SQLiteDatabase.CursorFactory) null, 10);
        UrlCursorUtils.setCursorWindowSize(4194304);
    }

    @Override
    public SQLiteDatabase getDatabase() {
        if (database == null || !database.isOpen()) {
            database = this.getWritableDatabase();
        }

        return database;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The fully qualified bookmark.BookmarkStore and the imported app.bookmark2.BookmarkStore
        // called last are two distinct classes.
        bookmark.BookmarkStore.createTable(db);
        SqliteHistoryDao.createTable(db);
        FavoritesStore.createTable(db);
        AddonStore.createTable(db);
        SqliteConfigStore.onCreate(db);
        SqliteSettingsRepository.createTable(db);
        BookmarkStore.createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every store receives the same version pair and must itself skip the steps that do not
        // apply to it.
        bookmark.BookmarkStore.migrate(db, oldVersion, newVersion);
        SqliteHistoryDao.migrateSchema(db, oldVersion, newVersion);
        FavoritesStore.upgrade(db, oldVersion, newVersion);
        AddonStore.upgrade(db, oldVersion, newVersion);
        SqliteConfigStore.onUpgrade(db, oldVersion, newVersion);
        SqliteSettingsRepository.migrate(db, oldVersion, newVersion);
        BookmarkStore.onUpgrade(db, oldVersion, newVersion);
    }
}
