package app.tabs;

/**
 * What a tab is opened from: a saved tab (SavedTabState) or a bare URL (SavedUrlState).
 */
public interface TabState {

    /** The tab's page; null or empty for a blank tab. */
    String getUrl();
}
