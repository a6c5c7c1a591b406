/*
 * Adapts a swappable SuggestionProvider to the SuggestionSource interface, answering only when a
 * provider is set and the flags allow it. selectProvider picks a backend by number, and any number
 * outside 1 to 4 clears the provider, so search returns null.
 */
package search.suggestion;

import search.SearchSuggestion;
import search.SuggestionSource;

import java.util.List;

public class SuggestionProviderHolder implements SuggestionSource {
    public SuggestionProvider provider = null;

    @Override // search.SuggestionSource
    public List<SearchSuggestion> search(String str, int i, int i2) {
        SuggestionProvider suggestionProvider = this.provider;
        // Only answers when flag bit 0x10 is set
        if (suggestionProvider == null || (i2 & 16) == 0) {
            return null;
        }
        // The second argument i is passed on as the maximum count; the flags are not forwarded.
        return suggestionProvider.suggest(str, i);
    }

    public void setProvider(SuggestionProvider suggestionProvider) {
        this.provider = suggestionProvider;
    }

    public void selectProvider(int i) {
        SuggestionProvider suggestionProvider;
        // 1 is Google, 2 Baidu, 3 Bing and 4 360. Each call creates a fresh provider.
        switch (i) {
            case 1:
                suggestionProvider = new GoogleSuggestionProvider();
                break;
            case 2:
                suggestionProvider = new BaiduSuggestionProvider();
                break;
            case 3:
                suggestionProvider = new BingSuggestionProvider();
                break;
            case 4:
                suggestionProvider = new So360SuggestionProvider();
                break;
            default:
                suggestionProvider = null;
                break;
        }
        setProvider(suggestionProvider);
    }
}
