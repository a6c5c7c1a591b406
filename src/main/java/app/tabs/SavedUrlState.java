/*
 * Tab state carrying only a URL, which TabManager opens at once.
 */
package app.tabs;

public class SavedUrlState implements TabState {

    public final String url;

    public SavedUrlState(final String url) {

        this.url = url;
    }

    @Override
    public String getUrl() {

        return url;
    }
}
