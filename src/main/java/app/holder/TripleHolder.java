/*
 * Holds three values, each set to the constructor's string. The Context argument is not kept.
 */
package app.holder;

import android.content.Context;

public class TripleHolder {
    public Object first;
    public Object second;
    public Object third;

    public TripleHolder(Context context, String s) {
        this.first = s;
        this.second = s;
        this.third = s;
    }
}
