/*
 * Owns the single SQLiteOpenHelper for gallery.db and hands out the four DAOs built on it.
 * getInstance creates the database object once per process. The helper's onCreate lays out all
 * four tables and their indexes the first time the file is created. Each DAO getter builds its
 * implementation on first call and returns that same one afterwards. MediaDaoImpl, for one,
 * reaches its table through getOpenHelper.
 */
package app.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.room.h0_2;

import app.data.dao.DateTakenDao;
import app.data.dao.DateTakenDao_Impl;
import app.data.dao.DirectoryDao;
import app.data.dao.DirectoryDao_Impl;
import app.data.dao.MediaDao;
import app.data.dao.MediaDaoImpl;
import app.data.dao.PrivateFolderDao;
import app.data.dao.PrivateFolderDaoImpl;

/**
 * The vault's database, "gallery.db": the device folders the picker lists (directories), the
 * vault's media rows (media), its albums (private_folders) and the dates pictures were taken
 * (date_takens). One instance per process, opened on first use.
 */
public final class VaultDatabase extends h0_2 {
    public static final String NAME = "gallery.db";
    /**
     * Schema version given to SQLiteOpenHelper, which stores it in the file and compares it on
     * each open.
     */
    private static final int VERSION = 1;

    /**
     * Volatile so a thread that sees it non-null also sees a fully constructed object in
     * getInstance's double-checked locking.
     */
    private static volatile VaultDatabase instance;

    private final SQLiteOpenHelper openHelper;
    private volatile PrivateFolderDao privateFolderDao;
    private volatile MediaDao mediaDao;
    private volatile DirectoryDao directoryDao;
    private volatile DateTakenDao dateTakenDao;

    private VaultDatabase(Context context) {
        // Creating the helper opens nothing yet. The file is opened, and for a new file onCreate
        // runs, at the first getReadableDatabase or getWritableDatabase call.
        openHelper = new SQLiteOpenHelper(context, NAME, null, VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // IF NOT EXISTS makes each statement harmless when the table or index is already
                // there.
                db.execSQL("CREATE TABLE IF NOT EXISTS `private_folders` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `thumbnail` TEXT, `name` TEXT, `media_count` INTEGER NOT NULL DEFAULT 0, `last_modified` INTEGER NOT NULL DEFAULT 0, `media_types` INTEGER NOT NULL DEFAULT 0, `sort_value` TEXT)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `media` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `filename` TEXT, `folder` TEXT, `full_path` TEXT, `mime_type` TEXT, `date_taken` INTEGER NOT NULL DEFAULT 0, `last_modified` INTEGER NOT NULL DEFAULT 0, `size` INTEGER NOT NULL DEFAULT 0, `type` INTEGER NOT NULL DEFAULT 0, `video_duration` INTEGER NOT NULL DEFAULT 0, `is_pending` INTEGER NOT NULL DEFAULT 0, `sort_value` INTEGER NOT NULL DEFAULT 0, `is_private` INTEGER NOT NULL DEFAULT 0, `original_path` TEXT, `folder_time` INTEGER, `rotation` INTEGER, `folder_id` INTEGER, `parent_path` TEXT, `deleted_ts` INTEGER NOT NULL DEFAULT 0, `flags` INTEGER NOT NULL DEFAULT 0)");
                // Non-unique, so several media rows may share a full_path and only id decides
                // insert conflicts.
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_media_full_path` ON `media` (`full_path`)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `directories` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `path` TEXT, `thumbnail` TEXT, `filename` TEXT, `media_count` INTEGER NOT NULL DEFAULT 0, `last_modified` INTEGER NOT NULL DEFAULT 0, `date_taken` INTEGER NOT NULL DEFAULT 0, `size` INTEGER NOT NULL DEFAULT 0, `location` INTEGER NOT NULL DEFAULT 0, `media_types` INTEGER NOT NULL DEFAULT 0, `sort_value` TEXT, `always_show` INTEGER NOT NULL DEFAULT 0, `f594m` INTEGER NOT NULL DEFAULT 0, `f595n` INTEGER NOT NULL DEFAULT 0, `f596o` INTEGER NOT NULL DEFAULT 0)");
                // Unique: at most one directories row per path, so a second insert with the same
                // path conflicts.
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_directories_path` ON `directories` (`path`)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `date_takens` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `full_path` TEXT, `filename` TEXT, `parent_path` TEXT, `date_taken` INTEGER NOT NULL DEFAULT 0, `last_fixed` INTEGER NOT NULL DEFAULT 0)");
                // Unique as well: at most one date_takens row per full_path.
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_date_takens_full_path` ON `date_takens` (`full_path`)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static VaultDatabase getInstance(Context context) {
        // Later calls ignore their context, so the helper keeps the first caller's application
        // context.
        if (instance == null) {
            synchronized (VaultDatabase.class) {
                if (instance == null) {
                    instance = new VaultDatabase(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    @Override
    public SQLiteOpenHelper getOpenHelper() {
        // The one helper every DAO shares, so all of them work on the same SQLiteDatabase it
        // caches.
        return openHelper;
    }

    public PrivateFolderDao privateFolderDao() {
        // Built on first call and reused afterwards; the other three DAO getters follow the same
        // pattern.
        if (privateFolderDao == null) {
            privateFolderDao = new PrivateFolderDaoImpl(this);
        }
        return privateFolderDao;
    }

    public MediaDao mediaDao() {
        if (mediaDao == null) {
            mediaDao = new MediaDaoImpl(this);
        }
        return mediaDao;
    }

    public DirectoryDao directoryDao() {
        if (directoryDao == null) {
            directoryDao = new DirectoryDao_Impl(this);
        }
        return directoryDao;
    }

    public DateTakenDao dateTakenDao() {
        if (dateTakenDao == null) {
            dateTakenDao = new DateTakenDao_Impl(this);
        }
        return dateTakenDao;
    }
}
