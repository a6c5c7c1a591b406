/*
 * Pairs a URL with a mutable int where. Equality and hash use only the URL, so entries differing
 * only in where are equal and collapse in a set.
 */
package app.url;

public class UrlEntry {
    public final String url;
    public int where;

    public UrlEntry(String url, int where) {
        this.url = url;
        this.where = where;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj == null) {
            return false;
        } else {
            Class<?> clazz = obj.getClass();
            // Exact class match, so a subclass instance never equals a UrlEntry.
            if (!UrlEntry.class.equals(clazz)) {
                return false;
            }

            UrlEntry entry = (UrlEntry) obj;
            return url.equals(entry.url);
        }
    }

    public void setWhere(int where) {
        this.where = where;
    }

    public int getWhere() {
        return where;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public int hashCode() {
        return url.hashCode();
    }
}
