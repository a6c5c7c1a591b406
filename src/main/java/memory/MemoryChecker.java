/*
 * Lazily created singleton that wraps ActivityManager's memory info; the synchronized getter keeps
 * two threads from each creating an instance.
 */
package memory;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Tells whether the device is short of RAM, as the system reports it.
 */
public class MemoryChecker {
    public static MemoryChecker instance;

    public static synchronized MemoryChecker getInstance() {
        if (instance == null) {
            instance = new MemoryChecker();
        }
        return instance;
    }

    /**
     * Returns the system's lowMemory flag. A missing ActivityManager or any Throwable counts as
     * not low, so callers never see an exception.
     */
    public boolean isRamLow(Context context) {
        try {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (manager == null) {
                return false;
            }
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            manager.getMemoryInfo(info);
            return info.lowMemory;
        } catch (Throwable t) {
            t.printStackTrace();
            return false;
        }
    }
}
