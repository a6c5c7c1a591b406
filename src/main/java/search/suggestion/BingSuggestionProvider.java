/*
 * Fetches Bing suggestions for the device locale as XML. It pulls the text between each
 * <Item><Text> and </Text></Item> pair by plain string search, without an XML parser. It returns
 * up to the requested number of suggestions, or null for bad input, a response under 20
 * characters, or no matches.
 */
package search.suggestion;

import android.text.Html;

import app.files.LocaleUtil;
import app.files.TextEncoding;

import search.HttpClientUtil;
import search.SearchSuggestion;

import java.util.ArrayList;
import java.util.List;

public class BingSuggestionProvider implements SuggestionProvider {
    @Override // search.suggestion.SuggestionProvider
    public List<SearchSuggestion> suggest(String str, int i) {
        int length;
        List<SearchSuggestion> list;
        if (i <= 0 || str == null || str.length() == 0) {
            return null;
        }
        String response = HttpClientUtil.fetch("https://api.bing.com/qsml.aspx?market=" + LocaleUtil.getLocaleTag() + "&q=" + TextEncoding.urlEncode(str), "UTF-8");
        if (response == null || (length = response.length()) < 20) {
            return null;
        }
        ArrayList arrayList = new ArrayList();
        int i2 = 0;
        int i3 = 0;
        do {
            i2 = response.indexOf("<Item><Text>", i2);
            if (i2 < 0) {
                break;
            }
            // Skips the 12-character opening tag so that i2 points at the suggestion text.
            i2 += 12;
            int indexOf2 = response.indexOf("</Text></Item>", i2);
            if (indexOf2 < 0) {
                break;
            }
            // Empty items are skipped and do not count toward the limit.
            if (indexOf2 > i2) {
                String substring = response.substring(i2, indexOf2);
                try {
                    // Decodes HTML entities, for example &amp; to &. If decoding throws, the raw
                    // text is kept.
                    substring = Html.fromHtml(substring, 0).toString();
                } catch (Exception e) {
                }
                arrayList.add(SearchSuggestion.of(substring));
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
