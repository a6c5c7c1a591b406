/*
 * Copies the FolderInfo fields, files left out, and writes and reads them through an Android
 * Parcel; FolderInfo's parcel constructor turns it back into a folder, and CREATOR is how the
 * system rebuilds one from a Parcel.
 */
package app.privatefolder;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A vault folder passed between the vault's screens in a Bundle: the FolderInfo fields without its
 * file list.
 */
public class FolderInfoParcel implements Parcelable {
    public Long id;
    public String name;
    public String path;
    public long dateAdded;
    public long addedTime;
    public int count;
    public int photoCount;
    public int videoCount;
    public int mediaType;
    public String coverPath;
    public int type;
    public String detail;
    public long time;

    public FolderInfoParcel(FolderInfo folder) {
        this.id = folder.id;
        this.name = folder.name;
        this.path = folder.path;
        this.dateAdded = folder.dateAdded;
        this.addedTime = folder.addedTime;
        this.count = folder.count;
        this.photoCount = folder.photoCount;
        this.videoCount = folder.videoCount;
        this.mediaType = folder.mediaType;
        this.coverPath = folder.coverPath;
        this.type = folder.type;
        this.detail = folder.detail;
        this.time = folder.time;
    }

    /** Reads in the order writeToParcel writes. */
    protected FolderInfoParcel(Parcel in) {
        // A presence byte precedes the nullable id: 1 is followed by the long, 0 means null with
        // no long written.
        this.id = in.readByte() != 0 ? in.readLong() : null;
        this.name = in.readString();
        this.path = in.readString();
        this.dateAdded = in.readLong();
        this.addedTime = in.readLong();
        this.count = in.readInt();
        this.photoCount = in.readInt();
        this.videoCount = in.readInt();
        this.mediaType = in.readInt();
        this.coverPath = in.readString();
        this.type = in.readInt();
        this.detail = in.readString();
        this.time = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (id != null ? 1 : 0));
        if (id != null) {
            dest.writeLong(id);
        }
        // writeString takes null, so name, path, coverPath and detail may be null and read back as
        // null.
        dest.writeString(name);
        dest.writeString(path);
        dest.writeLong(dateAdded);
        dest.writeLong(addedTime);
        dest.writeInt(count);
        dest.writeInt(photoCount);
        dest.writeInt(videoCount);
        dest.writeInt(mediaType);
        dest.writeString(coverPath);
        dest.writeInt(type);
        dest.writeString(detail);
        // The field order here must match the Parcel constructor exactly; a field added to one
        // side only would shift every later read.
        dest.writeLong(time);
    }

    @Override
    public int describeContents() {
        // 0: nothing in it is a file descriptor.
        return 0;
    }

    /**
     * Parcelable requires a public static field named CREATOR for the system to recreate the
     * object.
     */
    public static final Creator<FolderInfoParcel> CREATOR = new Creator<FolderInfoParcel>() {
        @Override
        public FolderInfoParcel createFromParcel(Parcel in) {
            return new FolderInfoParcel(in);
        }

        @Override
        public FolderInfoParcel[] newArray(int size) {
            // Gives an array of nulls of the size asked.
            return new FolderInfoParcel[size];
        }
    };
}
