// Stand-in for androidx.core.app.ActivityCompat under its short name b_2: n = finishAfterTransition.
package androidx.core.app;

import android.app.Activity;

public class b_2 extends ActivityCompat {
    public static void n(Activity activity) {
        finishAfterTransition(activity);
    }
}
