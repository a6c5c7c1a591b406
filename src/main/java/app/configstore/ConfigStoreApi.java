/*
 * Contract for a root-keyed configuration store with a backing cache and pending overrides.
 * ConfigStore implements it, and there find reads like get(root, false).
 */
package app.configstore;

import java.util.List;
import java.util.Map;

import configdata.CacheEntry;
import configdata.PendingEntry;
import configdata.RuleEntry;

public interface ConfigStoreApi {
    CacheEntry find(final String root);

    void remove(String root);

    CacheEntry get(final String root, final boolean inCacheOnly);

    void put(String root, PendingEntry table);

    RuleEntry getInfo(final String root);

    void save(String root, CacheEntry entry);

    boolean importAll(Map<String, CacheEntry> table);

    Map<String, CacheEntry> exportAll();

    List<String> keys();

    void delete(String root);
}
