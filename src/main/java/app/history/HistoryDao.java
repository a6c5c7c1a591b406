/*
 * Declares the history store: recent, paged, full and searched reads, per-day counts, visit
 * recording and bulk insert, and deletion by id, URL, time or all rows.
 */
package app.history;

import java.util.List;

public interface HistoryDao {
    List<model2.HistoryItem> getRecent(int limit);
    void recordVisit(String url, String title);
    List<model2.HistoryItem> getAll();
    List<model2.HistoryItem> getHistoryPage(int offset, int limit);
    List<androidx.core.util.Pair<Long, Integer>> getDailyCounts();

    int insertAll(List<model2.HistoryItem> histories);
    List<model2.HistoryItem> search(String keyword, int limit);

    void deleteById(int id);
    void deleteByUrl(String url);
    int deleteSince(long timestamp);
    void clearAll();
}
