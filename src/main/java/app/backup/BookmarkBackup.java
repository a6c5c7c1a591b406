/*
 * Backs up bookmarks under "bookmark" as Base64 of newline-separated JSON lines, one per
 * HistoryItem. Export flattens the store's folders and items into one list with
 * BookmarkMerger.toItemList. Import parses the lines into HistoryItems, fills in missing
 * timestamps, rebuilds the folder and item pair with BookmarkMerger.fromItemList and passes it to
 * syncAll on the store. A successful import also sets the bookmarks-changed flag in AppSettings.
 */
package app.backup;

import android.text.TextUtils;
import android.util.Base64;

import androidx.core.util.Pair;

import app.bookmark2.BookmarkStore2;
import app.script.AppConstants;
import app.files.BookmarkMerger;
import app.log.Log2;
import app.settings2.AppSettings;
import model2.HistoryItem;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Bookmark backup.
 */

public class BookmarkBackup implements BackupSection {

    public final BookmarkStore2 bookmarkStore;

    public BookmarkBackup(BookmarkStore2 bookmarkStore) {
        this.bookmarkStore = bookmarkStore;
    }

    @Override
    public String exportData() {
        StringBuilder result = new StringBuilder();
        try {
            List<HistoryItem> items = BookmarkMerger.toItemList(Pair.create(bookmarkStore.getAllFolders(), bookmarkStore.getAllItems()));
            // One object is reused for every item; all six keys are rewritten before each append,
            // so each line holds only the current item.
            JSONObject bookmarkJson = new JSONObject();
            for (HistoryItem item : items) {
                bookmarkJson.put("title", item.getTitle());
                bookmarkJson.put("url", item.getUrl());
                bookmarkJson.put("folder", item.getFolder());
                bookmarkJson.put("order", item.getOrder());
                bookmarkJson.put("updated_at", item.getUpdatedAt());
                bookmarkJson.put("created_at", item.getCreatedAt());
                result.append(bookmarkJson);
                result.append("\n");
            }
            // trim drops the final newline; on failure "" is returned, which importAll skips.
            String bookmarks = result.toString().trim();
            return new String(Base64.encode(bookmarks.getBytes(AppConstants.UTF8_CHARSET), Base64.DEFAULT), AppConstants.UTF8_CHARSET);
        } catch (Exception e) {
            Log2.logError(e);
        }

        return "";
    }

    @Override
    public boolean importData(String base64Value) {
        if (base64Value == null || base64Value.isEmpty())
            return false;

        try {
            byte[] bytes = Base64.decode(base64Value, Base64.DEFAULT);
            String commits = new String(bytes, AppConstants.UTF8_NAME);
            if (commits.isEmpty()) {
                return false;
            }

            List<HistoryItem> list = new ArrayList<>();
            BufferedReader reader = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(commits.getBytes(AppConstants.UTF8_CHARSET)), AppConstants.UTF8_CHARSET));
            // In seconds, starting 30 below now and rising by one per parsed line, so items
            // without timestamps get distinct, increasing ones: with now at 1000 s, three such
            // lines get 970, 971 and 972.
            long time = System.currentTimeMillis() / 1000 - 30;
            while (true) {
                String line = reader.readLine();
                // readLine returns null at the end and "" for a blank line; either one stops
                // parsing, so lines after a blank line are ignored.
                if (TextUtils.isEmpty(line))
                    break;
                HistoryItem item = parseBookmark(line);
                if (item != null) {
                    if (item.getCreatedAt() == 0) {
                        item.setCreatedAt(time);
                    }
                    if (item.getUpdatedAt() == 0) {
                        item.setUpdatedAt(time);
                    }
                    // Advances even when the item brought its own timestamps, so the offset stays
                    // tied to the line's position.
                    time++;

                    list.add(item);
                }
            }
            reader.close();

            // The store is synced with exactly the list parsed here.
            bookmarkStore.syncAll(BookmarkMerger.fromItemList(list));
            AppSettings.getInstance().setBookmarksChanged(true);
            return true;
        } catch (Exception e) {
            Log2.logError(e);
        }

        return false;
    }

    public final HistoryItem parseBookmark(String bookmarkJson) {
        try {
            JSONObject jsonObject = new JSONObject(bookmarkJson);
            HistoryItem item = new HistoryItem();
            // getString throws when "url" is missing; the error is logged and the line is dropped,
            // as it is for an empty URL, while the other fields fall back to defaults.
            item.setUrl(jsonObject.getString("url"));
            if (item.getUrl() == null || item.getUrl().isEmpty())
                return null;
            item.setTitle(jsonObject.optString("title", ""));
            item.setFolder(jsonObject.optString("folder", ""));
            item.setOrder(jsonObject.optInt("order", 0));
            item.setUpdatedAt(jsonObject.optLong("updated_at", 0));
            item.setCreatedAt(jsonObject.optLong("created_at", 0));
            return item;
        } catch (Exception e) {
            Log2.logError(e);
        }

        return null;
    }

    @Override
    public String getKey() {
        return "bookmark";
    }
}
