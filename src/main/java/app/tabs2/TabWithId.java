/*
 * Saved tab state that also carries the string id of the entry it came from. It is built either
 * from a full saved bundle or from just a url and title.
 */
package app.tabs2;

import android.os.Bundle;

import app.tabs.SavedTabState;

import java.util.Objects;

public class TabWithId extends SavedTabState {

    public final String tabId;

    public TabWithId(String tabId, Bundle bundle) {
        super(bundle);
        this.tabId = tabId;
    }

    /**
     * Puts URL and TITLE even when they are null or empty.
     */
    public static TabWithId create(String tabId, String url, String title) {
        Bundle b = new Bundle();
        b.putString("URL", url);
        b.putString("TITLE", title);
        return new TabWithId(tabId, b);
    }

    /**
     * Throws NullPointerException for a null bundle.
     */
    public static TabWithId fromBundle(String tabId, Bundle bundle) {
        Objects.requireNonNull(bundle, "bundle == null");
        return new TabWithId(tabId, bundle);
    }

    public String getTabId() {
        return tabId;
    }
}
