/*
 * Declares storage of CacheEntry values keyed by domain, with bulk load, single and bulk save, and
 * removal.
 */
package app.storage.config;

import configdata.CacheEntry;

import java.util.Map;

public interface ConfigStore {
    Map<String, CacheEntry> loadAll();

    void remove(String domain);

    void save(String domain, CacheEntry entry);

    void saveAll(Map<String, CacheEntry> map);
}
