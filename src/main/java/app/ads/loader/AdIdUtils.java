/*
 * String helpers for ad unit identifiers: prefixing a bare id with ca-app-pub-, cutting a string
 * at a slash or dot, checking for digits, and filtering a JSON list of ad entries by recognized
 * network prefixes.
 */
package app.ads.loader;

import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;

import text.StringSearch;
import util3.IntrinsicsKt;

public class AdIdUtils {

    /**
     * The prefix is added only when absent, so repeated calls are harmless. For example, 123/456
     * becomes ca-app-pub-123/456, and a second call leaves it unchanged.
     */
    public static String ensureAppPubPrefix(String adUnitId) {
        return !adUnitId.startsWith("ca-app-pub-") ? StringConcat.concat("ca-app-pub-", adUnitId) : adUnitId;
    }

    public static final String getLastSegment(String lineHelper) {
        IntrinsicsKt.checkParameterIsNotNull(lineHelper, "<this>");
        String charSequence = lineHelper.substring(StringSearch.indexOf(lineHelper, "/", 0, false, 6) + 1);
        IntrinsicsKt.checkNotNullExpressionValue(charSequence, "this as java.lang.String).substring(startIndex)");

        return charSequence;
    }

    public static final String getAfterLastDot(String str) {
        IntrinsicsKt.checkParameterIsNotNull(str, "<this>");
        String charSequence = str.substring(StringSearch.indexOf(str, ".", 0, false, 6) + 1);
        IntrinsicsKt.checkNotNullExpressionValue(charSequence, "this as java.lang.String).substring(startIndex)");

        return charSequence;
    }

    /**
     * The whole string must be one or more ASCII digits, so an empty string gives false. The
     * pattern is compiled again on every call.
     */
    public static final boolean isNumeric(String str) {
        Pattern compile = Pattern.compile("[0-9]+");
        IntrinsicsKt.checkNotNullExpressionValue(compile, "compile(pattern)");

        return compile.matcher(str).matches();
    }

    /**
     * Removes the slash plus the segment from getLastSegment off the end; for a/b the segment is b
     * and the result is a.
     */
    public static final String stripLastSegment(String str) {

        IntrinsicsKt.checkParameterIsNotNull(str, "<this>");
        return StringSearch.removeSuffix(str, "/" + getLastSegment(str));
    }

    /**
     * Runs collectWithPrefix once per prefix in order, so matches are grouped by prefix. For
     * example, prefixes [vk-, am1-] and list [am1-x, vk-y, foo] give [vk-y, am1-x]. A parse error
     * stops the loop but keeps what was already collected.
     */
    public static String filterByPrefixes(String prefixesJson, String listJson) {
        JSONArray filtered = new JSONArray();

        try {
            JSONArray prefixes = new JSONArray(prefixesJson);
            for (int i = 0; i < prefixes.length(); i++) {
                String prefix = prefixes.getString(i);
                collectWithPrefix(listJson, prefix, filtered);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // When nothing matched, the prefixes string itself comes back unchanged.
        return filtered.length() > 0 ? filtered.toString() : prefixesJson;
    }

    public static void collectWithPrefix(String listJson, String prefix, JSONArray out) throws JSONException {
        // Only these five prefixes collect anything; any other prefix adds nothing. The list text
        // is parsed again on each call.
        if (prefix.equals("am1-") || prefix.equals("admob-") || prefix.equals("vk-") || prefix.equals("in_m-") || prefix.equals("ad_m-")) {
            JSONArray arr = new JSONArray(listJson);
            for (int i = 0; i < arr.length(); i++) {
                String item = arr.getString(i);
                if (item.startsWith(prefix)) {
                    out.put(item);
                }
            }
        }
    }
}
