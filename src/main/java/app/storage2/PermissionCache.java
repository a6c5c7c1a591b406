/*
 * Process-wide map from url to an int permission value. Null or empty urls are never stored, and
 * looking up a missing url yields 0.
 */
package app.storage2;

import java.util.HashMap;

public class PermissionCache {
    public final HashMap<String, Integer> permissions = new HashMap<>();
    public static PermissionCache instance;

    public static PermissionCache getInstance() {
        if (instance == null) {
            instance = new PermissionCache();
        }
        return instance;
    }

    public void setPermission(String url, int permission) {
        if (url == null || url.isEmpty()) return;
        permissions.put(url, permission);
    }

    public void removePermission(String url) {
        if (url == null || url.isEmpty() || permissions.isEmpty()) return;
        permissions.remove(url);
    }

    public int getPermission(String url) {
        if (url == null || url.isEmpty() || permissions.isEmpty()) return 0;
        final Integer value = permissions.get(url);
        return value != null ? value : 0;
    }

    /**
     * Unlike getPermission, this tells a stored 0 apart from no entry. An empty url always gives
     * false, since setPermission never stores one.
     */
    public boolean hasPermission(String url) {
        return url != null && permissions.containsKey(url);
    }
}
