/*
 * Caches permission checks and the 'apply more' timestamp in one process-wide PermissionState.
 * Overlay status combines three checks: PermissionManager's usage-stats check,
 * Settings.canDrawOverlays, and a background-start check. That last check probes app ops through
 * reflection, and only when isXiaomi() is true on API 24 to 27. The apply-more time is read lazily
 * from the PrefsHelper preferences and written back by markApplyMore, and isApplyMoreDone derives
 * its flag from that time.
 */
package permission;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;

import com.zennolix.fingerprint.protector.master.R;

import java.lang.reflect.Method;

public class PermissionState {
    public static PermissionState instance;
    /**
     * Null means not yet derived; isApplyMoreDone fills it from the stored time.
     */
    public Boolean applyMoreFlag;
    public Long applyMoreTime;
    public Boolean overlayAllowed = null;   // 弹窗权限状态

    public static PermissionState getInstance() {
        synchronized (PermissionState.class) {
            synchronized (PermissionState.class) {
                if (instance == null) {
                    instance = new PermissionState();
                }
                return instance;
            }
        }
    }

    /**
     * Updates the cached field before unboxing and persisting the value. A prefs failure is only
     * printed, which leaves the cache ahead of storage until the next successful save.
     */
    public void saveApplyMoreTime(Context ctx, Long time) {
        this.applyMoreTime = time;
        long timeValue = time;
        try {
            SharedPreferences.Editor editor = PrefsHelper.getInstance().getPrefs(ctx).edit();
            editor.putLong("apply_more_permission_time", timeValue);
            editor.commit();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 检查是否拥有弹窗权限
     */
    public boolean checkOverlayPermission(Context ctx) {
        // All three checks must pass, and the outcome is also cached in overlayAllowed for
        // isOverlayAllowed.
        if (!PermissionManager.getInstance().hasUsageStatsPermission(ctx)
                || !Settings.canDrawOverlays(ctx)
                || !isBackgroundStartAllowed(ctx)) {
            this.overlayAllowed = false;
            return false;
        }
        this.overlayAllowed = true;
        return true;
    }

    public boolean isBackgroundStartAllowed(Context context) {
        // Devices for which isXiaomi() is false are never probed and always count as allowed.
        if (!PermissionManager.getInstance().isXiaomi()) {
            return true;
        }

        // 只有 API 24~27 需要检查，其他版本直接返回true
        switch (Build.VERSION.SDK_INT) {
            case Build.VERSION_CODES.N:
            case Build.VERSION_CODES.N_MR1:
            case Build.VERSION_CODES.O:
            case Build.VERSION_CODES.O_MR1:
                break;
            default:
                return true;
        }

        Object appOps = context.getApplicationContext().getSystemService(Context.APP_OPS_SERVICE);

        Method method;
        try {
            // checkOpNoThrow is found by reflection with an int op code; if it cannot be found,
            // the permission counts as denied.
            method = appOps.getClass().getMethod("checkOpNoThrow", int.class, int.class, String.class);
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }

        // result starts at -1, so a failed invoke leaves a value other than MODE_ALLOWED and the
        // check reports denied.
        int result = -1;
        int OP_BACKGROUND_START_ACTIVITY = 10021;
        try {
            result = (Integer) method.invoke(appOps, OP_BACKGROUND_START_ACTIVITY, android.os.Process.myUid(), context.getPackageName());
        } catch (Throwable e) {
            e.printStackTrace();
        }

        if (result != AppOpsManager.MODE_ALLOWED) {
            return false;
        }
        return true;
    }

    /**
     * 是否已经拥有悬浮窗权限
     */
    public boolean isOverlayAllowed(Context ctx) {
        // The first call runs the full check, and later calls return the cached value until
        // checkOverlayPermission runs again.
        if (this.overlayAllowed == null) {
            checkOverlayPermission(ctx);
        }
        return this.overlayAllowed;
    }

    /**
     * The base permissions the lock needs to work: usage access and drawing over other apps.
     */
    public boolean isBasePermissionGranted(Context ctx) {
        // Unlike checkOverlayPermission, this leaves out the background-start check and does not
        // touch the cache.
        return PermissionManager.getInstance().hasUsageStatsPermission(ctx)
                && Settings.canDrawOverlays(ctx);
    }

    /**
     * The extra permission beside the base ones: starting screens from the background, which only
     * Xiaomi devices ask for.
     */
    public boolean checkExtraPermission(Context ctx) {
        return isBackgroundStartAllowed(ctx);
    }

    /**
     * Derived once from the stored time: any positive timestamp counts as done, and the default 0
     * as not done; markApplyMore sets it to true directly.
     */
    public boolean isApplyMoreDone(Context ctx) {
        if (this.applyMoreFlag == null) {
            this.applyMoreFlag = getApplyMoreTime(ctx) > 0;
        }
        return this.applyMoreFlag;
    }

    public String getPermissionHint(Context context) {
        int hintRes = R.string.permission_start_in_background;
        // On isXiaomi() devices at API 25 the hint switches to the popup-window string; all other
        // devices get the background-start string.
        if (PermissionManager.getInstance().isXiaomi() && Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
            hintRes = R.string.display_popup_windows;
        }
        return context.getString(hintRes);
    }

    /**
     * Reads once from prefs with default 0, so a missing key or a read error caches 0 and later
     * calls never reread storage.
     */
    public Long getApplyMoreTime(Context ctx) {
        if (this.applyMoreTime == null) {
            long time = 0L;
            try {
                time = PrefsHelper.getInstance().getPrefs(ctx).getLong("apply_more_permission_time", 0L);
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.applyMoreTime = time;
        }
        return this.applyMoreTime;
    }

    public void markApplyMore(Context ctx) {
        this.applyMoreFlag = true;
        saveApplyMoreTime(ctx, System.currentTimeMillis());
    }
}
