/*
 * An immutable value holder: the constructor sets three final public fields and the getters return
 * them unchanged. Nothing is checked, so a null url or title is stored as is.
 */
package app.catalog.view;

/**
 * A link shown in a list: its address, its title, and whether its https part is marked as secure.
 */
public class LinkItem {
    public final String url;
    public final String title;
    public final boolean secure;

    public LinkItem(String url, String title, boolean secure) {
        this.url = url;
        this.title = title;
        this.secure = secure;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSecure() {
        return secure;
    }
}
