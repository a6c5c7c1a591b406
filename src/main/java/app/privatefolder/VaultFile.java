/*
 * Parcelable view of one stored media file, built either from a FileInfo record or from a Parcel.
 * The FileInfo constructor fills gaps: a missing name comes from the path and a missing size from
 * the file on disk, while a missing id, rotation or folder time becomes -1. Two instances are
 * equal when their paths are equal, and hashCode uses the same field.
 */
package app.privatefolder;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import model.FileInfo;
import messages.ExceptionMessageBuilder;

import java.io.File;
import java.util.Objects;

public class VaultFile implements Parcelable {
    public String name;
    public String path;
    public String folder;
    /**
     * The value 2 marks a video, as isVideo checks.
     */
    public int mediaType;
    public long dateAdded;
    public long size;
    public boolean isPending;
    public long duration;
    public String tag;

    public long modifiedTime;
    public String hiddenPath;
    /**
     * Stays -1 when the source record has no id.
     */
    public long mediaId = -1;
    public int flags;
    public int rotation;
    public boolean isHidden;
    public long sortOrder;
    public long folderTime;
    /** When it was moved to the recycle bin (0 while it is not there). */
    public long deletedTime;
    /** Where a file being moved is now, and where it goes. */
    public String sourcePath;
    public String targetPath;

    public VaultFile() {
    }

    public boolean isVideo() {
        return mediaType == 2;
    }

    /** The file's path (its place in the vault). */
    public String getFilePath() {
        return path;
    }

    public String getFileName() {
        return name;
    }

    /** When it was taken (added). */
    public long getDateTaken() {
        return dateAdded;
    }

    public long getDateModified() {
        return modifiedTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used through CREATOR; it passes a null converter.
     */
    public static class VaultFileCreator implements Creator<VaultFile> {
        @Override
        public VaultFile createFromParcel(Parcel in) {
            return new VaultFile(in, null);
        }

        @Override
        public VaultFile[] newArray(int size) {
            return new VaultFile[size];
        }
    }

    public static final Creator<VaultFile> CREATOR = new VaultFileCreator();

    public VaultFile(FileInfo info) {
        mediaId = info.id != null ? info.id : -1;
        this.name = info.name;
        this.folder = info.folder;
        this.path = info.path;

        if (name == null) {
            if (path != null) {
                // The name is the text after the last '/' or ':'. For "/a/b.mp4?x", sep is 2 and
                // '?' is at 8, giving "b.mp4". Without a '?' after the name start, everything
                // after sep is kept, and a path with neither separator leaves name null.
                int sep = Math.max(path.lastIndexOf('/'), path.lastIndexOf(':'));
                if (sep >= 0) {
                    int pos = path.lastIndexOf('?');
                    if (pos <= sep + 1) {
                        name = path.substring(sep + 1);
                    } else {
                        name = path.substring(sep + 1, pos);
                    }
                }
            } else {
                name = "";
            }
        }
        this.tag = info.mimeType;
        this.dateAdded = info.dateAdded;
        this.duration = info.duration;
        // A size of 0 or less is replaced by the length on disk, which File.length reports as 0
        // for a missing file.
        if (info.size > 0) {
            this.size = info.size;
        } else {
            this.size = path != null ? new File(path).length() : 0;
        }
        this.mediaType = info.mediaType;
        // modifiedTime stays 0 unless the record has a modification time and it is greater than 0.
        if (info.hasModified()) {
            if (info.dateModified > 0) {
                this.modifiedTime = info.dateModified;
            } else {
                TextUtils.isEmpty(info.path);
            }
        }
        this.isPending = info.pending;
        long sort = info.sortOrder;
        this.hiddenPath = info.hiddenPath;
        this.isHidden = info.hidden;
        this.sortOrder = sort;
        // A null folderTime or rotation becomes -1.
        this.folderTime = info.folderTime != null ? info.folderTime : -1;
        this.rotation = info.rotation != null ? info.rotation : -1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of writes must match the Parcel constructor field by field; deletedTime,
        // sourcePath and targetPath are not written, so they come back at their defaults.
        dest.writeString(this.path);
        dest.writeString(this.name);
        dest.writeString(this.folder);
        dest.writeInt(this.mediaType);
        dest.writeLong(this.dateAdded);
        dest.writeLong(this.size);
        dest.writeByte((byte) (this.isPending ? 1 : 0));
        dest.writeString(this.hiddenPath);
        dest.writeLong(this.mediaId);
        dest.writeInt(this.flags);
        dest.writeInt(this.rotation);
        dest.writeLong(this.duration);
        dest.writeString(this.tag);
        dest.writeLong(this.modifiedTime);
        dest.writeBoolean(this.isHidden);
        dest.writeLong(this.sortOrder);
        dest.writeLong(this.folderTime);
    }

    public VaultFile(Parcel source, ExceptionMessageBuilder converter) {
        this.path = source.readString();
        this.name = source.readString();
        this.folder = source.readString();
        this.mediaType = source.readInt();
        this.dateAdded = source.readLong();
        this.size = source.readLong();
        this.isPending = source.readByte() != 0;
        this.hiddenPath = source.readString();
        this.mediaId = source.readLong();
        this.flags = source.readInt();
        this.rotation = source.readInt();
        this.duration = source.readLong();
        this.tag = source.readString();
        this.modifiedTime = source.readLong();
        this.isHidden = source.readByte() != 0;
        this.sortOrder = source.readLong();
        this.folderTime = source.readLong();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || VaultFile.class != obj.getClass())
            return false;
        VaultFile other = (VaultFile) obj;
        // Equality uses only path, so two entries with different names but the same path are
        // equal.
        return Objects.equals(path, other.path);
    }

    @Override
    public int hashCode() {
        // Requires a non-null path, whereas equals also accepts null paths.
        return path.hashCode();
    }

}
