/*
 * Tab state backed by a saved Bundle: URL and TITLE are read once at construction, matching the
 * keys TabManager.saveState writes, and the whole bundle is kept for a later restore.
 */
package app.tabs;

import android.os.Bundle;

public class SavedTabState implements TabState {

    public final Bundle bundle;
    public final String url, title;

    public SavedTabState(final Bundle state) {

        bundle = state;
        url = state.getString("URL", null);
        title = state.getString("TITLE", null);
    }

    @Override
    public String getUrl() {

        return url;
    }

    public String getTitle() {

        return title;
    }

    public Bundle getBundle() {
        return bundle;
    }
}
