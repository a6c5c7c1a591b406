/*
 * Mutable record for one stored tab: its id, url, title, last-visit time, bit flags and an
 * optional path to a file holding its saved state bundle. TabStore keeps these in a list, and
 * TabEntryCodec turns them into and back from JSON objects.
 */
package app.tabs2;

public class TabEntry {
    public String url;
    public String title;
    public long lastVisitedAt;
    public String id;
    /**
     * Bit set read by TabStore; an entry with bit value 2 set is never removed as a duplicate url
     * by addEntry.
     */
    public int flags;
    public String filePath;

    public TabEntry() {
    }

    public TabEntry(String id) {
        this.id = id;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setLastVisitedAt(long lastVisitedAt) {
        this.lastVisitedAt = lastVisitedAt;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public long getLastVisitedAt() {
        return lastVisitedAt;
    }

    public String getId() {
        return id;
    }

    public int getFlags() {
        return flags;
    }

    public String getFilePath() {
        return filePath;
    }
}
