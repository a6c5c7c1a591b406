/*
 * Lets PermissionHandler request Android runtime permissions and per-host user decisions, each
 * answered through ResultCallback.
 */
package app.browser.web;

public interface PermissionPrompter {

    void checkPermissions(String[] permissions, ResultCallback callback);

    void promptForHost(String host, String[] permissions, ResultCallback callback);

    interface ResultCallback {
        void onResult(String[] permissions, boolean remember);
    }
}
