/*
 * Answers questions about packages, the screen and the running Android version through
 * PackageManager, the content resolver and the window. getApkInfo reads an archive that need not
 * be installed, while isInstalled and getAppLabel query installed packages and turn lookup
 * failures into false or null. canCleanCacheDirectly decides by API level and persisted tree
 * grants. The status bar helpers act on the given window and do nothing for null.
 */
package util;

import android.content.Context;
import android.content.UriPermission;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

import java.io.File;

import permission.PermissionUtils;

/** Facts about the device and its ROM. */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    /** The system property's value (getprop), or "" when it is not set or can't be read. */
    public static String getSystemProperty(String key) {
        // PermissionUtils may give null; mapping it to "" lets callers compare or test isEmpty
        // without a null check.
        String value = PermissionUtils.getSystemProperty(key);
        return value == null ? "" : value;
    }

    /** A package and version to compare with what is installed. */
    public static class UpdateInfo {
        public String packageName;
        public int versionCode;
    }

    /** What an APK file declares: its package, version and label. */
    public static class ApkInfo extends UpdateInfo {
        public String label;
    }

    /** The package, version and label an APK file declares, or null when it can't be read. */
    public static ApkInfo getApkInfo(PackageManager pm, File apkFile) {
        if (pm == null || apkFile == null) {
            return null;
        }
        String path = apkFile.getAbsolutePath();
        // Flags 0 asks only for the basic package fields; a file that can't be parsed as an APK
        // gives null here.
        PackageInfo info = pm.getPackageArchiveInfo(path, 0);
        if (info == null) {
            return null;
        }
        ApkInfo apkInfo = new ApkInfo();
        apkInfo.packageName = info.packageName;
        apkInfo.versionCode = info.versionCode;
        ApplicationInfo appInfo = info.applicationInfo;
        if (appInfo != null) {
            // The label is read from the archive itself, so both source dirs must point at it.
            appInfo.sourceDir = path;
            appInfo.publicSourceDir = path;
            CharSequence label = appInfo.loadLabel(pm);
            apkInfo.label = label == null ? null : label.toString();
        }
        return apkInfo;
    }

    /** True when the package is installed. */
    public static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return false;
        }
    }

    /** The label of an installed app, or null when the package is not installed. */
    public static String getAppLabel(Context context, String packageName) {
        try {
            PackageManager pm = context.getPackageManager();
            // getApplicationInfo throws NameNotFoundException for an unknown package, which the
            // catch turns into null.
            CharSequence label = pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0));
            return label == null ? null : label.toString();
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return null;
        }
    }

    /** The screen's width and height in pixels. */
    public static Point getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * True when this app may delete other apps' cache folders itself: below Android 11 always,
     * on Android 11 once the user granted the Android/data folder (a persisted tree permission).
     */
    public static boolean canCleanCacheDirectly(Context context) {
        // Below API 30 (Android 11) the answer is true without any check, and above it always
        // false, so only API 30 looks at grants.
        if (Build.VERSION.SDK_INT < 30) {
            return true;
        }
        if (Build.VERSION.SDK_INT > 30) {
            return false;
        }
        // Only a write grant on exactly this tree counts; a read-only grant, or a grant on a
        // subfolder, fails the string comparison.
        for (UriPermission permission : context.getContentResolver().getPersistedUriPermissions()) {
            if (permission.isWritePermission()
                    && "content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fdata".equals(permission.getUri().toString())) {
                return true;
            }
        }
        return false;
    }

    /** Makes the status bar opaque again, drawn by the window in its own colour. */
    public static void resetStatusBar(Window window) {
        if (window == null) {
            return;
        }
        // Both steps are needed for setStatusBarColor to show: a translucent bar ignores the
        // colour, and without the draw flag the window does not paint the bar.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    }

    /** Sets the status bar's colour. */
    public static void setStatusBarColor(Window window, int color) {
        if (window != null) {
            window.setStatusBarColor(color);
        }
    }
}
