// Stand-in for androidx.appcompat.content.res.AppCompatResources under its short name:
// b = getDrawable(context, resId), handing on to the framework's themed lookup.
package h;

import android.content.Context;
import android.graphics.drawable.Drawable;

public final class a_2 {
    private a_2() {
    }

    public static Drawable b(Context context, int resId) {
        return context.getDrawable(resId);
    }
}
