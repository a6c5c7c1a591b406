/*
 * Opens a URL through the sync manager, marks the URL as changed in AppSettings, then runs the
 * optional callback; the context is not used.
 */
package browser;

import android.content.Context;

import app.inject.ComponentLocator;
import app.settings2.AppSettings;

public class UrlOpener {
    public static void openUrl(Context context, String url, Runnable runnable) {
        ComponentLocator.getSyncManager().openUrl(url);
        AppSettings.getInstance().setUrlChanged(true);

        if (runnable != null) {
            runnable.run();
        }
    }
}
