/*
 * Indexes URL block and allow rules for quick lookup and matches requests against them. Rules of
 * the form |host^ go into hostAnchors. Other rules are stored under one 5-character token of their
 * pattern, in allowFilters or blockFilters. unload() moves the indexed rules into pendingFilters,
 * where add and remove2 then act, and load() indexes them again and sets the queue to null.
 * match() reads only the maps and hostAnchors, so rules queued while unloaded are not matched
 * until load().
 */
package adblock;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import filters.FilterResult;
import logging.Logger;
import app.util2.UrlUtils;

public class RequestFilterStore
implements RequestFilter {

    /**
     * Each token key holds one filter, so a second filter with the same token needs another of its
     * tokens.
     */
    public final Map<String, FilterResult> blockFilters = new HashMap<String, FilterResult>();
    public final Map<String, FilterResult> allowFilters = new HashMap<String, FilterResult>();
    public final Set<String> hostAnchors = new HashSet<String>();
    /**
     * Non-null means unloaded, and edits go to this queue instead of the maps.
     */
    public Set<FilterResult> pendingFilters = null;

    @Override
    public FilterResult match(String requestURL, int probableKind, String pageOrigin) {
        String requestHost = UrlUtils.getHost(requestURL);
        String pageHost = UrlUtils.getHost(pageOrigin);
        boolean thirdPartyReq = UrlUtils.isThirdParty(requestHost, pageHost);

        int offset = requestURL.indexOf("://");
        offset = offset >= 0 ? offset + 2 : -1;
        // This is the last start index of a 5-character window, so URLs shorter than 5 characters
        // are not scanned.
        int maxScanRequestURL = requestURL.length() - 5;
        FilterResult filter;
        int matches = 0;

        // A host anchor for the request host, or for its differing base domain (which wins),
        // becomes the block candidate up front. The loop below then looks only for allow rules.
        if (hostAnchors.contains(requestHost)) {
            filter = new FilterResult("|" + requestHost + "^");
        } else {
            filter = null;
        }

        String baseDomain = UrlUtils.getBaseDomain(requestHost);
        if (!baseDomain.equals(requestHost) && hostAnchors.contains(baseDomain)) {
            filter = new FilterResult("|" + baseDomain + "^");
        }

        // Each position is checked for an allow rule first, and a matching allow rule returns at
        // once, overriding any block candidate. The loop ends after 32 block lookups that found an
        // entry, whether or not that entry matched.
        while (++offset <= maxScanRequestURL && matches < 32) {
            // Filters are indexed by 5-character tokens of the URL
            String key = requestURL.substring(offset, offset + 5);
            FilterResult matchedFilter = allowFilters.get(key);
            if (matchedFilter != null) {
                if (matchedFilter.matches(requestURL, pageHost, probableKind, thirdPartyReq)) {
                    return matchedFilter;
                }
            }
            if (filter == null) {
                filter = blockFilters.get(key);
                if (filter != null) {
                    matches += 1;
                    // A token hit whose full match fails is dropped, so later positions can try
                    // again.
                    if (!filter.matches(requestURL, pageHost, probableKind, thirdPartyReq)) {
                        filter = null;
                    }
                }
            }
        }

        return filter;
    }

    @Override
    public void unload() {
        // A second unload() keeps the existing queue.
        if (pendingFilters != null) {
            return;
        }

        // Start building unindexed list of filters
        pendingFilters = new LinkedHashSet<>();
        if (!allowFilters.isEmpty()) {
            pendingFilters.addAll(allowFilters.values());
            allowFilters.clear();
        }
        if (!blockFilters.isEmpty()) {
            pendingFilters.addAll(blockFilters.values());
            blockFilters.clear();
        }
    }

    @Override
    public void add(FilterResult filter) {
        // Plain host rules skip tokens and queueing, even while unloaded.
        String hostname = getHostAnchor(filter);
        if (hostname != null) {
            hostAnchors.add(hostname);
            return;
        }

        if (pendingFilters != null) {
            pendingFilters.add(filter);
            return;
        }

        // A pattern that yields no tokens cannot be indexed and is ignored.
        String[] tokens = UrlUtils.getTokens(filter.getPattern());

        if (tokens == null || tokens.length == 0) {
            return;
        } // No filter

        // Check whether the filter is already in the list.

        for (String token : tokens) {
            // If an equal filter already sits under any of its tokens, the rule is present, and a
            // repeated add does not take a second slot.
            FilterResult entry = (filter.isAllowRule() ? allowFilters : blockFilters).get(token);
            if (entry == null) {
                continue;
            }
            if (entry.equals(filter)) {
                return;
            }
        }

        // Find 'unused slot

        for (String token : tokens) {
            // The filter takes the first of its tokens that has no entry in its map. When every
            // token is taken, the filter is not stored.
            if (filter.isAllowRule()) {
                if (allowFilters.get(token) == null) {
                    allowFilters.put(token, filter);
                    return;
                }
            } else {
                if (blockFilters.get(token) == null) {
                    blockFilters.put(token, filter);
                    return;
                }
            }
        }
    }

    @Override
    public void remove2(FilterResult filter) {
        String hostname = getHostAnchor(filter);
        if (hostname != null) {
            hostAnchors.remove(hostname);
            return;
        }

        if (pendingFilters != null) {
            pendingFilters.remove(filter);
            return;
        }

        String[] tokens = UrlUtils.getTokens(filter.getPattern());

        if (tokens == null || tokens.length == 0) {
            return;
        } // No filter

        // Find and remove.
        for (String token : tokens) {
            // Only a slot whose entry equals the filter is freed, so a different filter sharing
            // the token stays.
            FilterResult entry = (filter.isAllowRule() ? allowFilters : blockFilters).get(token);
            if (entry == null) {
                continue;
            }
            if (!entry.equals(filter)) {
                continue;
            }
            (filter.isAllowRule() ? allowFilters : blockFilters).remove(token);
            return;
        }
    }

    @Override
    public void clear() {
        // pendingFilters is emptied but stays non-null, so the unloaded state is kept.
        if (pendingFilters != null) {
            pendingFilters.clear();
        }
        allowFilters.clear();
        blockFilters.clear();
        hostAnchors.clear();
    }

    @Override
    public void load() {
        // Each queued rule is placed under a token chosen by UrlUtils.pickToken from its pattern
        // and the keys already in use. A null token leaves the rule out.
        if (pendingFilters != null && !pendingFilters.isEmpty()) {
            Logger.e("c", "temp request filter total size: " + pendingFilters.size());
            for (FilterResult filter : pendingFilters) {
                if (filter.isAllowRule()) {
                    String token = UrlUtils.pickToken(filter.getPattern(), allowFilters.keySet());
                    if (token != null) {
                        allowFilters.put(token, filter);
                    }
                    continue;
                }

                String tokenMaybe = UrlUtils.pickToken(filter.getPattern(), blockFilters.keySet());
                if (tokenMaybe == null) {
                    continue;
                }

                blockFilters.put(tokenMaybe, filter);
            }
            pendingFilters.clear();
            // Null marks the store as loaded again, so add and remove2 work on the maps.
            pendingFilters = null;
            Logger.e("c", "load request filter done, total size: " + size());
        } else {
            // An empty or absent queue just switches the store to loaded mode.
            pendingFilters = null;
        }
    }

    public final String getHostAnchor(FilterResult filter) {
        // Only rules with no type mask and no domain list can be host anchors.
        if (filter.getTypeMask() != 0 || filter.getDomains() != null ||
                filter.getPattern() == null || filter.getPattern().length() < 3) {
            return null;
        }
        String s = filter.getPattern();
        int len = s.length();

        // For example, |example.com^ gives example.com, while |.com^, |a..b^ and |localhost^ each
        // give null.
        if (s.charAt(0) != '|' || s.charAt(len - 1) != '^' ||
                s.charAt(1) == '.' || s.charAt(len - 2) == '.') {
            return null;
        }

        int lastDot = -1;
        // Scans the characters between '|' and '^', rejecting two dots in a row and any character
        // other than ASCII letters, digits, '-' and '.'.
        for (int i = 1, n = len - 1; i < n; i++) {
            char c = s.charAt(i);
            if (c == '.') {
                if (lastDot == i - 1) { return null; }
                lastDot = i;
                continue;
            }
            if (c >= 'A' && c <= 'Z') { continue; }
            if (c >= 'a' && c <= 'z') { continue; }
            if (c >= '0' && c <= '9') { continue; }
            if (c == '-') { continue; }
            return null;
        }
        if (lastDot < 0) { return null; }

        return s.substring(1, len - 1);
    }

    public int size() {
        // Counts indexed rules and host anchors; rules queued while unloaded are not included.
        int n = blockFilters.size() +
                allowFilters.size() +
                hostAnchors.size();
        return n;
    }
}
