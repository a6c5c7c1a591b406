/*
 * Contract for one suggestion backend: suggest takes the query text and a maximum count, and the
 * implementations here return null or an empty list when there are no suggestions.
 */
package search.suggestion;

import search.SearchSuggestion;

import java.util.List;

public interface SuggestionProvider {
    List<SearchSuggestion> suggest(String str, int i);
}
