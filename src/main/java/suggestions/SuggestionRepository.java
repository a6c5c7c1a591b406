/*
 * Adapts the local SearchProvider and the online SuggestionProviderHolder to SuggestionProvider.
 * setHistory and setEngine configure the two sources, and fetchSuggestions runs load once per flag
 * mask. load picks the source from the mask and caps each result at eight rows.
 */
package suggestions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.files.ServerOptions;
import model2.HistoryItem;
import search.SearchProvider;
import search.SearchSuggestion;
import search.suggestion.SuggestionProviderHolder;

/**
 * The URL bar's suggestions: open tabs, history and bookmarks from {@link SearchProvider}, then the
 * chosen engine's online suggestions from {@link SuggestionProviderHolder}.
 */
public class SuggestionRepository implements SuggestionProvider {

    public static final int MAX_LOCAL = 8;
    public static final int MAX_ONLINE = 8;
    /**
     * Equals 15, the app, bookmark, tab and other bits of SearchSuggestion; ONLINE_FLAGS is the
     * online bit.
     */
    public static final int LOCAL_FLAGS = 1 | 2 | 4 | 8;
    public static final int ONLINE_FLAGS = 16;

    public final SearchProvider localSource;
    public final SuggestionProviderHolder onlineSource;

    public SuggestionRepository(SearchProvider localSource, SuggestionProviderHolder onlineSource) {
        this.localSource = localSource;
        this.onlineSource = onlineSource;
    }

    @Override
    public void setHistory(List<HistoryItem> history) {
        localSource.setEntries(history);
    }

    /**
     * Google, Baidu, Bing and 360 (Haosou) have online suggestions; any other engine has none.
     */
    @Override
    public void setEngine(int engineId) {
        // Only the name of the provider built for the id decides which online provider is chosen.
        String name = ServerOptions.createProvider(engineId, null).getName();
        int provider;
        switch (name) {
            case "google":
                provider = 1;
                break;
            case "baidu":
                provider = 2;
                break;
            case "bing":
                provider = 3;
                break;
            case "haosou":
                provider = 4;
                break;
            default:
                provider = 0;
                break;
        }
        // For example, an engine named bing selects provider 3, and any name not listed selects 0.
        onlineSource.selectProvider(provider);
    }

    /**
     * searchUrl is the engine's search address; the online rows carry the query itself, which the
     * browser turns into a search with it.
     */
    @Override
    public kg.i_2<List<SearchSuggestion>> fetchSuggestions(String query, String searchUrl) {
        // A null or blank query returns one empty list and never reaches either source.
        if (query == null || query.trim().isEmpty()) {
            return kg.i_2.z(Collections.<SearchSuggestion>emptyList());
        }
        // Trimmed once, so both sources see the same text.
        final String text = query.trim();
        // The masks are listed local first, the order the interface promises its results in.
        return kg.i_2.w(Arrays.asList(LOCAL_FLAGS, ONLINE_FLAGS))
                .A(flags -> load(text, flags));
    }

    public final List<SearchSuggestion> load(String query, int flags) {
        // Only the exact value 16 goes online; any other mask, LOCAL_FLAGS included, searches
        // locally.
        List<SearchSuggestion> found = flags == ONLINE_FLAGS
                ? onlineSource.search(query, MAX_ONLINE, flags)
                : localSource.search(query, MAX_LOCAL, flags);
        // A null from either source becomes a fresh empty list, so callers never get null.
        return found == null ? new ArrayList<>() : found;
    }
}
