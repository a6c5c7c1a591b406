// Stand-in for androidx.work's WorkManager under its short name: d() the instance (getInstance), b()
// enqueues a request.
package g3;

import android.content.Context;

public abstract class u_2 {

    public static u_2 d(Context context) {
        return h3.i_2.k(context);
    }

    /** enqueue. */
    public abstract void b(v_2 request);

    public abstract void cancelAllWorkByTag(String tag);
}
