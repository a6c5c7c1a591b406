/*
 * Immutable holder for the title text that a HeaderDelegate row shows.
 */
package app.menu;

public class HeaderItem {
    
    public final String title;
    
    public HeaderItem(String title) {
        this.title = title;
    }
    
    public String getTitle() {
        return title;
    }
    
}
