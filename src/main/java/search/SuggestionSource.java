/*
 * Contract of one search call: a query, a row limit and a type mask in, the matching rows out.
 */
package search;

import java.util.List;

/**
 * A source of URL bar suggestions. flags selects the kinds asked for (the type bits of
 * {@link SearchSuggestion}); null stands for none.
 */
public interface SuggestionSource {

    List<SearchSuggestion> search(String query, int max, int flags);
}
