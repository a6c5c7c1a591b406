/*
 * Mutable media row that is also a MediaItem, so it can share lists with other row kinds. Public
 * fields hold the row, and the accessors wrap them with no logic beyond isReady and hasModified.
 * mediaType tells photo from video, while pending, hidden, hiddenPath and deletedAt record where
 * the file stands in the vault.
 */
package model;

/**
 * One media file of the vault (a row of the "media" table): where it is now, where it came from,
 * its kind, size and times, its folder, and whether it is pending, hidden or in the recycle bin.
 */
public class FileInfo extends MediaItem {
    /**
     * Values of mediaType; isPhoto and isVideo compare against them, so any other value is
     * neither.
     */
    public static final int TYPE_PHOTO = 1;
    public static final int TYPE_VIDEO = 2;

    /**
     * Boxed so it can be null; getOptionalId returns it as it is.
     */
    public Long id;
    public String name;
    public String folder;
    public String path;
    public String mimeType;
    public long dateAdded;
    public long dateModified;
    public long size;
    public int mediaType;
    public long duration;
    /** Still being moved into the vault. */
    public boolean pending;
    public long sortOrder;
    /** In the vault (private). */
    public boolean hidden;
    /** The path the file had before it was hidden. */
    public String hiddenPath;
    public Long folderTime;
    public Integer rotation;
    public Long folderId;
    /** Folder path it belongs to, before it has a folder id. */
    public String parentPath;
    /** When it was moved to the recycle bin; 0 while it is not there. */
    public long deletedAt;
    public long flags;

    public FileInfo() {
    }

    /**
     * folderId, parentPath, deletedAt, flags and key are not set by this constructor and keep
     * their defaults.
     */
    public FileInfo(Long id, String name, String folder, String path, String mimeType, long dateAdded,
                    long dateModified, long size, int mediaType, long duration, boolean pending,
                    long sortOrder, boolean hidden, String hiddenPath, Long folderTime, Integer rotation) {
        this.id = id;
        this.name = name;
        this.folder = folder;
        this.path = path;
        this.mimeType = mimeType;
        this.dateAdded = dateAdded;
        this.dateModified = dateModified;
        this.size = size;
        this.mediaType = mediaType;
        this.duration = duration;
        this.pending = pending;
        this.sortOrder = sortOrder;
        this.hidden = hidden;
        this.hiddenPath = hiddenPath;
        this.folderTime = folderTime;
        this.rotation = rotation;
    }

    /**
     * As above; each set bit of defaults (bit 12: hidden, 13: hiddenPath, 14: folderTime,
     * 15: rotation) takes that field's default instead of the argument.
     */
    public FileInfo(Long id, String name, String folder, String path, String mimeType, long dateAdded,
                    long dateModified, long size, int mediaType, long duration, boolean pending,
                    long sortOrder, boolean hidden, String hiddenPath, Long folderTime, Integer rotation,
                    int defaults) {
        // Example: defaults 0x8000 sets only rotation to null, while 0xF000 makes hidden false and
        // the three boxed fields null. Lower bits are ignored.
        this(id, name, folder, path, mimeType, dateAdded, dateModified, size, mediaType, duration,
                pending, sortOrder,
                (defaults & 0x1000) == 0 && hidden,
                (defaults & 0x2000) == 0 ? hiddenPath : null,
                (defaults & 0x4000) == 0 ? folderTime : null,
                (defaults & 0x8000) == 0 ? rotation : null);
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public void setFolderId(Long folderId) {
        this.folderId = folderId;
    }

    public Long getOptionalId() {
        // May return null, since id is boxed.
        return id;
    }

    public long getDuration() {
        return duration;
    }

    public boolean isVideo() {
        return mediaType == TYPE_VIDEO;
    }

    public boolean isPhoto() {
        return mediaType == TYPE_PHOTO;
    }

    public boolean hasModified() {
        // A dateModified of 0 counts as not modified.
        return dateModified != 0;
    }

    /** The file is in place (not still being moved). */
    public boolean isReady() {
        // Both conditions are needed: a pending row or a row with a null path is not ready.
        return !pending && path != null;
    }
}
