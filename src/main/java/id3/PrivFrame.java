/*
 * Holds an ID3 PRIV frame's owner string and its opaque data bytes, compares and hashes them by
 * content, and round-trips them through an Android Parcel. writeToParcel writes the owner and then
 * the data, and the Parcel constructor reads them back in that same order, so the two must change
 * together.
 */
package id3;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

import common.ObjectUtil;

/**
 * PRIV (private) frame.
 */
public final class PrivFrame extends Id3Frame {

    /**
     * Both constructors pass this constant to the superclass, so every instance carries the PRIV
     * id whichever way it was built.
     */
    public static final String ID = "PRIV";

    public final String owner;
    public final byte[] data;

    /**
     * @param owner The owner of the frame.
     * @param data The private data.
     */
    public PrivFrame(String owner, byte[] data) {
        super(ID);
        this.owner = owner;
        this.data = data;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        PrivFrame other = (PrivFrame) obj;
        // Arrays.equals compares the bytes themselves; calling equals on the arrays would only
        // match the very same array instance.
        return ObjectUtil.areEqual(owner, other.owner)
                && Arrays.equals(data, other.data);
    }

    @Override
    public int hashCode() {
        int result = 17;
        // A null owner adds 0 instead of throwing, so frames with no owner can still be hashed.
        result = 31 * result + (owner != null ? owner.hashCode() : 0);
        // Arrays.hashCode hashes by content, which keeps hashCode consistent with the
        // content-based equals above.
        result = 31 * result + Arrays.hashCode(data);
        return result;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(owner);
        dest.writeByteArray(data);
    }

    public static final Parcelable.Creator<PrivFrame> CREATOR =
            new Parcelable.Creator<PrivFrame>() {

        @Override
        public PrivFrame createFromParcel(Parcel in) {
            return new PrivFrame(in);
        }

        @Override
        public PrivFrame[] newArray(int size) {
            return new PrivFrame[size];
        }

    };

    PrivFrame(Parcel in) {
        super(ID);
        // Reads in the order writeToParcel wrote: the owner string first, then the byte array.
        owner = ObjectUtil.castNonNull(in.readString());
        data = ObjectUtil.castNonNull(in.createByteArray());
    }

    @Override
    public String toString() {
        // Only the id and owner are printed; the data bytes are left out.
        return ID + ": owner=" + owner;
    }

}
