// Stand-in for androidx.core.widget.TextViewCompat: the TextView calls the code makes through it.
// Short name beside the full one: k = setCompoundDrawablesRelativeWithIntrinsicBounds.
package androidx.core.widget;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

public final class TextViewCompat {
    private TextViewCompat() {
    }

    public static void setTextAppearance(TextView textView, int resId) {
        textView.setTextAppearance(resId);
    }

    public static void setCompoundDrawablesRelativeWithIntrinsicBounds(TextView textView, Drawable start,
            Drawable top, Drawable end, Drawable bottom) {
        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(start, top, end, bottom);
    }

    public static void k(TextView textView, Drawable start, Drawable top, Drawable end, Drawable bottom) {
        setCompoundDrawablesRelativeWithIntrinsicBounds(textView, start, top, end, bottom);
    }
}
