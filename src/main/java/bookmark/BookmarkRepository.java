/*
 * Read access to bookmarks as HistoryItem lists: one folder view, or every row.
 */
package bookmark;

import java.util.List;

import model2.HistoryItem;

public interface BookmarkRepository {

    List<HistoryItem> getEntries(String path);

    List<HistoryItem> getAllBookmarks();
}
