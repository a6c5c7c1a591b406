/*
 * Backs up favorites under "favorite" as Base64 of newline-separated JSON lines holding title, url
 * and order. Export reads the list from the sync manager's getLockedApps, while import parses each
 * line, passes the collected items to kvStore.updateApps and sets the favorites-changed flag in
 * AppSettings. Parsing stops at the first blank line, and a line that fails to parse is dropped on
 * its own without failing the section.
 */
package app.backup;

import android.text.TextUtils;
import android.util.Base64;

import app.script.AppConstants;
import app.inject.ComponentLocator;
import app.lock.data.AppDataSource;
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
 * Favorite backup.
 */

public class FavoriteBackup implements BackupSection {

    public final AppDataSource kvStore;

    public FavoriteBackup(AppDataSource kvStore) {
        this.kvStore = kvStore;
    }

    @Override
    public String exportData() {
        StringBuilder result = new StringBuilder();
        try {
            List<HistoryItem> list = ComponentLocator.getSyncManager().getLockedApps();

            // Reused for every item; all three keys are rewritten before each append, so no line
            // mixes fields from two items.
            JSONObject data = new JSONObject();
            for (HistoryItem item : list) {
                data.put("title", item.getTitle());
                data.put("url", item.getUrl());
                data.put("order", item.getOrder());
                result.append(data);
                result.append("\n");
            }
            String favorites = result.toString().trim();
            return new String(Base64.encode(favorites.getBytes(AppConstants.UTF8_CHARSET), Base64.DEFAULT), AppConstants.UTF8_CHARSET);
        } catch (Exception e) {
            Log2.logInfo(e);
        }

        return "";
    }

    @Override
    public boolean importData(String base64Value) {
        try {
            String jsonValue = new String(Base64.decode(base64Value, Base64.DEFAULT), AppConstants.UTF8_NAME);
            // Empty decoded text returns false; any non-empty text returns true after updateApps,
            // even when no line parsed and the list is empty.
            if (!TextUtils.isEmpty(jsonValue)) {
                List<HistoryItem> list = new ArrayList<>();

                BufferedReader reader = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(jsonValue.getBytes(AppConstants.UTF8_CHARSET)), AppConstants.UTF8_CHARSET));
                while (true) {
                    String line = reader.readLine();
                    if (TextUtils.isEmpty(line)) {
                        break;
                    }

                    HistoryItem item = parseFavorite(line);
                    if (item != null) {
                        list.add(item);
                    }
                }
                reader.close();

                // Called with the full parsed list, in line order.
                kvStore.updateApps(list);
                AppSettings.getInstance().setFavoritesChanged(true);
                return true;
            }
        } catch (Exception e) {
            Log2.logInfo(e);
        }

        return false;
    }

    public final HistoryItem parseFavorite(String content) {
        if (content == null || content.isEmpty()) {
            return null;
        }

        try {
            JSONObject jsonObject = new JSONObject(content);

            HistoryItem item = new HistoryItem();
            // All three fields are required: getString and getInt throw when a key is missing or
            // cannot be converted, the error is logged and the line yields null.
            item.setTitle(jsonObject.getString("title"));
            item.setUrl(jsonObject.getString("url"));
            item.setOrder(jsonObject.getInt("order"));
            return item;
        } catch (Exception e) {
            Log2.logError(e);
        }

        return null;
    }

    @Override
    public String getKey() {
        return "favorite";
    }
}
