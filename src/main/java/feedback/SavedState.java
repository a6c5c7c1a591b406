/*
 * Parcels a list of reason strings, a boolean flag array and one nested Parcelable so that this
 * state can be written out and rebuilt. writeToParcel and the Parcel constructor must handle the
 * three values in the same order, which is list, array, then parcelable. CREATOR is the hook
 * Android uses to rebuild instances.
 */
package feedback;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/** @noinspection ClassCanBeRecord*/
public class SavedState implements Parcelable {

    /**
     * Parcelable requires a static field named CREATOR; it sends reads through the Parcel
     * constructor below.
     */
    public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
        @Override
        public SavedState createFromParcel(Parcel in) {
            return new SavedState(in);
        }

        @Override
        public SavedState[] newArray(int size) {
            return new SavedState[size];
        }
    };

    public ArrayList<String> reasons;
    public boolean[] flags;
    public Parcelable extraParcelable;

    public SavedState(ArrayList<String> arrayList, boolean[] flags, Parcelable parcelable) {
        this.reasons = arrayList;
        this.flags = flags;
        this.extraParcelable = parcelable;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * If this write order changes, the Parcel constructor must change with it, or reads will take
     * the wrong types.
     */
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeStringList(this.reasons);
        parcel.writeBooleanArray(this.flags);
        parcel.writeParcelable(this.extraParcelable, i);
    }

    public SavedState(Parcel in) {
        this.reasons = in.createStringArrayList();
        this.flags = in.createBooleanArray();
        // The nested parcelable is read with SavedState's class loader.
        this.extraParcelable = in.readParcelable(SavedState.class.getClassLoader());
    }
}
