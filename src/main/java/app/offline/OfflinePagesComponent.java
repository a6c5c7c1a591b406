/*
 * Injection component that fills an OfflineCacheFragment's dependencies, with a Provider that
 * supplies it.
 */
package app.offline;

public interface OfflinePagesComponent {
    void inject(OfflineCacheFragment fragment);

    interface Provider {
        OfflinePagesComponent create();
    }
}
