/*
 * Holds one process-wide HostConfig whose host field caches the server address that
 * PermissionManager reads lazily from the assets file.
 */
package permission;

public class HostConfig {
    public static HostConfig instance;
    public String host;

    public static HostConfig getInstance() {
        synchronized (HostConfig.class) {
            synchronized (HostConfig.class) {
                if (instance == null) {
                    instance = new HostConfig();
                }
                return instance;
            }
        }
    }

}
