/*
 * Holds a URL link frame made of its frame id, an optional description and a URL, and compares,
 * hashes and parcels it by all three fields. The id comes from the caller instead of a fixed
 * constant, so one class serves several link-frame ids. writeToParcel writes id, description and
 * url in that order, and the Parcel constructor must read them back in the same order.
 */
package id3;

import android.os.Parcel;
import android.os.Parcelable;

import common.ObjectUtil;

/**
 * URL link frame.
 */
public final class UrlFrame extends Id3Frame {

    public final String description;
    public final String url;

    /**
     * @param id The ID identifying the type of frame.
     * @param description Description from the frame.
     * @param url URL from the frame.
     */
    public UrlFrame(String id, String description, String url) {
        super(id);
        this.description = description;
        this.url = url;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        UrlFrame other = (UrlFrame) obj;
        // The id takes part in equality, so two frames with the same URL but different frame ids
        // are not equal. The id is dereferenced directly, so it must not be null here.
        return id.equals(other.id)
                && ObjectUtil.areEqual(description, other.description)
                && ObjectUtil.areEqual(url, other.url);
    }

    @Override
    public int hashCode() {
        int result = 17;
        result = 31 * result + id.hashCode();
        // A null description or url contributes 0, mirroring the null handling in equals.
        result = 31 * result + (description != null ? description.hashCode() : 0);
        result = 31 * result + (url != null ? url.hashCode() : 0);
        return result;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(description);
        dest.writeString(url);
    }

    public static final Parcelable.Creator<UrlFrame> CREATOR =
            new Parcelable.Creator<UrlFrame>() {

        @Override
        public UrlFrame createFromParcel(Parcel in) {
            return new UrlFrame(in);
        }

        @Override
        public UrlFrame[] newArray(int size) {
            return new UrlFrame[size];
        }

    };

    /**
     * Reads fields in the order writeToParcel wrote them. The description is read as-is and may be
     * null, while id and url pass through castNonNull.
     */
    UrlFrame(Parcel in) {
        super(ObjectUtil.castNonNull(in.readString()));
        description = in.readString();
        url = ObjectUtil.castNonNull(in.readString());
    }

    @Override
    public String toString() {
        // The description is left out of the text; only the id and URL are printed.
        return id + ": url=" + url;
    }

}
