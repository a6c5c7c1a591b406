/*
 * Stores bookmark folders and bookmark items in two SQLite tables and implements
 * BookmarkDataSource over them. Each method gets the database from dbProvider, runs its own
 * delete, insert, update or query, and maps cursor rows to and from BookmarkFolder and
 * BookmarkItem. Items point at folders by folder_id and folders at their parent by
 * parent_folder_id, both text ids, and several writers store a null id as an empty string so that
 * equality queries on "" find those rows. Single inserts give the new row the next ordering among
 * its siblings, while the batch writers keep the ordering they are given. Most methods catch
 * exceptions, log them and return false, 0, null or whatever rows were already read.
 */
package app.bookmark2;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import util.StringUtils;

import app.database.DatabaseProvider;
import app.files.BookmarkMerger;
import app.files.UrlCursorUtils;
import app.log.Log2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class BookmarkStore implements BookmarkDataSource {

    /**
     * The only state the store holds; each call asks it for the database again, so the store keeps
     * no connection or cursor between calls.
     */
    public final DatabaseProvider dbProvider;

    public BookmarkStore(DatabaseProvider dbProvider) {
        this.dbProvider = dbProvider;
    }

    /**
     * newVersion is not read; both tables are created only when upgrading from version 9 or
     * earlier, and any older version above 9 leaves the schema as it is.
     */
    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion <= 9) {
            createTables(db);
        }
    }

    /**
     * Creates both tables without IF NOT EXISTS, so calling it when they already exist makes
     * execSQL throw. Ids are TEXT primary keys supplied by the caller; SQLite does not generate
     * them.
     */
    public static void createTables(SQLiteDatabase db) {
        db.execSQL(
                "CREATE TABLE bookmark_items(_id TEXT PRIMARY KEY," +
                        "url TEXT," +
                        "title TEXT," +
                        "folder_id TEXT," +
                        "ordering INTEGER," +
                        "last_updated_at INTEGER DEFAULT 0," +
                        "created_at INTEGER DEFAULT 0" +
                        ")"
        );

        db.execSQL(
                "CREATE TABLE bookmark_folders(_id TEXT PRIMARY KEY," +
                        "title TEXT," +
                        "parent_folder_id TEXT," +
                        "ordering INTEGER," +
                        "created_at INTEGER DEFAULT 0," +
                        "last_updated_at INTEGER DEFAULT 0" +
                        ")"
        );
    }

    /**
     * Passes 4 * 1024 * 1024 = 4194304 bytes to UrlCursorUtils.setCursorWindow. It is called only
     * on cursors over bookmark_items, right after the query and before the first moveToNext.
     */
    public final void limitCursorWindow(Cursor cursor) {
        UrlCursorUtils.setCursorWindow(cursor, 4 * 1024 * 1024); // 4MB
    }

    @Override
    public boolean removeItemsFrom(String url) {
        // Matches the url column exactly, so another spelling of the same address is not removed;
        // queryItemByUrl is the method that tries several variants.
        if (BookmarkMerger.isEmpty(url)) return false;
        SQLiteDatabase db = dbProvider.getDatabase();
        int deleted = db.delete("bookmark_items", "url = ?", new String[]{url});
        // delete returns the number of rows removed, so true means at least one row matched and
        // false covers both an empty table and no match.
        return deleted > 0;
    }

    @Override
    public boolean removeItem(String itemId) {
        if (StringUtils.isEmpty(itemId)) return false;
        SQLiteDatabase db = dbProvider.getDatabase();
        int deleted = db.delete("bookmark_items", "_id = ?", new String[]{itemId});
        return deleted > 0;
    }

    @Override
    public boolean clearItems() {
        SQLiteDatabase db = dbProvider.getDatabase();
        // A null where clause deletes every row in bookmark_items; bookmark_folders is untouched.
        int deleted = db.delete("bookmark_items", null, null);
        return deleted > 0;
    }

    @Override
    public boolean clearFolders() {
        SQLiteDatabase db = dbProvider.getDatabase();
        // Removes every folder row but leaves items in place, so their folder_id values may then
        // name folders that no longer exist.
        int deleted = db.delete("bookmark_folders", null, null);
        return deleted > 0;
    }

    @Override
    public boolean insertFolder(BookmarkFolder folder) {
        if (folder == null || StringUtils.isEmpty(folder.getId())) return false;

        boolean success = false;
        Cursor cursor = null;
        SQLiteDatabase db = dbProvider.getDatabase();
        try {
            // The max lookup and the insert share one transaction, so the order is computed
            // against the same snapshot the row is written into.
            db.beginTransaction();

            // A null parent id is looked up as "" to match how the row is stored further down. MAX
            // over no matching rows still returns one row, holding NULL.
            cursor = db.rawQuery("select max(ordering) from bookmark_folders where parent_folder_id = ?",
                    new String[]{StringUtils.nullToEmpty(folder.getParentFolderId())});
            if (cursor.moveToNext()) {
                int maxOrder = cursor.getInt(0);
                // The next order is one past the largest sibling order, not the sibling count;
                // with siblings at 0, 1 and 4 the new folder gets 5. The order is written into the
                // caller's folder object even if the insert then fails.
                folder.setOrder(maxOrder + 1);
            } else {
                folder.setOrder(0);
            }

            ContentValues values = new ContentValues();
            values.put("_id", folder.getId());
            values.put("title", folder.getTitle());
            values.put("parent_folder_id", StringUtils.nullToEmpty(folder.getParentFolderId()));
            values.put("ordering", folder.getOrder());
            values.put("last_updated_at", folder.getUpdatedAt());
            values.put("created_at", folder.getCreatedAt());
            // SQLiteDatabase.insert returns the new rowid, or -1 when the row cannot be written
            // (for example a duplicate _id), rather than throwing.
            long result = db.insert("bookmark_folders", null, values);
            success = result > 0;

            // Runs whenever nothing threw, so the transaction commits even when insert returned
            // -1; an exception skips it and endTransaction rolls back.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log2.logError(e);
        } finally {
            db.endTransaction();
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Throwable ignored) {
                }
            }
        }
        return success;
    }

    @Override
    public boolean insertItem(BookmarkItem item) {

        // An item needs both an id and a url; null or empty values for either are rejected before
        // any database work.
        if (item == null || StringUtils.isEmpty(item.getId()) || BookmarkMerger.isEmpty(item.getUrl())) {
            return false;
        }

        boolean success = false;
        Cursor cursor = null;
        SQLiteDatabase db = dbProvider.getDatabase();
        try {
            // The url delete, the order lookup and the insert all run inside this transaction, so
            // an exception undoes the delete as well.
            db.beginTransaction();

            // Remove any existing entries with this URL
            db.delete("bookmark_items", "url = ?", new String[]{item.getUrl()});

            // Get the next order within the folder
            cursor = db.rawQuery(
                    "SELECT MAX(ordering) FROM bookmark_items WHERE folder_id = ?",
                    new String[]{StringUtils.nullToEmpty(item.getFolderId())}
            );

            // Ordering is per folder, using the same "one past the current maximum" rule as
            // insertFolder, with a null folder id treated as "".
            if (cursor.moveToNext()) {
                item.setOrder(cursor.getInt(0) + 1);
            } else {
                item.setOrder(0);
            }

            ContentValues values = new ContentValues();
            values.put("_id", item.getId());
            values.put("url", item.getUrl());
            values.put("title", item.getTitle());
            values.put("folder_id", StringUtils.nullToEmpty(item.getFolderId()));
            values.put("ordering", item.getOrder());
            values.put("last_updated_at", item.getUpdatedAt());
            values.put("created_at", item.getCreatedAt());

            long result = db.insert("bookmark_items", null, values);
            // insert returns -1 on a conflict such as an existing row with this _id under another
            // url, which leaves success false without an exception.
            success = result > 0;

            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Throwable ignored) {
                }
            }

            // The cursor is closed before the transaction ends, and endTransaction runs on both
            // the success and the failure path.
            db.endTransaction();
        }

        return success;
    }

    @Override
    public List<BookmarkFolder> searchFoldersIn(String query, String[] parentFolderIds, int limit) {
        // A null or blank query returns an immutable empty list, so callers must not add to the
        // result.
        if (query == null || query.trim().isEmpty()) return Collections.emptyList();

        List<BookmarkFolder> results = new ArrayList<>();

        // Together the two patterns match any title that contains the trimmed query. For query
        // "news", "World news" matches the first and "news feed" the second. Any % or _ typed into
        // the query is not escaped, so it acts as a LIKE wildcard.
        String likeQuery = "%_" + query.trim() + "%"; // contains the query after at least one character
        String likePrefix = query.trim() + "%";       // starts with the query

        String selection;
        String[] selectionArgs;

        // A null or empty id array searches folders under every parent instead of none.
        if (parentFolderIds != null && parentFolderIds.length != 0) {
            // The ids fill the first bind slots, so the number of markers this returns must equal
            // parentFolderIds.length, or binding fails and the catch below returns an empty list.
            String idPlaceholders = UrlCursorUtils.placeholders(parentFolderIds.length);
            selection = "parent_folder_id in " + idPlaceholders + " and (title like ? or title like ?)";

            // copyOf pads the array with two null slots that the next two lines fill. With ids
            // {"a", "b"} the arguments become {"a", "b", likeQuery, likePrefix}.
            selectionArgs = Arrays.copyOf(parentFolderIds, parentFolderIds.length + 2);
            selectionArgs[parentFolderIds.length] = likeQuery;
            selectionArgs[parentFolderIds.length + 1] = likePrefix;
        } else {
            // The OR needs no parentheses here because it is the whole where clause; in the branch
            // above, the parentheses keep the folder filter applied to both title patterns.
            selection = "title like ? or title like ?";
            selectionArgs = new String[]{likeQuery, likePrefix};
        }

        try {
            SQLiteDatabase db = dbProvider.getDatabase();
            // No order is requested, so both the rows returned and the rows kept by the limit
            // follow whatever order SQLite uses.
            Cursor cursor = db.query(
                    "bookmark_folders",
                    new String[]{"_id", "title", "parent_folder_id", "ordering", "last_updated_at", "created_at"},
                    selection,
                    selectionArgs,
                    null,
                    null,
                    null,
                    limit <= 0 ? null : String.valueOf(limit)
            );

            while (cursor.moveToNext()) {
                BookmarkFolder folder = new BookmarkFolder();
                folder.setId(cursor.getString(0));
                folder.setTitle(cursor.getString(1));
                folder.setParentFolderId(StringUtils.nullToEmpty(cursor.getString(2)));
                folder.setOrder(cursor.getInt(3));
                folder.setUpdatedAt(cursor.getLong(4));
                folder.setCreatedAt(cursor.getLong(5));
                results.add(folder);
            }

            cursor.close();
        } catch (Exception e) {
            // Rows read before an exception stay in results, so a failure can return a partial
            // list rather than an empty one.
            Log2.logError(e);
        }

        return results;
    }

    @Override
    public List<BookmarkItem> searchBookmarksIn(String query, String[] parentFolderIds, int limit) {
        if (query == null || query.trim().isEmpty()) return Collections.emptyList();

        List<BookmarkItem> results = new ArrayList<>();

        // Same two patterns as searchFoldersIn, but only the title is also tested with the prefix
        // pattern, so the url column matches only where the query appears after its first
        // character.
        String likeQuery = "%_" + query.trim() + "%"; // contains the query after at least one character
        String likePrefix = query.trim() + "%";       // starts with the query

        String selection;
        String[] selectionArgs;

        if (parentFolderIds != null && parentFolderIds.length != 0) {
            String idPlaceholders = UrlCursorUtils.placeholders(parentFolderIds.length);
            selection = "folder_id in " + idPlaceholders + " and (url like ? or title like ? or title like ?)";

            // Three bind values follow the ids here: url contains, title contains after the first
            // character, and title starts with.
            selectionArgs = Arrays.copyOf(parentFolderIds, parentFolderIds.length + 3);
            selectionArgs[parentFolderIds.length] = likeQuery;
            selectionArgs[parentFolderIds.length + 1] = likeQuery;
            selectionArgs[parentFolderIds.length + 2] = likePrefix;
        } else {
            selection = "url like ? or title like ? or title like ?";
            selectionArgs = new String[]{likeQuery, likeQuery, likePrefix};
        }

        try {
            SQLiteDatabase db = dbProvider.getDatabase();
            // Items are filtered by their own folder_id column; items in subfolders of the given
            // folders are not included.
            Cursor cursor = db.query(
                    "bookmark_items",
                    new String[]{"_id", "url", "title", "folder_id", "ordering", "last_updated_at", "created_at"},
                    selection,
                    selectionArgs,
                    null,
                    null,
                    null,
                    limit <= 0 ? null : String.valueOf(limit)
            );

            // Applied after query and before moveToNext, as in the other item reads, because rows
            // are fetched into the window on the first move.
            limitCursorWindow(cursor);

            while (cursor.moveToNext()) {
                BookmarkItem item = new BookmarkItem();
                item.setId(cursor.getString(0));
                item.setUrl(cursor.getString(1));
                item.setTitle(cursor.getString(2));
                item.setFolderId(StringUtils.nullToEmpty(cursor.getString(3)));
                item.setOrder(cursor.getInt(4));
                item.setUpdatedAt(cursor.getLong(5));
                item.setCreatedAt(cursor.getLong(6));
                results.add(item);
            }

            cursor.close();
        } catch (Exception e) {
            Log2.logError(e);
        }

        return results;
    }

    @Override
    public BookmarkFolder queryFolder(String folderId) {
        // Returns null for a null or empty id, for an id with no row, and after any exception, so
        // callers cannot tell these cases apart.
        if (StringUtils.isEmpty(folderId)) return null;

        BookmarkFolder folder = null;

        try {
            SQLiteDatabase db = dbProvider.getDatabase();
            // _id is the primary key, so at most one row can match; the ordering and the "1" limit
            // do not change the result.
            Cursor cursor = db.query(
                    "bookmark_folders",
                    new String[]{"title", "parent_folder_id", "ordering", "last_updated_at", "created_at"},
                    "_id = ?",
                    new String[]{folderId},
                    null, null, "ordering", "1" // limit to 1 result
            );

            if (cursor.moveToNext()) {
                folder = new BookmarkFolder();
                // The id is taken from the argument instead of being selected, since the where
                // clause makes it equal to the stored _id.
                folder.setId(folderId);
                folder.setTitle(cursor.getString(0));
                folder.setParentFolderId(StringUtils.nullToEmpty(cursor.getString(1)));
                folder.setOrder(cursor.getInt(2));
                folder.setUpdatedAt(cursor.getLong(3));
                folder.setCreatedAt(cursor.getLong(4));
            }

            cursor.close();
        } catch (Exception e) {
            Log2.logError(e);
        }

        return folder;
    }

    @Override
    public BookmarkItem queryItem(String itemId) {
        // Looks up by primary key like queryFolder, with the same null result for not found or
        // failed.
        if (StringUtils.isEmpty(itemId)) return null;

        BookmarkItem item = null;

        try {
            SQLiteDatabase db = dbProvider.getDatabase();
            Cursor cursor = db.query(
                    "bookmark_items",
                    new String[]{"url", "title", "folder_id", "ordering", "last_updated_at", "created_at"},
                    "_id = ?",
                    new String[]{itemId},
                    null, null, "ordering", "1"
            );

            limitCursorWindow(cursor);

            if (cursor.moveToNext()) {
                item = new BookmarkItem();
                item.setId(itemId);
                item.setUrl(cursor.getString(0));
                item.setTitle(cursor.getString(1));
                // A NULL folder_id in the row comes back as "", so callers see one form for items
                // with no folder id.
                item.setFolderId(StringUtils.nullToEmpty(cursor.getString(2)));
                item.setOrder(cursor.getInt(3));
                item.setUpdatedAt(cursor.getLong(4));
                item.setCreatedAt(cursor.getLong(5));
            }

            cursor.close();
        } catch (Exception e) {
            Log2.logError(e);
        }

        return item;
    }

    @Override
    public List<BookmarkItem> queryAllItems() {
        // Reads the whole table in one pass with no limit and no order; any exception returns the
        // rows read so far.
        List<BookmarkItem> results = new ArrayList<>();

        try {
            SQLiteDatabase db = dbProvider.getDatabase();
            Cursor cursor = db.query(
                    "bookmark_items",
                    new String[]{"_id", "url", "title", "folder_id", "ordering", "last_updated_at", "created_at"},
                    null, null, null, null, null
            );

            limitCursorWindow(cursor);

            while (cursor.moveToNext()) {
                BookmarkItem item = new BookmarkItem();
                item.setId(cursor.getString(0));
                item.setUrl(cursor.getString(1));
                item.setTitle(cursor.getString(2));
                item.setFolderId(StringUtils.nullToEmpty(cursor.getString(3)));
                item.setOrder(cursor.getInt(4));
                item.setUpdatedAt(cursor.getLong(5));
                item.setCreatedAt(cursor.getLong(6));
                results.add(item);
            }

            cursor.close();
        } catch (Exception e) {
            Log2.logError(e);
        }

        return results;
    }

    @Override
    public BookmarkItem queryItemByUrl(String url) {
        if (BookmarkMerger.isEmpty(url)) return null;

        // The lookup is widened to the forms returned by buildUrlVariants, and a row whose url
        // equals any of them counts as a match.
        String[] urlVariants = UrlCursorUtils.buildUrlVariants(url);

        BookmarkItem item = null;

        try {
            // The markers must be as many as the variants, because the variants array is passed
            // directly as the bind arguments.
            String selection = "url in " + UrlCursorUtils.placeholders(urlVariants.length);
            SQLiteDatabase db = dbProvider.getDatabase();
            Cursor cursor = db.query(
                    "bookmark_items",
                    new String[]{"_id", "url", "title", "folder_id", "ordering", "last_updated_at", "created_at"},
                    selection,
                    urlVariants,
                    null, null, "ordering", "1"
            );

            limitCursorWindow(cursor);

            if (cursor.moveToNext()) {
                item = new BookmarkItem();
                item.setId(cursor.getString(0));
                item.setUrl(cursor.getString(1));
                item.setTitle(cursor.getString(2));
                item.setFolderId(StringUtils.nullToEmpty(cursor.getString(3)));
                item.setOrder(cursor.getInt(4));
                item.setUpdatedAt(cursor.getLong(5));
                item.setCreatedAt(cursor.getLong(6));
            }

            cursor.close();
        } catch (Exception e) {
            Log2.logError(e);
        }

        return item;
    }

    @Override
    public int countItemsIn(String folderId) {
        // Only null is rejected; "" is a valid folder id here and counts the items stored with an
        // empty or null-converted folder_id.
        if (folderId == null) return 0;

        int result = 0;
        // Returns the number of items in the folder. The aggregate always
        // yields one row.
        String query = "SELECT COUNT(*) FROM bookmark_items WHERE folder_id = ?";

        try {
            SQLiteDatabase db = dbProvider.getDatabase();
            Cursor cursor = db.rawQuery(query, new String[]{folderId});
            if (cursor.moveToNext()) {
                result = cursor.getInt(0);
            }
            cursor.close();
        } catch (Exception e) {
            Log2.logError(e);
        }

        return result;
    }

    @Override
    public int countFoldersIn(String parentFolderId) {
        // As in countItemsIn, "" counts the folders saved with no parent, because insertFolder and
        // replaceAll store a null parent as "".
        if (parentFolderId == null) return 0;

        int result = 0;
        // Also a row count, here over child folders of the given parent.
        String query = "SELECT COUNT(*) FROM bookmark_folders WHERE parent_folder_id = ?";

        try {
            SQLiteDatabase db = dbProvider.getDatabase();
            Cursor cursor = db.rawQuery(query, new String[]{parentFolderId});
            if (cursor.moveToNext()) {
                result = cursor.getInt(0);
            }
            cursor.close();
        } catch (Exception e) {
            Log2.logError(e);
        }

        return result;
    }

    @Override
    public List<BookmarkItem> queryItemsIn(String folderId) {
        // Null gives an immutable empty list; an unknown folder id gives an empty mutable list.
        if (folderId == null) return Collections.emptyList();

        List<BookmarkItem> results = new ArrayList<>();

        try {
            SQLiteDatabase db = dbProvider.getDatabase();
            // No ORDER BY is given, so callers that need display order must sort by getOrder
            // themselves.
            Cursor cursor = db.query(
                    "bookmark_items",
                    new String[]{"_id", "url", "title", "ordering", "last_updated_at", "created_at"},
                    "folder_id = ?",
                    new String[]{folderId},
                    null, null, null
            );

            limitCursorWindow(cursor);

            while (cursor.moveToNext()) {
                BookmarkItem item = new BookmarkItem();
                item.setId(cursor.getString(0));
                item.setUrl(cursor.getString(1));
                item.setTitle(cursor.getString(2));
                // folder_id is not selected, since the where clause makes every returned row carry
                // the argument value.
                item.setFolderId(folderId);
                item.setOrder(cursor.getInt(3));
                item.setUpdatedAt(cursor.getLong(4));
                item.setCreatedAt(cursor.getLong(5));
                results.add(item);
            }

            cursor.close();
        } catch (Exception e) {
            Log2.logError(e);
        }

        return results;
    }

    @Override
    public BookmarkFolder queryFolderByTitle(String title) {
        // Title comparison uses = with SQLite's default binary collation, so it is exact and
        // case-sensitive.
        if (StringUtils.isEmpty(title)) return null;

        BookmarkFolder result = null;

        try {
            SQLiteDatabase db = dbProvider.getDatabase();
            Cursor cursor = db.query(
                    "bookmark_folders",
                    new String[]{"_id", "parent_folder_id", "ordering", "last_updated_at", "created_at"},
                    "title = ?",
                    new String[]{title},
                    null, null, "ordering", "1"
            );

            if (cursor.moveToNext()) {
                result = new BookmarkFolder();
                result.setId(cursor.getString(0));
                result.setTitle(title);
                result.setParentFolderId(StringUtils.nullToEmpty(cursor.getString(1)));
                result.setOrder(cursor.getInt(2));
                result.setUpdatedAt(cursor.getLong(3));
                result.setCreatedAt(cursor.getLong(4));
            }

            cursor.close();
        } catch (Exception e) {
            Log2.logError(e);
        }

        return result;
    }

    @Override
    public List<BookmarkFolder> queryChildFolders(String parentFolderId) {
        // Only direct children are returned; each result's parent id is set from the argument
        // instead of being read from the row.
        if (parentFolderId == null) return Collections.emptyList();

        List<BookmarkFolder> results = new ArrayList<>();

        try {
            SQLiteDatabase db = dbProvider.getDatabase();
            Cursor cursor = db.query(
                    "bookmark_folders",
                    new String[]{"_id", "title", "ordering", "last_updated_at", "created_at"},
                    "parent_folder_id = ?",
                    new String[]{parentFolderId},
                    null, null, null
            );

            while (cursor.moveToNext()) {
                BookmarkFolder folder = new BookmarkFolder();
                folder.setId(cursor.getString(0));
                folder.setTitle(cursor.getString(1));
                folder.setParentFolderId(parentFolderId);
                folder.setOrder(cursor.getInt(2));
                folder.setUpdatedAt(cursor.getLong(3));
                folder.setCreatedAt(cursor.getLong(4));
                results.add(folder);
            }

            cursor.close();
        } catch (Exception e) {
            Log2.logError(e);
        }

        return results;
    }

    @Override
    public List<BookmarkFolder> queryAllFolders() {
        // Returns every folder with no order and no limit, mapping a NULL parent to "" as the
        // other folder reads do.
        List<BookmarkFolder> results = new ArrayList<>();

        try {
            SQLiteDatabase db = dbProvider.getDatabase();
            Cursor cursor = db.query(
                    "bookmark_folders",
                    new String[]{"_id", "title", "parent_folder_id", "ordering", "last_updated_at", "created_at"},
                    null, null, null, null, null
            );

            while (cursor.moveToNext()) {
                BookmarkFolder folder = new BookmarkFolder();
                folder.setId(cursor.getString(0));
                folder.setTitle(cursor.getString(1));
                folder.setParentFolderId(StringUtils.nullToEmpty(cursor.getString(2)));
                folder.setOrder(cursor.getInt(3));
                folder.setUpdatedAt(cursor.getLong(4));
                folder.setCreatedAt(cursor.getLong(5));
                results.add(folder);
            }

            cursor.close();
        } catch (Exception e) {
            Log2.logError(e);
        }

        return results;
    }


    @Override
    public boolean updateFolder(String folderId, BookmarkFolder folder) {
        // Every column but _id is overwritten from the folder, so fields left unset in the object
        // replace the stored values.
        if (StringUtils.isEmpty(folderId) || folder == null) return false;

        boolean success = false;
        SQLiteDatabase db = dbProvider.getDatabase();

        try {
            ContentValues values = new ContentValues();
            values.put("title", folder.getTitle());
            // The parent id is written as given, without nullToEmpty; a null becomes SQL NULL,
            // which parent_folder_id = ? lookups with "" do not match.
            values.put("parent_folder_id", folder.getParentFolderId());
            values.put("ordering", folder.getOrder());
            values.put("last_updated_at", folder.getUpdatedAt());
            values.put("created_at", folder.getCreatedAt());

            // True only if a row with folderId existed; the _id itself is never changed by this
            // update.
            int updated = db.update("bookmark_folders", values, "_id = ?", new String[]{folderId});
            success = updated > 0;
        } catch (Exception e) {
            Log2.logError(e);
        }

        return success;
    }


    @Override
    public boolean updateItem(String itemId, BookmarkItem item) {
        if (StringUtils.isEmpty(itemId) || item == null) return false;
        // The url must be present, as in insertItem, but this method does not remove other rows
        // that share the url.
        if (BookmarkMerger.isEmpty(item.getUrl())) return false;

        SQLiteDatabase db = dbProvider.getDatabase();

        try {
            ContentValues values = new ContentValues();
            values.put("url", item.getUrl());
            values.put("title", item.getTitle());
            values.put("folder_id", item.getFolderId());
            values.put("ordering", item.getOrder());
            values.put("last_updated_at", item.getUpdatedAt());
            values.put("created_at", item.getCreatedAt());

            db.update("bookmark_items",
                    values,
                    "_id = ?",
                    new String[]{itemId});

            // The number of updated rows is not read, so true is returned even when no row has
            // this itemId; only an exception gives false.
            return true;
        } catch (Exception e) {
            Log2.logError(e);
            return false;
        }
    }


    @Override
    public boolean insertItems(List<BookmarkItem> items) {
        if (items == null || items.isEmpty()) return false;

        int success = 0;
        SQLiteDatabase db = dbProvider.getDatabase();

        try {
            db.beginTransaction();
            // Rows are written with the orders they carry; unlike insertItem, no next order is
            // computed.
            for (BookmarkItem item : items) {
                // Skipped entries do not stop the batch but keep success below items.size(), so
                // the method returns false while the valid rows are still committed. With three
                // items, one without a url, two are written and false is returned.
                if (item == null || StringUtils.isEmpty(item.getId()) || BookmarkMerger.isEmpty(item.getUrl()))
                    continue;

                ContentValues values = new ContentValues();
                values.put("url", item.getUrl());
                values.put("title", item.getTitle());
                values.put("folder_id", item.getFolderId());
                values.put("ordering", item.getOrder());
                values.put("last_updated_at", item.getUpdatedAt());
                values.put("created_at", item.getCreatedAt());

                values.put("_id", item.getId());
                // CONFLICT_REPLACE replaces an existing row with the same _id, so reinserting an
                // id updates it in place; rows with the same url but another id are kept.
                db.insertWithOnConflict("bookmark_items", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                success++;
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log2.logError(e);
            // Resetting the count makes the result false, and because setTransactionSuccessful was
            // skipped, endTransaction rolls back every row of the batch.
            success = 0;
        } finally {
            db.endTransaction();
        }

        return success == items.size();
    }



    @Override
    public boolean insertFolders(List<BookmarkFolder> folders) {
        if (folders == null || folders.isEmpty()) return false;

        int success = 0;
        SQLiteDatabase db = dbProvider.getDatabase();

        try {
            db.beginTransaction();
            for (BookmarkFolder folder : folders) {
                // Same skip rule as insertItems: a null folder or one without an id is left out
                // and makes the final comparison false.
                if (folder == null || StringUtils.isEmpty(folder.getId())) continue;

                ContentValues values = new ContentValues();
                values.put("title", folder.getTitle());
                values.put("parent_folder_id", folder.getParentFolderId());
                values.put("ordering", folder.getOrder());
                values.put("last_updated_at", folder.getUpdatedAt());
                values.put("created_at", folder.getCreatedAt());

                values.put("_id", folder.getId());
                // The parent id is stored as given, so a null parent is written as NULL instead of
                // "".
                db.insertWithOnConflict("bookmark_folders", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                success++;
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // The count is not reset here, but an exception inside the loop leaves it below
            // folders.size(), and the rolled-back batch is reported as false.
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }

        return (success == folders.size());
    }



    @Override
    public boolean deleteItems(String... itemIds) {
        if (itemIds == null || itemIds.length == 0) return false;

        SQLiteDatabase db = dbProvider.getDatabase();

        try {
            db.beginTransaction();
            // All deletes share one transaction. An id that matches nothing is not an error, so
            // true means no exception, not that rows were removed.
            for (String id : itemIds) {
                db.delete("bookmark_items", "_id = ?", new String[]{id});
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log2.logError(e);
            return false;
        } finally {
            db.endTransaction();
        }

        return true;
    }


    @Override
    public boolean deleteFolderItems(String... folderIds) {
        if (folderIds == null || folderIds.length == 0) return false;

        SQLiteDatabase db = dbProvider.getDatabase();

        try {
            db.beginTransaction();
            for (String folderId : folderIds) {
                // Removes the items whose folder_id is in the list; the folder rows and items in
                // their subfolders remain.
                db.delete("bookmark_items", "folder_id = ?", new String[]{folderId});
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log2.logError(e);
            return false;
        } finally {
            db.endTransaction();
        }

        return true;
    }


    @Override
    public boolean deleteFolders(String... folderIds) {
        if (folderIds == null || folderIds.length == 0) return false;

        SQLiteDatabase db = dbProvider.getDatabase();

        try {
            db.beginTransaction();
            for (String id : folderIds) {
                // Removes folder rows only. Their items and child folders stay, so pairing this
                // with deleteFolderItems is needed to clear a folder's contents.
                db.delete("bookmark_folders", "_id = ?", new String[]{id});
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log2.logError(e);
            return false;
        } finally {
            db.endTransaction();
        }

        return true;
    }


    @Override
    public int replaceAll(List<BookmarkFolder> folders, List<BookmarkItem> items) {
        // Returns 0 at once when both lists are null or empty; one list may be null while the
        // other has entries.
        if ((folders == null || folders.isEmpty()) && (items == null || items.isEmpty())) return 0;

        int success = 0;
        SQLiteDatabase db = dbProvider.getDatabase();

        try {
            // Folders are written before items in one transaction, so an exception in either loop
            // rolls back both and returns 0. A null element in either list throws here, which
            // takes that path.
            db.beginTransaction();
            if (folders != null) {
                for (BookmarkFolder folder : folders) {
                    if (StringUtils.isEmpty(folder.getId())) continue;

                    // Deleting by id and then inserting has the same effect as replacing the row,
                    // including a new ordering taken from the object.
                    db.delete("bookmark_folders", "_id = ?", new String[]{folder.getId()});
                    ContentValues values = new ContentValues();
                    values.put("_id", folder.getId());
                    values.put("title", folder.getTitle());
                    values.put("parent_folder_id", StringUtils.nullToEmpty(folder.getParentFolderId()));
                    values.put("ordering", folder.getOrder());
                    values.put("last_updated_at", folder.getUpdatedAt());
                    values.put("created_at", folder.getCreatedAt());
                    db.insert("bookmark_folders", null, values);
                    success++;
                }
            }

            if (items != null) {
                for (BookmarkItem item : items) {
                    if (StringUtils.isEmpty(item.getId()) || BookmarkMerger.isEmpty(item.getUrl()))
                        continue;

                    // Items are cleared by url rather than id, which keeps a url in at most one
                    // row, as insertItem does.
                    db.delete("bookmark_items", "url = ?", new String[]{item.getUrl()});
                    ContentValues values = new ContentValues();
                    values.put("_id", item.getId());
                    values.put("url", item.getUrl());
                    values.put("title", item.getTitle());
                    values.put("folder_id", StringUtils.nullToEmpty(item.getFolderId()));
                    values.put("ordering", item.getOrder());
                    values.put("last_updated_at", item.getUpdatedAt());
                    values.put("created_at", item.getCreatedAt());
                    db.insert("bookmark_items", null, values);
                    // The count is increased after each insert call whether or not it wrote a row,
                    // so it counts entries processed, not entries that failed to write.
                    success++;
                }
            }

            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log2.logError(e);
            return 0;
        } finally {
            db.endTransaction();
        }

        // The count covers folders and items together; for two folders and three valid items it is
        // 5.
        return success;
    }

}
