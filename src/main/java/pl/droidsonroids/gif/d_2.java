/*
 * Holds a list of three resource type names and a nested a_2. a_2 reads a boolean into a and an
 * int into b from a view's attributes through h_2.d at indices e and f, with defaults false and
 * -1. The no-argument constructor gives the same defaults.
 */
package pl.droidsonroids.gif;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import java.util.Arrays;
import java.util.List;

final class d_2 {

    static final List<String> a = Arrays.asList("raw", "drawable", "mipmap");

    static class a_2 {
        final int b;
        boolean a;

        a_2(View view, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            Context context = view.getContext();
            TypedArray typedArray = context.obtainStyledAttributes(attrs, h_2.d, defStyleAttr, defStyleRes);
            this.a = typedArray.getBoolean(h_2.e, false);
            this.b = typedArray.getInt(h_2.f, -1);
            typedArray.recycle();
        }

        a_2() {
            a = false;
            b = -1;
        }
    }
}
