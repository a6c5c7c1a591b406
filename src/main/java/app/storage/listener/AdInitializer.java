/*
 * Decides whether ads may load and always reports the answer asynchronously on the main thread. A
 * successful check is kept in a static flag, so later calls skip the check unless forced. A failed
 * check is not kept, so the next call checks again.
 */
package app.storage.listener;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.config.AppLogger;
import app.config.ConfigReader;
import app.config.UserInfo;

/**
 * Prepares ad loading before a screen reloads its ads. The ad network adapters start their SDK
 * themselves, per account, when they load; so this only checks that ads may load at all (ads
 * enabled, not premium) and reports that on the main thread, as an SDK start does.
 */
public class AdInitializer {
    public static boolean initialized;

    /**
     * With force, the check is made again even after a success.
     */
    public static void init(Context context, boolean force, final FlagListener listener) {
        final boolean ready;
        if (initialized && !force) {
            ready = true;
        } else {
            // A null context counts as not ready. A forced check that fails also clears an earlier
            // success.
            ready = context != null && ConfigReader.isAdEnabled(context) && !UserInfo.getInstance(context).isPremium();
            initialized = ready;
        }
        AppLogger.logToFile("AdInitializer.init:" + ready);
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onFlagChanged(ready);
                }
            });
        }
    }
}
