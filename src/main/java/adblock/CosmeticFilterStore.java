/*
 * Stores element-hiding selectors keyed by host and builds a CSS rule that hides them on a page.
 * The store has two modes: compact, where selectors is null and compactSelectors maps each host to
 * an array, and expanded, where selectors holds a mutable set per host and compactSelectors is
 * emptied. expand() and compact() move the data between the two. The key "" holds generic
 * selectors, and keys starting with "~" hold per-host exceptions. Lookups through getCosmeticCss
 * read only compactSelectors, so rules added while expanded reach the CSS only after compact().
 */
package adblock;

import android.util.Pair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import filters.RouteEntry;
import logging.Logger;
import app.util2.UrlUtils;

public class CosmeticFilterStore
implements CosmeticRules {

    /**
     * Compact form, mapping a host key to a selector array. It is filled by compact() and by edits
     * made while selectors is null.
     */
    public final Map<String, String[]> compactSelectors = new HashMap<String, String[]>();
    /**
     * Expanded form. Null means compact mode, and every edit method checks this field to decide
     * which map to change.
     */
    public Map<String, Set<String>> selectors = null;

    @Override
    public void expand() {

        // A second expand() does nothing, so existing sets are never rebuilt from the compact map.
        if (selectors != null) {
            return;
        }
        // The map is created before the empty check, so even an empty store ends up in expanded
        // mode.
        selectors = new HashMap<String, Set<String>>();
        if (compactSelectors.isEmpty()) {
            return;
        }

        for (Map.Entry<String, String[]> entry : this.compactSelectors.entrySet()) {
            selectors.put(entry.getKey(),
                    new HashSet<String>(Arrays.asList(entry.getValue())));
        }
        // Emptied so that the data lives in one map at a time.
        compactSelectors.clear();
    }

    @Override
    public void compact() {
        // Returns early when the store is already compact, leaving compactSelectors as it is.
        if (selectors == null) {
            return;
        }
        for (Map.Entry<String, Set<String>> entry : selectors.entrySet()) {
            // Each set becomes an array, replacing any array already under the same key.
            compactSelectors.put(entry.getKey(), entry.getValue().toArray(new String[0]));
        }
        selectors.clear();
        // Setting null sends later edits back to copying the arrays.
        selectors = null;
        Logger.e("b", "load element filter done, total size: " + size());
    }

    @Override
    public String getCosmeticCss(String pageHost) {
        // Holds the specific and generic selectors for this host, minus exceptions, or null when
        // nothing applies.
        Set<String> list = getSelectorSet(pageHost);
        if (list == null || list.isEmpty()) {
            return null;
        }

        StringBuilder result = new StringBuilder();
        // With selectors .ad and #banner the result is ".ad,#banner{display: none !important}", in
        // set iteration order.
        for (String token : list) {
            result.append(token);
            result.append(',');
        }
        // Drop the trailing comma
        result.deleteCharAt(result.length() - 1);
        result.append("{display: none !important}");
        return result.toString();
    }

    @Override
    public void addRule(RouteEntry filter) {
        // A rule with no domains applies everywhere and goes under the generic key "".
        if (filter.getDomains() == null || filter.getDomains().length == 0) {
            addGeneric(filter.getSelector());
            return;
        }

        for (String host : filter.getDomains()) {
            // Null hosts and hosts of two characters or fewer are skipped.
            if (host != null && host.length() > 2) {
                addSelector(filter.getSelector(), host);
            }
        }
    }

    @Override
    public void removeRule(RouteEntry filter) {
        if (filter.getDomains() == null || filter.getDomains().length == 0) {
            removeGeneric(filter.getSelector());
            return;
        }

        for (String host : filter.getDomains()) {
            if (host == null || host.length() <= 2) {
                break;
            }
            removeSelector(filter.getSelector(), host);
        }
    }

    public final void removeGeneric(String token) {
        // Generic selectors live under the empty-string key.
        removeSelector(token, "");
    }

    public final void removeSelector(String selector, String host) {
        if (selector == null || selector.isEmpty()) {
            return;
        }
        // A null host is treated as the generic key.
        if (host == null) {
            host = "";
        }

        Set<String> rules;

        if (this.selectors != null) {
            rules = this.selectors.get(host);
            if (rules == null) {
                return;
            }
        } else {
            // In compact mode the array is copied into a temporary set, changed, and written back
            // below.
            String[] lines = this.compactSelectors.get(host);
            if (lines == null) {
                return;
            }
            rules = new HashSet<String>(Arrays.asList(lines));
        }

        // A set left empty drops its host key from whichever map is active. In expanded mode a
        // non-empty set was changed in place and needs no write-back.
        rules.remove(selector);

        // Save modified rules
        if (rules.isEmpty()) {
            (this.selectors == null ? this.compactSelectors : this.selectors).remove(host);
        } else if (this.selectors == null) {
            this.compactSelectors.put(host, rules.toArray(new String[0]));
        }
    }

    public final void addGeneric(String token) {
        addSelector(token, "");
    }

    public final void addSelector(String selector, String host) {
        if (selector == null || selector.isEmpty()) {
            return;
        }
        if (host == null) {
            host = "";
        }
        Set<String> rules;

        if (this.selectors != null) {
            // In expanded mode the set is created on first use and changed in place.
            rules = this.selectors.get(host);
            if (rules == null) {
                rules = new HashSet<String>();
                this.selectors.put(host, rules);
            }
        } else {
            String[] lines = this.compactSelectors.get(host);
            // Compact mode rebuilds the whole array from a fresh set on every added selector.
            rules = new HashSet<String>(
                    (lines == null ?
                            new ArrayList<String>() :
                            Arrays.asList(lines)));
        }
        // The set drops duplicates, so adding the same selector twice stores one copy.
        rules.add(selector);

        // Save modified rules
        if (this.selectors == null) {
            this.compactSelectors.put(host, rules.toArray(new String[0]));
        }
    }

    public final String[] getGenericSelectors() {
        return getSelectorArray("");
    }

    public final String[] getSelectorArray(String host) {
        // Reads only the compact map and returns null for an unknown host, or for any host while
        // the data is held in selectors.
        return this.compactSelectors.get(host);
    }

    public final Pair<Set<String>, Set<String>> lookupSelectors(String pageHost) {
        // Selectors come from three keys: the exact page host, its base domain when that differs,
        // and the generic key.
        String[] localeSpecificList = getSelectorArray(pageHost);
        String secondLevelDomain = UrlUtils.getBaseDomain(pageHost);
        String[] secondLevelSpecificList = null;
        // When the host already is its base domain, the second lookup is skipped so the same list
        // is not read twice.
        if (!pageHost.equals(secondLevelDomain)) {
            secondLevelSpecificList = getSelectorArray(secondLevelDomain);
        }
        String[] genericList = getGenericSelectors();

        if ((localeSpecificList == null || localeSpecificList.length == 0) &&
                (secondLevelSpecificList == null || secondLevelSpecificList.length == 0) &&
                (genericList == null || genericList.length == 0)) {
            // There are no cosmetic rules to apply on this page
            return null;
        }

        // Process exceptions

        String[] localeSpecificExceptions = getSelectorArray("~" + pageHost);
        // Exception keys are the host with a leading "~". Their selectors are removed from both
        // the specific and the generic sets.
        String[] secondLevelSpecificExceptions = null;
        if (!pageHost.equals(secondLevelDomain)) {
            secondLevelSpecificExceptions = getSelectorArray("~" + secondLevelDomain);
        }

        HashSet<String> genericSelectors = new HashSet<>();
        HashSet<String> specificSelectors = new HashSet<>();

        if (localeSpecificList != null) {
            specificSelectors.addAll(Arrays.asList(localeSpecificList));
        }

        // Add rules specific to the second level domain scope.
        if (secondLevelSpecificList != null) {
            specificSelectors.addAll(Arrays.asList(secondLevelSpecificList));
        }
        if (genericList != null) {
            genericSelectors.addAll(Arrays.asList(genericList));
        }

        // Exclude exceptions

        if (localeSpecificExceptions != null) {
            // For example, if the page host is news.example.com and its base domain is
            // example.com, a selector stored under "~news.example.com" is removed even if it is
            // listed under example.com or as generic.
            for (String selector : localeSpecificExceptions) {
                specificSelectors.remove(selector);
                genericSelectors.remove(selector);
            }
        }

        // Exclude exception rules in the second level domain scope.
        if (secondLevelSpecificExceptions != null) {
            for (String selector : secondLevelSpecificExceptions) {
                specificSelectors.remove(selector);
                genericSelectors.remove(selector);
            }
        }

        // Return selector collections

        if (specificSelectors.isEmpty()) {
            // Empty sets are turned into null, so callers can test each side with a single null
            // check.
            specificSelectors = null;
        }

        if (genericSelectors.isEmpty()) {
            genericSelectors = null;
        }

        // Null here means the exceptions removed every selector.
        if (specificSelectors == null && genericSelectors == null) {
            return null;
        }

        return new Pair<>(specificSelectors, genericSelectors);
    }

    public final Set<String> getSelectorSet(String pageHost) {
        Pair<Set<String>, Set<String>> selectors = lookupSelectors(pageHost);

        if (selectors == null) {
            return null;
        }
        // When one side is null, the other set is returned as it is, without a copy.
        if (selectors.first == null) {
            return selectors.second;
        }
        if (selectors.second == null) {
            return selectors.first;
        }

        // The merged set keeps specific selectors before generic ones.
        LinkedHashSet<String> result = new LinkedHashSet<>();
        result.addAll(selectors.first);
        result.addAll(selectors.second);
        return result;
    }

    /**
     * Clears the compact map and, while expanded, the selectors map, which stays non-null.
     */
    @Override
    public void clear() {
        if (selectors != null) {
            selectors.clear();
        }
        this.compactSelectors.clear();
    }

    public int size() {
        // Counts host keys in the compact map, not selectors, and stays 0 while the store is
        // expanded.
        return this.compactSelectors.size();
    }
}
