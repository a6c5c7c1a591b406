/*
 * Front end to a ResourceRouting repository that decides whether web resource loads match filter
 * rules and manages the rule sets behind that decision. create builds a ResourceRouter from
 * Android storage, a custom-rules store at one path and a task file store at another. Query
 * methods pass straight through, and the update methods call reload only when the repository
 * reports a change. restoreFromJson and exportToJson move the custom rules text and the
 * subscription list through a JSONObject with the keys custom and subscribed.
 */
package webfilter;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import filters.FilterResult;
import filters.FilterRule;

import org.json.JSONObject;

import app.routing.ResourceRouter;
import app.routing.ResourceRouting;
import app.storage3.TaskFileStore;
import custom.CustomRulesStore;
import storage.AndroidStorage;
import logging.Logger;

public class WebFilterManager {
    /**
     * Static canned responses built once at class load: an empty text/plain body and an image/gif
     * body decoded from a fixed Base64 string.
     */
    public static final WebResourceResponse EMPTY_TEXT_RESPONSE = new WebResourceResponse("text/plain", "UTF-8", new ByteArrayInputStream(new byte[0]));
    public static final WebResourceResponse TRANSPARENT_GIF_RESPONSE = new WebResourceResponse("image/gif", "UTF-8", new ByteArrayInputStream(Base64.decode("R0lGODlhAQABAID/AMDAwAAAACH5BAEAAAAALAAAAAABAAEAAAICRAEAOw==", 0)));
    public final ResourceRouting repository;

    public WebFilterManager(ResourceRouting repository) {
        this.repository = repository;
    }

    public static WebFilterManager create(Context context, String customRulesPath, String filesPath, boolean defaultEnabled) {
        return new WebFilterManager(new ResourceRouter(new AndroidStorage(context), new CustomRulesStore(customRulesPath), new TaskFileStore(filesPath), defaultEnabled));
    }

    public FilterResult findMatch(String url, String documentUrl) {
        return this.repository.loadResponse(url, documentUrl);
    }

    public FilterResult findRequestMatch(WebResourceRequest request, String documentUrl) {
        return this.repository.loadRequest(request, documentUrl);
    }

    /**
     * Any non-null result counts as blocked unless it is an exception rule; a null result means no
     * match, so the load is allowed.
     */
    public boolean isBlocked(String url, String documentUrl) {
        FilterResult result = findMatch(url, documentUrl);
        return (result == null || result.isException()) ? false : true;
    }

    public boolean isRequestBlocked(WebResourceRequest request, String documentUrl) {
        FilterResult result = findRequestMatch(request, documentUrl);
        return (result == null || result.isException()) ? false : true;
    }

    public boolean isEnabled() {
        return this.repository.isReady();
    }

    /**
     * reload runs only when setDefaultRoutesEnabled returns true; otherwise the full reload is
     * skipped.
     */
    public void updateEnabled(boolean enabled) {
        if (this.repository.setDefaultRoutesEnabled(enabled)) {
            this.repository.reload();
        }
    }

    /**
     * The rule list goes to addRules, and a reload follows only on a true result.
     */
    public void updateSubscriptions(List<FilterRule> rules) {
        if (this.repository.addRules(rules)) {
            this.repository.reload();
        }
    }

    public void addCustomRule(String rule) {
        // Lines starting with '!' are comments
        if (rule == null || rule.isEmpty() || rule.charAt(0) == '!') {
            return;
        }
        this.repository.cacheRoute(rule);
    }

    /**
     * Uses the same null, empty and '!' filter as addCustomRule, then passes the rule to the
     * repository's addRoute.
     */
    public void removeCustomRule(String rule) {
        if (rule == null || rule.isEmpty() || rule.charAt(0) == '!') {
            return;
        }
        this.repository.addRoute(rule);
    }

    public List<FilterRule> getSubscriptions() {
        return this.repository.getRules();
    }

    public String getRuleFor(String url) {
        return this.repository.getCachedBody(url);
    }

    public String getCustomRules() {
        return this.repository.getCurrentUrl();
    }

    public boolean hasRule(String rule) {
        return this.repository.findRoute(rule) != null;
    }

    /**
     * Times the reload with elapsedRealtime, a monotonic clock unaffected by wall-clock changes,
     * and logs the cost in milliseconds.
     */
    public void reloadAllFilters() {
        long elapsedRealtime = SystemClock.elapsedRealtime();
        this.repository.reload();
        Logger.e("a", "load all filters done, cost: " + (SystemClock.elapsedRealtime() - elapsedRealtime) + "ms");
    }

    public boolean restoreFromJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return false;
        }
        // i counts the parts of the backup that changed something: 1 for the custom text and 1
        // more for subscriptions. It ends at 0, 1 or 2, and any positive value triggers a single
        // reload.
        int i = 0;
        try {
            JSONObject jsonObject = new JSONObject(json);
            boolean hasCustom = !jsonObject.isNull("custom");
            // Only a present, non-null custom value is offered to hasRoute, and a true result
            // marks the custom part as applied.
            if (hasCustom && this.repository.hasRoute(jsonObject.optString("custom"))) {
                i = 1;
            }
            if (!jsonObject.isNull("subscribed")) {
                ArrayList<FilterRule> rules = new ArrayList<>();
                // split drops trailing empty strings, so text ending in a newline yields no empty
                // last line; lines for which FilterRule.parse returns null are skipped.
                for (String line : jsonObject.optString("subscribed").split("\n")) {
                    FilterRule rule = FilterRule.parse(line);
                    if (rule != null) {
                        rules.add(rule);
                    }
                }
                if (this.repository.removeRules(rules)) {
                    i++;
                }
            }
            if (i > 0) {
                reloadAllFilters();
            }
        } catch (Exception e) {
            // A JSON or repository failure is printed and swallowed, and the return value reflects
            // whatever count i had reached.
            e.printStackTrace();
        }
        return i > 0;
    }

    /**
     * maxCustomLength caps the custom text: with a limit of 100, a 120-character text is left out,
     * while a limit of -1 keeps it.
     */
    public JSONObject exportToJson(int maxCustomLength) {
        JSONObject jsonObject = new JSONObject();
        try {
            String basePath = this.repository.getBasePath();
            // A negative limit means no limit on the custom rules length
            if (!TextUtils.isEmpty(basePath) && (maxCustomLength < 0 || basePath.length() <= maxCustomLength)) {
                jsonObject.put("custom", basePath);
            }
            List<FilterRule> rules = this.repository.getRules();
            if (!rules.isEmpty()) {
                StringBuilder sb = new StringBuilder();
                // Each rule with a non-empty URL is written as a fresh FilterRule built from that
                // URL alone, one per line. If every URL is empty, subscribed is still written as
                // an empty string.
                for (FilterRule filterRule : rules) {
                    if (filterRule.getUrl() != null && !filterRule.getUrl().isEmpty()) {
                        sb.append(new FilterRule(filterRule.getUrl()).serialize());
                        sb.append("\n");
                    }
                }
                jsonObject.put("subscribed", sb.toString());
            }
        } catch (Exception e) {
            // Failures are swallowed, so the caller gets whichever keys were put before the error.
            e.printStackTrace();
        }
        return jsonObject;
    }
}
