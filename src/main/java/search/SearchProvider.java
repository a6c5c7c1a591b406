/*
 * Gathers search suggestions from up to four sources chosen by flag bits: in-memory history
 * entries matched by name, apps and intruder records from AppDataSource, and bookmarks from
 * BookmarkStore2. The results are merged, and later suggestions with a repeated key are removed.
 * Each source helper returns null instead of an empty list, and search returns null for invalid
 * arguments. Name matching works only after setEntries has supplied a list.
 */
package search;

import app.bookmark2.BookmarkItem;
import app.bookmark2.BookmarkStore2;
import app.lock.data.AppDataSource;
import app.log.Log2;
import app.util2.UrlUtils;

import search.HttpClientUtil;
import search.SearchSuggestion;
import search.SuggestionSource;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import model2.HistoryItem;

public class SearchProvider implements SuggestionSource {
    public final AppDataSource lookup;
    public final BookmarkStore2 database;
    /**
     * Stays null until setEntries is called. While it is null, flag 4 adds no suggestions.
     */
    public List<HistoryItem> entries = null;

    public SearchProvider(AppDataSource lookup, BookmarkStore2 database) {
        this.lookup = lookup;
        this.database = database;
    }

    @Override
    public List<SearchSuggestion> search(String query, int max, int flags) {
        // The low four bits of flags select which sources are queried.
        if (max <= 0 || query == null || query.isEmpty() || (flags & 0xf) == 0) {
            return null;
        }

        // Bit 4 selects name matches, bit 1 apps, bit 2 bookmarks (queried with an empty second
        // argument) and bit 8 intruders. A cleared bit passes null, so flags 5 queries only names
        // and apps. Each source is capped at max on its own, so the merged list can hold more than
        // max entries.
        List<SearchSuggestion> result = HttpClientUtil.merge(
                (flags & 4) == 4 ? matchByName(query, max) : null,
                (flags & 1) == 1 ? toResults(this.lookup.queryApps(query, max), 1) : null,
                (flags & 2) == 2 ? this.toResultsFromRecords(this.database.searchBookmarks(query, "", max), 2) : null,
                (flags & 8) == 8 ? toResults(this.lookup.queryIntruders(query, max), 8) : null
        );
        Log2.logTrace("result: %s", result);

        // Drop later suggestions whose key was already seen.
        if (result != null && result.size() > 1) {
            // Removing through the iterator requires merge to return a modifiable list.
            Iterator<SearchSuggestion> iterator = result.iterator();
            HashSet<String> visited = new HashSet<>();

            while (iterator.hasNext()) {
                SearchSuggestion next = iterator.next();
                String key = next.getKey();
                // Null or empty keys are never treated as duplicates. For keys a, b, a, "", "" the
                // result keeps a, b, "", "". For each key, the entry that comes first in the
                // merged list is kept.
                if (key != null && !key.isEmpty()) {
                    if (visited.contains(key)) {
                        iterator.remove();
                    } else {
                        visited.add(key);
                    }
                }
            }
        }

        return result;
    }

    public final List<SearchSuggestion> matchByName(String query, int max) {
        if (max <= 0 || this.entries == null || this.entries.isEmpty() || query == null || query.isEmpty()) {
            return null;
        } else {
            List<SearchSuggestion> result = new ArrayList<>();
            int count = 0;

            for (HistoryItem entry : this.entries) {
                // Entries whose URL is not http-like are skipped entirely.
                if (UrlUtils.isHttpLike(entry.getUrl())) {
                    // String.contains is case-sensitive. Titles match for a query of any length,
                    // but URLs are searched only for queries longer than 4 characters. So "news"
                    // matches titles only, while "news." also matches URLs.
                    if ((entry.getTitle() != null && entry.getTitle().contains(query)) || (query.length() > 4 && entry.getUrl().contains(query))) {
                        result.add(SearchSuggestion.createFromHistory(entry.getId(), entry.getUrl(), entry.getTitle()));
                        ++count;
                        // Stops scanning once max matches are collected.
                        if (count >= max) {
                            break;
                        }
                    }
                }
            }

            // No matches gives null, matching the other helpers so merge sees a missing source.
            if (result.isEmpty()) {
                return null;
            }
            return result;
        }
    }

    /**
     * Maps history items to suggestions tagged with the given type; search passes 1 for apps and 8
     * for intruders. Null or empty input gives null.
     */
    public final List<SearchSuggestion> toResults(List<HistoryItem> input, int type) {
        if (input != null && !input.isEmpty()) {
            List<SearchSuggestion> result = new ArrayList<>();
            for (HistoryItem item : input) {
                result.add(SearchSuggestion.create(item.getUrl(), item.getTitle(), type));
            }
            return result;
        }
        return null;
    }

    /**
     * Same mapping for bookmark records; search tags these with type 2.
     */
    public final List<SearchSuggestion> toResultsFromRecords(List<BookmarkItem> input, int type) {
        if (input != null && !input.isEmpty()) {
            List<SearchSuggestion> result = new ArrayList<>();

            for (BookmarkItem item : input) {
                result.add(SearchSuggestion.create(item.getUrl(), item.getTitle(), type));
            }

            return result;
        } else {
            return null;
        }
    }

    public void setEntries(List<HistoryItem> entries) {
        this.entries = entries;
    }
}
