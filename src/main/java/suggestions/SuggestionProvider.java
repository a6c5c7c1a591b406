package suggestions;

import java.util.List;

import model2.HistoryItem;
import search.SearchSuggestion;

/**
 * What the URL bar asks of its suggestion source.
 */
public interface SuggestionProvider {

    /** The open tabs, offered as "switch to tab" rows; null for none. */
    void setHistory(List<HistoryItem> history);

    /** The engine id picked in the URL bar (see ServerOptions); chooses the online provider. */
    void setEngine(int engineId);

    /**
     * Emits the local matches first and then the engine's online suggestions, each as one list
     * (empty when there is none). Runs its work on the scheduler it is subscribed on.
     */
    kg.i_2<List<SearchSuggestion>> fetchSuggestions(String query, String searchUrl);
}
