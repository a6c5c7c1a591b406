/*
 * Parcelable record of an id, an intent, a result code and a tag string. resolveExtra fills the
 * tag from an intent's extras; writeToParcel and the Parcel constructor write and read the four
 * fields in the same order.
 */
package app.intent;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class TaggedIntentHolder implements Parcelable {
    /**
     * Required by Parcelable; rebuilds holders through the Parcel constructor.
     */
    public static final Parcelable.Creator<TaggedIntentHolder> CREATOR = new ParcelCreator();
    public int id;
    public Intent intent;
    /**
     * Defaults to -1 when built from an id.
     */
    public int resultCode = -1;
    public String tag;

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    public static class ParcelCreator implements Parcelable.Creator<TaggedIntentHolder> {
        @Override // android.os.Parcelable.Creator
        public TaggedIntentHolder createFromParcel(Parcel parcel) {
            return new TaggedIntentHolder(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public TaggedIntentHolder[] newArray(int i) {
            return new TaggedIntentHolder[i];
        }
    }

    public TaggedIntentHolder(int i) {
        this.id = i;
    }

    // Reads the extra named by key, or by the first listed tag when no key is given,
    // as long as that name is listed in the intent's "tag" extra.
    public void resolveExtra(Intent intent, String key) {
        ArrayList<String> tags = intent.getStringArrayListExtra("tag");
        if (tags != null) {
            // An empty key takes the first listed name without checking it; an empty tag list
            // throws here.
            if (TextUtils.isEmpty(key)) {
                this.tag = intent.getStringExtra(tags.get(0));
                return;
            }
            Iterator<String> iterator = tags.iterator();
            // With tags ["a", "b"], key "b" sets tag to the "b" extra, while key "c" returns and
            // leaves tag unchanged.
            do {
                if (!iterator.hasNext()) {
                    return;
                }
            } while (!TextUtils.equals(iterator.next(), key));
            this.tag = intent.getStringExtra(key);
        }
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int i) {
        // The order id, intent, result code, tag must match the Parcel constructor, or fields are
        // read into the wrong slots.
        parcel.writeInt(this.id);
        parcel.writeParcelable(this.intent, i);
        parcel.writeInt(this.resultCode);
        parcel.writeString(this.tag);
    }

    public TaggedIntentHolder(Parcel parcel) {
        this.id = parcel.readInt();
        // The class's own loader is passed so the Intent can be unmarshalled.
        this.intent = (Intent) parcel.readParcelable(TaggedIntentHolder.class.getClassLoader());
        this.resultCode = parcel.readInt();
        this.tag = parcel.readString();
    }
}
