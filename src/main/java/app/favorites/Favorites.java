/*
 * Declares the operations on a stored list of favorites held as HistoryItem records: lookup by URL
 * or id, saving, reordering, bulk replacement, text search and deletion.
 */
package app.favorites;

import java.util.List;

import model2.HistoryItem;

public interface Favorites {
    void deleteByUrl(String url);

    void deleteById(int id);

    HistoryItem findByUrl(String url);

    HistoryItem findById(int id);

    List<HistoryItem> getAll();

    void move(int from, int to);

    void replaceAll(List<HistoryItem> items);

    int save(HistoryItem item);

    List<HistoryItem> search(String text, int limit);

    void clear();
}
