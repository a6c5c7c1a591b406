/*
 * Holds one bookmark: id, URL, title, containing folder id, sort order, and creation and update
 * times. The factories stamp both times with the current second and set order 0. create and
 * createNew use the empty string as the folder id. equals and hashCode cover all seven fields, and
 * only setTitle normalizes the title.
 */
package app.bookmark2;

import util.StringUtils;

import app.hash.ObjectHelper;

import java.util.UUID;

public class BookmarkItem {


    public static BookmarkItem create(String id, String url, String title){
        return createWithTimestamps(id, url, title,"");
    }

    public static BookmarkItem createNew(String url, String title){
        // Gets a random UUID string as its id and is placed in the "" folder.
        return create(UUID.randomUUID().toString(),url,title);
    }

    public static BookmarkItem createWithTimestamps(String id, String url, String title,String folderId){
        // Division by 1000 keeps whole seconds, so createdAt equals updatedAt at creation.
        long currentTime = System.currentTimeMillis() / 1000;
        return new BookmarkItem(id,url,title,folderId,0,currentTime,currentTime);
    }




    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || BookmarkItem.class != obj.getClass()) {
            return false;
        }
        BookmarkItem that = (BookmarkItem) obj;
        // Compares all seven fields. The exact-class check excludes subclasses, and timestamps
        // take part, so a re-saved copy with a newer updatedAt is unequal.
        return order == that.order && createdAt == that.createdAt && updatedAt == that.updatedAt && ObjectHelper.equal(id,that.id) && ObjectHelper.equal(url,that.url) && ObjectHelper.equal(title,that.title) && ObjectHelper.equal(folderId,that.folderId);
    }

    /**
     * Leaves id, url and title null, folderId "", and numbers 0 from the field initializers.
     */
    public BookmarkItem(){

    }
    /**
     * Stores every argument as given; unlike setTitle, the title is not normalized.
     */
    public BookmarkItem(String id, String url, String title, String folderId, int order, long createdAt, long updatedAt) {
        this.id = id;
        this.url = url;
        this.title = title;
        this.folderId = folderId;
        this.order = order;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
    }

    public String id;
    public String url;
    public String title;
    public String folderId = "";
    public int order=0;

    public long createdAt=0;

    public long updatedAt=0; //seconds

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = StringUtils.normalize(title);
    }


    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFolderId() {
        return folderId;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    @Override
    public int hashCode() {
        // Uses the same seven fields as equals, so the two stay consistent.
        return ObjectHelper.hash(id, url,title, folderId,order,createdAt,updatedAt);
    }

    @Override
    public String toString() {
        return "BookmarkItem{" +
                "id='" + id + '\'' +
                ", url='" + url + '\'' +
                ", title='" + title + '\'' +
                ", folderId='" + folderId + '\'' +
                ", order=" + order +
                ", createdAt=" + createdAt +
                ", updatedAt=" + updatedAt +
                '}';
    }
}
