/*
 * Mutable row holder for a device folder: public fields plus getters and setters that expose
 * several fields under other names. For example, getCover reads thumbnail, getSortKey reads
 * location and getDepth reads extraM. Two path values mark list entries that are not real folders.
 * The 16-argument constructor lets a caller pass placeholders and choose defaults with a bit mask.
 */
package model;

/**
 * One device folder as the folder picker shows it (a row of the "directories" table): its path and
 * name, cover, file count, size, times, kinds of media, the value it sorts by, and its flags.
 */
public class Directory {
    /** Path of the recycle bin's entry in the list. */
    public static final String RECYCLE_BIN = "recycle_bin";
    /** Path of the favorites' entry in the list. */
    public static final String FAVORITES = "favorites";

    /**
     * Boxed so it can be null.
     */
    public Long id;
    public String path;
    /** Path of the cover picture. */
    public String thumbnail;
    /** The folder's name as shown. */
    public String filename;
    public int mediaCount;
    public long lastModified;
    public long dateTaken;
    public long size;
    /** Where it lies (internal storage, SD card, OTG); the list also sorts by it. */
    public int location;
    /** Bits of the media kinds held (1 photos, 2 videos). */
    public int mediaTypes;
    public String sortValue;
    public boolean alwaysShow;
    /** Folder depth below its storage root. */
    public int extraM;
    /** Scan status: 1 for a folder the cache keeps. */
    public int extraN;
    public boolean extraO;
    /** The name the picker shows (the folder's name unless set otherwise). */
    public String displayName;
    /** Scan status, as the folder scan reads it. */
    public int status = 1;

    public Directory() {
    }

    public Directory(Long id, String path, String thumbnail, String filename, int mediaCount,
                     long lastModified, long dateTaken, long size, int location, int mediaTypes,
                     String sortValue, boolean alwaysShow, int extraM, int extraN, boolean extraO) {
        this.id = id;
        this.path = path;
        this.thumbnail = thumbnail;
        this.filename = filename;
        this.mediaCount = mediaCount;
        this.lastModified = lastModified;
        this.dateTaken = dateTaken;
        this.size = size;
        this.location = location;
        this.mediaTypes = mediaTypes;
        this.sortValue = sortValue;
        this.alwaysShow = alwaysShow;
        this.extraM = extraM;
        this.extraN = extraN;
        this.extraO = extraO;
    }

    /**
     * As above; each set bit of defaults (bit 12: extraM, 13: extraN, 14: extraO) takes that
     * field's default instead of the argument.
     */
    public Directory(Long id, String path, String thumbnail, String filename, int mediaCount,
                     long lastModified, long dateTaken, long size, int location, int mediaTypes,
                     String sortValue, boolean alwaysShow, int extraM, int extraN, boolean extraO,
                     int defaults) {
        // Each mask bit replaces its argument. For example, defaults 0x3000 sets extraM and extraN
        // to 0 and keeps extraO, while bit 14 makes extraO false. Bits other than 12 to 14 are
        // ignored.
        this(id, path, thumbnail, filename, mediaCount, lastModified, dateTaken, size, location,
                mediaTypes, sortValue, alwaysShow,
                (defaults & 0x1000) == 0 ? extraM : 0,
                (defaults & 0x2000) == 0 ? extraN : 0,
                (defaults & 0x4000) == 0 && extraO);
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * For the recycle bin and favorites entries this returns the marker name, not a file path.
     */
    public String getFolderPath() {
        return path;
    }

    /**
     * getName and setName work on filename, not on displayName.
     */
    public String getName() {
        return filename;
    }

    public void setName(String name) {
        this.filename = name;
    }

    public String getCover() {
        return thumbnail;
    }

    public void setCover(String cover) {
        this.thumbnail = cover;
    }

    /**
     * Same effect as setCover: both write thumbnail.
     */
    public void setCoverPath(String cover) {
        this.thumbnail = cover;
    }

    public int getFileCount() {
        return mediaCount;
    }

    public void setFileCount(int count) {
        this.mediaCount = count;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getLastModified() {
        return lastModified;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    /**
     * The sort key is the location value.
     */
    public int getSortKey() {
        return location;
    }

    /**
     * Returns sortValue.
     */
    public String getExtra() {
        return sortValue;
    }

    /**
     * Reports the alwaysShow field.
     */
    public boolean isHidden() {
        return alwaysShow;
    }

    /**
     * Depth is kept in extraM.
     */
    public int getDepth() {
        return extraM;
    }

    public void setDepth(int depth) {
        this.extraM = depth;
    }

    public boolean isRecycleBin() {
        // The constant comes first, so a null path gives false instead of a NullPointerException.
        return RECYCLE_BIN.equals(path);
    }

    /** The favorites entry, which stands for no real folder. */
    public boolean isSpecial() {
        // Only the favorites path counts here; the recycle bin entry returns false.
        return FAVORITES.equals(path);
    }

    /** A folder with files in it. */
    public boolean isValid() {
        // Rows with no path or a mediaCount of 0 or less are invalid; the special entries count as
        // valid if their count is above 0.
        return path != null && mediaCount > 0;
    }
}
