/*
 * Fetches 360 Search suggestions as JSON and returns the non-empty word fields of the result
 * array, up to the requested count. Bad input or a response under 10 characters yields null. A
 * missing or empty result array, or a parse failure, yields an empty list. A non-empty array with
 * no usable word yields null.
 */
package search.suggestion;

import app.files.TextEncoding;

import search.HttpClientUtil;
import search.SearchSuggestion;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class So360SuggestionProvider implements SuggestionProvider {
    @Override // search.suggestion.SuggestionProvider
    public List<SearchSuggestion> suggest(String str, int i) {
        if (i <= 0 || str == null || str.isEmpty()) {
            return null;
        }
        String response = HttpClientUtil.fetch("https://sug.so.360.cn/suggest?encodein=utf-8&encodeout=utf-8&format=json&word=" + TextEncoding.urlEncode(str), "UTF-8");
        if (response == null || response.length() < 10) {
            return null;
        }
        ArrayList arrayList = new ArrayList();
        try {
            JSONObject jSONObject = new JSONObject(response);
            JSONArray optJSONArray = jSONObject.optJSONArray("result");
            if (optJSONArray != null) {
                if (optJSONArray.length() < 1) {
                    return arrayList;
                }
                // The limit is re-evaluated on each pass. Entries that are not objects or have an
                // empty word are skipped, so fewer than i may come back.
                for (int i2 = 0; i2 < Math.min(i, optJSONArray.length()); i2++) {
                    JSONObject optJSONObject = optJSONArray.optJSONObject(i2);
                    if (optJSONObject != null) {
                        String optString = optJSONObject.optString("word");
                        if (!optString.isEmpty()) {
                            arrayList.add(SearchSuggestion.of(optString));
                        }
                    }
                }
                if (arrayList.size() > 0) {
                    return arrayList;
                }
                return null;
            }
            return arrayList;
        } catch (Exception e) {
            e.printStackTrace();
            return arrayList;
        }
    }
}
