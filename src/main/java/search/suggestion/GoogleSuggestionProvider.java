/*
 * Fetches Google's toolbar-format suggestions and extracts the data attribute of each <suggestion
 * data="..."/> by string search, decoding HTML entities. The interface language comes from the
 * device locale through toGoogleLanguage. It returns up to the requested count, or null for bad
 * input, a response under 20 characters, or no matches.
 */
package search.suggestion;

import android.text.Html;

import app.files.LocaleUtil;
import app.files.TextEncoding;

import search.HttpClientUtil;
import search.SearchSuggestion;

import java.util.ArrayList;
import java.util.List;

public class GoogleSuggestionProvider implements SuggestionProvider {
    /**
     * Maps a locale tag to the hl value. When getLanguage gives zh, tags ending in TW or HK become
     * zh-hant (for example zh-TW) and the rest stay zh. Any other language passes through exactly
     * as getLanguage returns it.
     */
    public final String toGoogleLanguage(String str) {
        String d = LocaleUtil.getLanguage(str);
        if ("zh".equals(d)) {
            d = str.endsWith("TW") || str.endsWith("HK") ? "zh-hant" : "zh";
        }
        return d;
    }

    @Override // search.suggestion.SuggestionProvider
    public List<SearchSuggestion> suggest(String str, int i) {
        int length;
        List<SearchSuggestion> list;
        if (i <= 0 || str == null || str.isEmpty()) {
            return null;
        }
        String response = HttpClientUtil.fetch("https://clients1.google.com/complete/search?hl=" + toGoogleLanguage(LocaleUtil.getLocaleTag()) + "&output=toolbar&q=" + TextEncoding.urlEncode(str), "UTF-8");
        if (response == null || (length = response.length()) < 20) {
            return null;
        }
        ArrayList arrayList = new ArrayList();
        int i2 = 0;
        int i3 = 0;
        do {
            i2 = response.indexOf("<suggestion data=\"", i2);
            if (i2 < 0) {
                break;
            }
            // 18 is the length of the opening marker, so i2 now points at the attribute value.
            i2 += 18;
            int indexOf2 = response.indexOf("\"/>", i2);
            if (indexOf2 < 0) {
                break;
            }
            if (indexOf2 > i2) {
                // Unlike the Bing provider, decoding is not wrapped in a try, so an exception from
                // fromHtml propagates out of suggest. Empty values are skipped and not counted.
                arrayList.add(SearchSuggestion.of(Html.fromHtml(response.substring(i2, indexOf2), 0).toString()));
                i3++;
            }
        } while (i2 >= 0 && i2 < length && i3 < i);
        list = arrayList;
        if (list.size() <= 0) {
            list = null;
        }
        return list;
    }
}
