package app.files;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import app.log.Log2;
import schedulers.Schedulers;

public class ThreadUtils {

    /**
     * 安全地在UI线程执行一个任务，仅在Fragment可用时执行。
     *
     * @param fragment 目标 Fragment
     * @param action   要执行的任务
     */
    public static void runIfFragmentActive(Fragment fragment, Runnable action) {
        if (fragment == null || !fragment.e1() || fragment.f1()) {
            // Fragment missing or not in a usable state, prevent crash!
            return;
        }

        // Get to know we must run the action on UI thread.
        fragment.x2().runOnUiThread(action);
    }

    /**
     * Skips a null or finishing activity. runOnUiThread runs the action at once when already on
     * the UI thread, and otherwise posts it.
     */
    public static void runIfActivityActive(Activity activity, Runnable action) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // Get to know we must run the action on UI thread.
        activity.runOnUiThread(action);
    }

    /**
     * 安全地执行一个任务，捕获并记录异常。
     *
     * @param action 要执行的任务
     */
    public static void runSafely(Runnable action) {
        // Only Exception is caught, so Errors still propagate.
        try {
            action.run();
        } catch (Exception e) {
            Log2.logError(e);
        }
    }

    public static void runInBackgroundSafely(final Runnable task) {
        if (task == null) {
            return;
        }

        // The task runs inside runSafely, so its exceptions are logged on the background thread
        // instead of being thrown.
        Schedulers.background().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                runSafely(task);
            }
        });
    }

}
