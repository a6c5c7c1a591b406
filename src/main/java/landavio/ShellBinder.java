/*
 * Static helpers that assign a ProxyController and a PreferenceStore to fields on a Shell instance
 * from outside it.
 */
package landavio;

import app.proxy.ProxyController;
import app.settings2.PreferenceStore;

import jose.applock.Shell;

public final class ShellBinder {

    public static void setStartupLoader(Shell shell, ProxyController proxyController) {
        shell.startupLoader = proxyController;
    }

    public static void setSettings(Shell shell, PreferenceStore dlSettings) {
        shell.settings = dlSettings;
    }
}
