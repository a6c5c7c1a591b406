/*
 * Declares the operations of a cosmetic rule store: expand and compact, host CSS lookup, clearing,
 * and rule edits.
 */
package adblock;

import filters.RouteEntry;

public interface CosmeticRules {
    void expand();
    void compact();
    String getCosmeticCss(String url);
    public void clear();
    void addRule(RouteEntry filter);
    void removeRule(RouteEntry filter);
}
