/*
 * Two-layer store keyed by root. cache mirrors everything the backend holds, and pending holds
 * unsaved overrides that get applies on top when inCacheOnly is false. The constructor reloads the
 * cache on a background thread, so reads right after construction may see an empty cache. save,
 * delete and reload go through to the backend, while put and remove only touch pending.
 */
package app.configstore;

import app.files.ThreadUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import configdata.CacheEntry;
import configdata.ConfigCodec;
import configdata.PendingEntry;
import configdata.RuleEntry;

public class ConfigStore implements ConfigStoreApi {
    // root -> data
    public final Map<String, CacheEntry> cache;
    // pending changes
    // root -> table
    public Map<String, PendingEntry> pending;

    /**
     * Persistent store behind the cache; save, delete, importAll and reload all reach it.
     */
    public final app.storage.config.ConfigStore backend;

    public ConfigStore(app.storage.config.ConfigStore backend) {
        this.cache = new HashMap<>();
        // pending stays null until the first put, and goes back to null when its last entry is
        // removed.
        this.pending = null;
        this.backend = backend;

        // load at creation time
        ThreadUtils.runInBackgroundSafely(new Runnable() {
            @Override
            public final void run() {
                reload();
            }
        });
    }

    @Override
    public void remove(String root) {
        if (pending == null || root == null || root.isEmpty()) {
            return;
        }
        pending.remove(root);
        // set "pending" to null if no item in the map
        if (pending.isEmpty()) {
            pending = null;
        }
    }

    /**
     * Null or empty root gives null. With no pending entry, the cached entry is returned. A
     * pending mode 0 entry replaces the cached one, mode 1 is merged into it through
     * ConfigCodec.merge, and other modes leave it unchanged. A deleted or valueless pending entry
     * is discarded and the cached entry returned.
     */
    public synchronized CacheEntry get(final String root, final boolean inCacheOnly) {
        if (root == null || root.isEmpty()) {
            return null;
        }
        // item in the cache
        CacheEntry entry = cache.get(root);
        if (!inCacheOnly && pending != null) {
            // try to override with changed item
            final PendingEntry pendingItem = pending.get(root);
            if (pendingItem != null) {
                if (pendingItem.isDeleted() || pendingItem.getValue() == null) {
                    // removed dirty item
                    remove(root);
                } else {
                    // mode 0 replaces the cached item, mode 1 merges into it
                    final int mode = pendingItem.getMode();
                    if (mode == 0) {
                        entry = pendingItem.getValue();
                    } else if (mode == 1) {
                        entry = ConfigCodec.merge(entry, pendingItem.getValue());
                    }
                }
            }
        }
        return entry;
    }

    @Override
    public void put(String root, PendingEntry table) {
        if (root == null || root.isEmpty() || table == null || table.getValue() == null || table.isDeleted()) {
            return;
        }
        if (pending == null) {
            pending = new HashMap<>();
        }
        // override original item
        pending.put(root, table);
    }

    /**
     * Never returns null: a missing root yields a default RuleEntry.
     */
    public RuleEntry getInfo(final String root) {
        final CacheEntry fsTable = get(root, false);
        return fsTable == null ? new RuleEntry() : ConfigCodec.toRuleEntry(fsTable);
    }

    @Override
    public synchronized void save(String root, CacheEntry entry) {
        if (root == null || root.isEmpty() || entry == null || entry.isEmpty()) {
            return;
        }
        cache.put(root, entry);
        backend.save(root, entry);
    }

    @Override
    public boolean importAll(Map<String, CacheEntry> table) {
        backend.saveAll(table);
        reload();
        return table.size() > 0;
    }

    @Override
    public Map<String, CacheEntry> exportAll() {
        reload();
        return cache;
    }

    @Override
    public synchronized List<String> keys() {
        final List<String> rootList = new ArrayList<>(cache.keySet());
        Collections.sort(rootList);
        return rootList;
    }

    @Override
    public synchronized void delete(String root) {
        if (cache.remove(root) != null) {
            backend.remove(root);
        }
    }

    /**
     * Replaces the whole cache from the backend; pending overrides are left untouched.
     */
    public final synchronized void reload() {
        cache.clear();
        cache.putAll(backend.loadAll());
    }

    @Override
    public CacheEntry find(String p1) {
        return get(p1, false);
    }
}
