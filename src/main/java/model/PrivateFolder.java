/*
 * Mutable row holder for a vault album. setName and setPath both write name, and getFolderId
 * returns id.
 */
package model;

/**
 * One album of the vault (a row of the "private_folders" table): its id, name, cover picture, how
 * many files it holds and of which kinds, when it last changed, and the value the folder list sorts
 * it by.
 */
public class PrivateFolder {
    /**
     * Boxed so it can be null.
     */
    public Long id;
    /** Path of the cover picture; empty when the album has none. */
    public String thumbnail;
    /** The album's name, which is also its path in the vault. */
    public String name;
    public int mediaCount;
    /** Creation time, then the time of the last change, in milliseconds. */
    public long lastModified;
    /** Bits of the media kinds held (1 photos, 2 videos). */
    public int mediaTypes;
    public String sortValue;

    public PrivateFolder() {
    }

    public void setName(String name) {
        this.name = name;
    }

    /** An album's path is its name. */
    public void setPath(String path) {
        this.name = path;
    }

    public void setCover(String cover) {
        this.thumbnail = cover;
    }

    public Long getFolderId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    /** A short description for the logs. */
    public String getSummary() {
        // Includes id, name, count, lastModified and sortValue but leaves out thumbnail and
        // mediaTypes; null fields print as "null".
        return "PrivateFolder{id=" + id + ", name=" + name + ", count=" + mediaCount
                + ", lastModified=" + lastModified + ", sortValue=" + sortValue + "}";
    }
}
