/*
 * Supplies search-engine choices and engine objects keyed by negative ids, and extracts a search
 * value from a URL. buildServerList makes the settings rows the user picks from, ordered by the
 * device locale. createProvider turns a stored id back into a SearchEngine, so both must use the
 * same numbers, with -999 for the custom template. extractRedirectParam works alone on two URL
 * strings.
 */
package app.files;

import android.content.Context;

import app.search.engines.BaiduEngine;
import app.search.engines.BingEngine;
import app.search.engines.CustomEngine;
import app.search.engines.DuckDuckGoEngine;
import app.search.engines.GoogleEngine;
import app.search.engines.HaosouEngine;
import app.search.engines.SearchEngine;
import app.search.engines.ShenmaEngine;
import app.search.engines.SogouEngine;
import app.search.engines.StartpageEngine;
import app.search.engines.ToutiaoEngine;
import app.search.engines.YahooEngine;
import app.search.engines.YandexEngine;
import app.settings.data.SettingsData;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ServerOptions {
    /**
     * The custom entry -999 always comes first and DuckDuckGo last. Country CN moves Baidu ahead
     * of Google and adds Sogou, Toutiao, Shenma and Haosou in place of Yahoo and Startpage.
     * Language ru adds Yandex after Google. For ru_RU the ids run -999, -1, -7, -2, -3, -8, -9,
     * -10.
     */
    public static List<SettingsData> buildServerList(Context context) {

        List<SettingsData> settingsDataList = new ArrayList<>();

        settingsDataList.add(SettingsData.createTypeTwoEmpty(-999, context.getString(res.StringRes.search_engine_custom)));

        boolean isChina, isRussian;

        Locale locale = Locale.getDefault();
        // Locale.ROOT keeps the upper-casing independent of the device language, so the codes
        // compare the same under, for example, Turkish case rules.
        String country = locale.getCountry().toUpperCase(Locale.ROOT);
        String language = locale.getLanguage().toUpperCase(Locale.ROOT);

        isChina = "CN".equals(country);
        isRussian = "RU".equals(language);

        if ( isChina ) {
            settingsDataList.add(SettingsData.createTypeTwoEmpty(-2, context.getString(res.StringRes.search_engine_baidu)));
        }

        settingsDataList.add(SettingsData.createTypeTwoEmpty(-1, context.getString(res.StringRes.search_engine_google)));

        if ( isRussian ) {
            settingsDataList.add(SettingsData.createTypeTwoEmpty(-7, context.getString(res.StringRes.search_engine_yandex)));
        }

        if ( !isChina ) {
            settingsDataList.add(SettingsData.createTypeTwoEmpty(-2, context.getString(res.StringRes.search_engine_baidu)));
        }

        settingsDataList.add(SettingsData.createTypeTwoEmpty(-3, context.getString(res.StringRes.search_engine_bing)));

        if (isChina) {
            settingsDataList.add(SettingsData.createTypeTwoEmpty(-6, context.getString(res.StringRes.search_engine_sogou)));
            settingsDataList.add(SettingsData.createTypeTwoEmpty(-11, context.getString(res.StringRes.search_engine_toutiao)));
            settingsDataList.add(SettingsData.createTypeTwoEmpty(-4, context.getString(res.StringRes.search_engine_shenma)));
            settingsDataList.add(SettingsData.createTypeTwoEmpty(-5, context.getString(res.StringRes.search_engine_haosou)));
        }

        if ( !isChina ) {
            settingsDataList.add(SettingsData.createTypeTwoEmpty(-8, context.getString(res.StringRes.search_engine_yahoo)));
            settingsDataList.add(SettingsData.createTypeTwoEmpty(-9, context.getString(res.StringRes.search_engine_startpage)));
        }

        settingsDataList.add(SettingsData.createTypeTwoEmpty(-10, context.getString(res.StringRes.search_engine_duckduckgo)));

        return settingsDataList;
    }

    // -999 selects the user's own template; non-negative ids or an empty template fall back to the default engine
    public static SearchEngine createProvider(int providerId, String customTemplate) {

        // The fallback is Baidu (-2) in the China edition and Google (-1) otherwise, so outside
        // the China edition id 3 becomes -1 and yields GoogleEngine. Negative ids with no case,
        // such as -12, also reach GoogleEngine through default, in either edition.
        if ((providerId >= 0) || ((providerId == -999) && ((customTemplate == null) || customTemplate.isEmpty()))) {
            if ( FeatureFlags.isChinaEdition() ) {
                providerId = -2;
            } else {
                providerId = -1;
            }
        }
        switch (providerId) {
            case -999:
                return new CustomEngine(customTemplate);
            case -2:
                return new BaiduEngine();
            case -3:
                return new BingEngine();
            case -4:
                return new ShenmaEngine();
            case -5:
                return new HaosouEngine();
            case -6:
                return new SogouEngine();
            case -7:
                return new YandexEngine();
            case -8:
                return new YahooEngine();
            case -10:
                return new DuckDuckGoEngine();
            case -11:
                return new ToutiaoEngine();
            case -9:
                return new StartpageEngine();
            case -1:
            default: {
                return new GoogleEngine();
            }
        }
    }

    // Returns the value originalUrl carries for the query parameter that redirectUrl marks with "%@"
    public static String extractRedirectParam(String originalUrl, String redirectUrl) {
        String redirectParam;

        if ((originalUrl == null) || originalUrl.isEmpty() || (redirectUrl == null) || redirectUrl.isEmpty()) {
            return null;
        }

        // A '?' at index 0, or no '?' at all, means no usable query, so both URLs need one after a
        // non-empty prefix.
        int originalParamsBegin = originalUrl.indexOf('?');
        if (originalParamsBegin <= 0) {
            return null;
        }

        int redirectParamsBegin = redirectUrl.indexOf('?');
        if (redirectParamsBegin <= 0) {
            return null;
        }

        // When the '?' sits at the same index with identical text before it, the hosts and paths
        // match and the dot check is skipped.
        if (redirectParamsBegin != originalParamsBegin || ( !originalUrl.substring(0, originalParamsBegin).equals(redirectUrl.substring(0, redirectParamsBegin)) ) ) {

            // different prefixes: compare what follows the first dot, which must still hold a domain dot
            int origPathBegin = originalUrl.indexOf('.');
            int redirectPathBegin = redirectUrl.indexOf('.');

            if ((origPathBegin <= 0) || (redirectPathBegin <= 0)) {
                return null;
            }
            redirectPathBegin++;
            origPathBegin++;

            boolean hasDomainDot = false;
            for (int i = origPathBegin; i < originalParamsBegin; i++) {
                if (originalUrl.charAt(i) == '/') {
                    break;
                }
                if (originalUrl.charAt(i) == '.') {
                    hasDomainDot = true;
                    break;
                }
            }

            if (!hasDomainDot || ((redirectParamsBegin - redirectPathBegin) != (originalParamsBegin - origPathBegin))
                    || !originalUrl.substring(origPathBegin, originalParamsBegin).equals(redirectUrl.substring(redirectPathBegin, redirectParamsBegin))) {
                return null;
            }
        }

        // Finds the parameter name in redirectUrl by walking back from "%@" to the preceding '&'
        // or '?'. For ...?q=%@ the key is "q=". Without "%@", the whole last parameter, such as
        // q=abc, becomes the key.
        int queryParamBegin = redirectParamsBegin + 1;
        int queryParamEnd = redirectUrl.indexOf("%@", queryParamBegin);
        if (queryParamEnd < 0) {
            queryParamEnd = redirectUrl.length();
        }
        queryParamBegin = queryParamEnd - 1;
        while ((queryParamBegin > 0) && (redirectUrl.charAt(queryParamBegin) != '&') && (redirectUrl.charAt(queryParamBegin) != '?')) {
            queryParamBegin--;
        }
        queryParamBegin++;
        String searchParam = redirectUrl.substring(queryParamBegin, queryParamEnd);

        queryParamBegin = originalParamsBegin;
        // Skips matches that are not at a parameter start, so with key q= the search in
        // ?aq=1&q=cats finds the one after '&', not the one inside aq=.
        while (true) {
            queryParamBegin = originalUrl.indexOf(searchParam, queryParamBegin);

            if ((queryParamBegin <= 0) || (originalUrl.charAt(queryParamBegin - 1) == '?') || (originalUrl.charAt(queryParamBegin - 1) == '&')) {
                break;
            }
            queryParamBegin += searchParam.length();
        }

        if (queryParamBegin < 0) {
            return null;
        }

        // The value runs from after the key to the next '&' or the end: ...?q=cats&x=1 gives cats,
        // and ?q=&x=1 gives the empty string without decoding.
        queryParamBegin += searchParam.length();
        queryParamEnd = originalUrl.indexOf('&', queryParamBegin);
        if (queryParamEnd < 0) {
            queryParamEnd = originalUrl.length();
        }
        if (queryParamBegin == queryParamEnd) {
            return "";
        }
        redirectParam = originalUrl.substring(queryParamBegin, queryParamEnd);

        // If decoding fails, the raw value is kept and still goes through the marker removal
        // below.
        try {
            redirectParam = URLDecoder.decode(redirectParam, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each marker is stripped only from values longer than it, so a value that is exactly
        // "#ip=1" is returned unchanged, while "cats#ip=1" becomes "cats".
        if (redirectParam.length() > 5) {
            redirectParam = redirectParam.replace("#ip=1", "");
        }
        if (redirectParam.length() > 8) {
            redirectParam = redirectParam.replace("#sbfbu=1", "");
        }

        return redirectParam;
    }
}
