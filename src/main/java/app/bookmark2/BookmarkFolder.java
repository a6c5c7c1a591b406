/*
 * Holds one bookmark folder: id, title, parent folder id, sort order, and creation and update
 * times. The static factories stamp both times with the current second and give the folder the
 * empty string as its parent id, which is also the id of the shared EMPTY folder. equals and
 * hashCode cover all six fields, so two folders with the same id but different update times are
 * unequal. Only setTitle passes the title through StringUtils.normalize; constructors, factories
 * and direct field writes store it unchanged.
 */
package app.bookmark2;

import util.StringUtils;

import app.hash.ObjectHelper;

import java.util.UUID;

public class BookmarkFolder {

    /**
     * getEmpty returns this one instance to every caller. Its fields are public and mutable, so a
     * change made through any reference is seen by all holders.
     */
    public static final BookmarkFolder EMPTY = new BookmarkFolder(
            "", null, "", 0, 0L, 0L);

    /**
     * Only the exact empty string matches; null gives false because "".equals(null) is false.
     */
    public static boolean isEmptyId(String id) {
        return "".equals(id);
    }

    public static BookmarkFolder getEmpty() {
        return EMPTY;
    }


    public static BookmarkFolder create(String id, String title){
        return createWithTimestamps(id, title, "");
    }

    /**
     * Creates a new {@link BookmarkFolder}  with a random uuid and the provided title,
     * with no parent.
     * @param title The title of the folder.
     */
    public static BookmarkFolder createNew(String title){
        return create(UUID.randomUUID().toString(), title);
    }

    /**
     * A null source gives null. Otherwise the copy shares the strings but has its own fields, so
     * later setter calls on either object do not affect the other.
     */
    public static BookmarkFolder copyOf(BookmarkFolder src){
        if (src==null){
            return null;
        }
        return new BookmarkFolder(src.getId(), src.getTitle(), src.getParentFolderId(),
                src.getOrder(), src.getCreatedAt(), src.getUpdatedAt());
    }

    public static BookmarkFolder createWithTimestamps(String id, String title,String parentFolderId){
        // Both times are whole seconds; for example, 12345 ms becomes 12 s.
        long currentTime = System.currentTimeMillis() / 1000;
        return new BookmarkFolder(id,title,parentFolderId,0,currentTime,currentTime);
    }

    /**
     * Leaves id and title null, parentFolderId "", and order and times 0 from the field
     * initializers.
     */
    public BookmarkFolder(){

    }
    public BookmarkFolder(String id, String title, String parentFolderId,
                          int order, long createdAt, long updatedAt) {
        this.id = id;
        this.title = title;
        this.parentFolderId = parentFolderId;
        this.order = order;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || BookmarkFolder.class != obj.getClass()) {
            return false;
        }
        BookmarkFolder that = (BookmarkFolder) obj;
        // The exact-class check means an instance of a subclass never equals a BookmarkFolder.
        return order == that.order && createdAt == that.createdAt && updatedAt == that.updatedAt && ObjectHelper.equal(id,that.id) && ObjectHelper.equal(title,that.title) && ObjectHelper.equal(parentFolderId,that.parentFolderId);
    }

    @Override
    public int hashCode() {
        // Hashes the same six fields that equals compares. Changing any field of a folder used as
        // a map key or set member therefore changes its hash.
        return ObjectHelper.hash(id, title, parentFolderId, order, createdAt,updatedAt);
    }

    public String id;
    public String title;
    public String parentFolderId = "";
    public int order=0;

    /**
     * The factories set this in seconds, like updatedAt.
     */
    public long createdAt=0;
    public long updatedAt=0; // seconds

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

    public String getParentFolderId() {
        return parentFolderId;
    }

    public void setParentFolderId(String parentFolderId) {
        this.parentFolderId = parentFolderId;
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

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    @Override
    public String toString() {
        return "BookmarkFolder{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", parentFolderId='" + parentFolderId + '\'' +
                ", order=" + order +
                ", createdAt=" + createdAt +
                ", updatedAt=" + updatedAt +
                '}';
    }
}
