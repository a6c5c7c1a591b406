/*
 * Fetches search suggestions from Baidu's JSONP endpoint, decodes the response as GB2312, and
 * returns at most the requested number as SearchSuggestion objects. It returns null rather than an
 * empty list in each of these cases: bad input, a short or malformed response, a missing or empty
 * array, a parse failure, or a result with no non-empty entry.
 */
package search.suggestion;

import app.files.TextEncoding;

import search.HttpClientUtil;
import search.SearchSuggestion;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaiduSuggestionProvider implements SuggestionProvider {
    @Override // search.suggestion.SuggestionProvider
    public List<SearchSuggestion> suggest(String str, int i) {
        List<SearchSuggestion> list;
        JSONArray optJSONArray;
        if (i <= 0 || str == null || str.length() == 0) {
            return null;
        }
        // The callback name in the query must match the suggestion({ prefix checked below;
        // otherwise every response is rejected.
        String response = HttpClientUtil.fetch("https://suggestion.baidu.com/su?wd=" + TextEncoding.urlEncode(str) + "&p=3&cb=suggestion", "GB2312");
        // Parsing requires at least 15 characters and the exact wrapper at both ends.
        if (response == null || response.length() < 15 || !response.startsWith("suggestion({") || !response.endsWith("});")) {
            return null;
        }
        try {
            // Strip the JSONP callback wrapper and keep the JSON object
            JSONObject jSONObject = new JSONObject(response.substring(11, response.length() - 2));
            if ((optJSONArray = jSONObject.optJSONArray("s")) == null) {
                return null;
            }
            if (optJSONArray.length() == 0) {
                return null;
            }
            ArrayList arrayList = new ArrayList();
            // Reads at most i entries, so 10 returned with i = 5 gives the first 5. Empty strings
            // are dropped without reading further, so fewer than i may come back.
            int min = Math.min(optJSONArray.length(), i);
            for (int i2 = 0; i2 < min; i2++) {
                String optString = optJSONArray.optString(i2);
                if (!optString.isEmpty()) {
                    arrayList.add(SearchSuggestion.of(optString));
                }
            }
            list = arrayList;
            if (list.size() <= 0) {
                list = null;
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
