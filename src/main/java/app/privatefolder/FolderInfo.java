/*
 * A mutable holder for one vault album; it can be rebuilt from a FolderInfoParcel, which carries
 * every field except files.
 */
package app.privatefolder;

import java.util.ArrayList;

/**
 * A vault folder as the folder list shows it: its id, name and path, when it was added, its files
 * with their photo and video counts, and the cover picture.
 */
public class FolderInfo {
    public Long id;
    /** Same as id; set again when the list is refreshed from the database. */
    public Long folderId;
    public String name;
    public String path;
    public long dateAdded;
    public long addedTime;
    public int count;
    public int photoCount;
    public int videoCount;
    public int mediaType;
    public String coverPath;
    public ArrayList<VaultFile> files;
    /** Kind of entry in the list: 4 for one that stands for no real album. */
    public int type;
    /** Second line shown under the name. */
    public String detail;
    /** When the album was picked for adding files, in milliseconds. */
    public long time;

    public FolderInfo(Long id, String name) {
        this.id = id;
        // id and folderId start equal, but they are separate fields and a later change to one
        // leaves the other.
        this.folderId = id;
        this.name = name;
    }

    /** The number of photos (photoCount). */
    public int getImageCount() {
        return photoCount;
    }

    /**
     * Writes photoCount, the same field getImageCount reads.
     */
    public void setImageCount(int count) {
        photoCount = count;
    }

    /** The number of files listed in it (0 before they are loaded). */
    public int fileCount() {
        return files == null ? 0 : files.size();
    }

    /** The folder a FolderInfoParcel carries. */
    public FolderInfo(FolderInfoParcel parcel) {
        // files is not carried, so a folder rebuilt here has files null and fileCount 0; folderId
        // takes the parcel's id through the other constructor.
        this(parcel.id, parcel.name);
        this.path = parcel.path;
        this.dateAdded = parcel.dateAdded;
        this.addedTime = parcel.addedTime;
        this.count = parcel.count;
        this.photoCount = parcel.photoCount;
        this.videoCount = parcel.videoCount;
        this.mediaType = parcel.mediaType;
        this.coverPath = parcel.coverPath;
        this.type = parcel.type;
        this.detail = parcel.detail;
        this.time = parcel.time;
    }
}
