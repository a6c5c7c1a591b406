/*
 * A plain holder: the id and preview resource are fixed, while selected can change so the chosen
 * mark moves between items.
 */
package theme;

/**
 * One lock screen theme: its id as stored in the settings, its preview and whether it is the
 * chosen one.
 */
public class ThemeItem {
    public final String id;
    public final int previewRes;
    public boolean selected;

    public ThemeItem(String id, int previewRes, boolean selected) {
        this.id = id;
        this.previewRes = previewRes;
        this.selected = selected;
    }
}
