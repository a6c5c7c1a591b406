/*
 * Passes a click on to onDebouncedClick only when it comes more than intervalMillis, 300 by
 * default, after the last passed click on the same view. Times are kept per view in a WeakHashMap.
 */
package app.view;

import android.os.SystemClock;
import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

public abstract class DebouncedClickListener implements View.OnClickListener {

    public final long intervalMillis;
    public final Map<View, Long> lastClickTimes;

    public DebouncedClickListener() {
        this(300L);
    }

    public DebouncedClickListener(long intervalMillis) {
        this.intervalMillis = intervalMillis;
        this.lastClickTimes = new WeakHashMap<>();
    }

    @Override
    public void onClick(View view) {
        Long lastClickTime = this.lastClickTimes.get(view);
        long nowElapsedTime = SystemClock.elapsedRealtime();
        // Example: after a passed click at 1000 ms, a click at 1300 is dropped and one at 1301
        // passes; dropped clicks do not move the stored time.
        if (lastClickTime == null || Math.abs(nowElapsedTime - lastClickTime) > intervalMillis) {
            lastClickTimes.put(view, nowElapsedTime);
            onDebouncedClick(view);
        }
    }

    public abstract void onDebouncedClick(View view);
}
