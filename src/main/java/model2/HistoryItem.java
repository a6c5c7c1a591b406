/*
 * Mutable record of a URL with its title, folder, order, and created and updated times. Every
 * constructor ends in the seven-argument one. equals and hashCode use all seven fields, so
 * changing any field through a setter changes equality and hash, which matters once an item is in
 * a hashed collection. The url and title getters turn null into an empty string.
 */
package model2;

import app.files.ListUtils;

import java.util.Objects;

public class HistoryItem {
    public int id, order;
    public String title, url, folder;
    public long createdAt = 0, updatedAt = 0;

    /**
     * Chains through the shorter constructors: url, title and folder are null, order is -1, both
     * times are 0 and id is 0.
     */
    public HistoryItem() {
        this(null, null);
    }

    /**
     * Note the argument order: updatedAt comes before createdAt, here and in the full constructor.
     */
    public HistoryItem(
            String url,
            String title,
            String folder,
            int order,
            long updatedAt,
            long createdAt
    ) {
        this(0, url, title, folder, order, updatedAt, createdAt);
    }

    public HistoryItem(String url, String title, String folder) {
        this(url, title, folder, -1, 0, 0);
    }

    public HistoryItem(String url, String title) {
        this(url, title, null);
    }

    public HistoryItem(int id, String url, String title, String folder, int order, long updatedAt, long createdAt) {
        this.id = id;
        this.url = url;
        this.title = title;
        this.folder = folder;
        this.order = order;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
    }

    public boolean isUrlEmpty() {
        return this.url == null || this.url.isEmpty();
    }

    /**
     * Built on the no-argument constructor, so order is -1, folder is null and both times are 0;
     * createTimed differs only in also setting updatedAt.
     */
    public static HistoryItem create(int id, String url, String title) {
        HistoryItem it = new HistoryItem();
        it.setId(id);
        it.setUrl(url);
        it.setTitle(title);
        return it;
    }

    public static HistoryItem createTimed(int id, String url, String title, long updatedAt) {
        HistoryItem it = new HistoryItem();
        it.setId(id);
        it.setUrl(url);
        it.setTitle(title);
        it.setUpdatedAt(updatedAt);
        return it;
    }

    @Override
    public boolean equals(Object o) {

        if (this == o) return true;
        // Classes must match exactly, so an instance of a subclass never equals a plain
        // HistoryItem.
        if (o == null || HistoryItem.class != o.getClass()) return false;

        HistoryItem that = (HistoryItem) o;

        if (id != that.id) return false;
        if (order != that.order) return false;
        if (createdAt != that.createdAt) return false;
        if (updatedAt != that.updatedAt) return false;
        if (!Objects.equals(url, that.url)) return false;
        if (!Objects.equals(title, that.title)) return false;
        return Objects.equals(folder, that.folder);
    }

    @Override
    public int hashCode() {
        // Each long is folded to an int by XOR of its high and low halves, as Long.hashCode does,
        // and null strings add 0.
        int result = id;
        result = 31 * result + (url != null ? url.hashCode() : 0);
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (folder != null ? folder.hashCode() : 0);
        result = 31 * result + order;
        result = 31 * result + (int) (createdAt ^ (createdAt >>> 32));
        result = 31 * result + (int) (updatedAt ^ (updatedAt >>> 32));
        return result;
    }

    public boolean isValidUrl() {
        return ListUtils.isEmpty(this.url);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public String getUrl() {
        // Null is returned as "", while the url field itself may stay null; isUrlEmpty checks the
        // field.
        return url == null  ? "" : url;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public int getOrder() {
        return order;
    }

    public int getId() {
        return id;
    }

    public String getFolder() {
        return folder;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    @Override
    public String toString() {
        return "HistoryItem{" +
                "id=" + id +
                ", url='" + url + '\'' +
                ", title='" + title + '\'' +
                ", folder='" + folder + '\'' +
                ", order=" + order +
                ", createdAt=" + createdAt +
                ", updatedAt=" + updatedAt +
                '}';
    }
}
