package app.privatefolder;

import java.util.List;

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
    public List<VaultFile> files;

    public FolderInfo(Long id, String name) {
        this.id = id;
        this.folderId = id;
        this.name = name;
    }
}
