// Stand-in for androidx.core.content.ContextCompat under its short name a_2:
// a = checkSelfPermission, e = getDrawable.
package androidx.core.content;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class a_2 extends ContextCompat {
    public static int a(Context context, String permission) {
        return checkSelfPermission(context, permission);
    }

    public static Drawable e(Context context, int id) {
        return getDrawable(context, id);
    }
}
