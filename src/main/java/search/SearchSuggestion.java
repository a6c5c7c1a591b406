/*
 * Immutable value for one suggestion row. The factory methods fill in the type and tab id for each
 * source, and the getters are what the list reads. Type values are single bits, so callers can
 * combine them into the flags masks a SuggestionSource is asked with.
 */
package search;

/**
 * One row of the URL bar's suggestion list. The type tells where it came from: 1 apps, 2
 * bookmarks, 4 an open tab (getTabId gives the tab), 8 the lookup of intruders, 16 the online
 * suggestions of the search engine. The key is what repeated rows are matched on.
 */
public class SearchSuggestion {

    public static final int TYPE_APP = 1;
    public static final int TYPE_BOOKMARK = 2;
    public static final int TYPE_TAB = 4;
    public static final int TYPE_OTHER = 8;
    public static final int TYPE_ONLINE = 16;

    public final String url;
    public final String title;
    public final int type;
    /**
     * Tab to switch to for TYPE_TAB rows. The other factories set -1, meaning no tab.
     */
    public final int tabId;

    public SearchSuggestion(String url, String title, int type, int tabId) {
        this.url = url;
        this.title = title;
        this.type = type;
        this.tabId = tabId;
    }

    /** A row for a page found in one of the local sources. */
    public static SearchSuggestion create(String url, String title, int type) {
        return new SearchSuggestion(url, title, type, -1);
    }

    /** A row that switches to the open tab with the given id. */
    public static SearchSuggestion createFromHistory(int tabId, String url, String title) {
        return new SearchSuggestion(url, title, TYPE_TAB, tabId);
    }

    /** An online suggestion: the suggested query is both the text to search and the title. */
    public static SearchSuggestion of(String query) {
        // The query fills both url and title, so getKey matches an online row against any local
        // row whose url is the same text.
        return new SearchSuggestion(query, query, TYPE_ONLINE, -1);
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    /** The URL under the title; online suggestions show the query alone. */
    public String getSubtitle() {
        return type == TYPE_ONLINE ? null : url;
    }

    public int getType() {
        return type;
    }

    public int getTabId() {
        return tabId;
    }

    public String getKey() {
        // Rows are matched on url alone, so a bookmark and an open tab with the same url count as
        // repeats whatever their titles.
        return url;
    }

    @Override
    public String toString() {
        return "SearchSuggestion{type=" + type + ", url=" + url + ", title=" + title + "}";
    }
}
