/*
 * Declares a request filter store with a load and unload cycle, rule add, remove and clear, and
 * URL matching by kind and origin.
 */
package adblock;

import filters.FilterResult;

public interface RequestFilter {
    public void load();
    public void unload();
    public void add(FilterResult filter);
    public void remove2(FilterResult filter);
    public void clear();
    FilterResult match(String url, int kind, String origin);
}
