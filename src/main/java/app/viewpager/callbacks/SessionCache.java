package app.viewpager.callbacks;

import java.util.LinkedHashMap;

import app.storage.StorageAccessActivity;

/**
 * Adds no members to StorageAccessActivity; only the constructor differs.
 */
public class SessionCache extends StorageAccessActivity {
    public SessionCache() {
        // The map is created but never kept.
        new LinkedHashMap<>();
    }
}
