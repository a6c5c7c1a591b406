/*
 * Two independent checks: isRooted looks at the build tags and at fixed file paths without running
 * anything, while hasSuAccess runs the which command for su. Neither check asks for root or runs
 * su itself.
 */
package app.common;

import android.os.Build;

import java.io.File;

/** Signs that the device is rooted. */
public class RootUtil {
    public static final String[] SU_PATHS = {
            "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/su", "/system/bin/.ext/.su",
            "/system/usr/we-need-root/su-backup", "/system/xbin/mu", "/data/local/xbin/su",
            "/data/local/bin/su", "/data/local/su", "/su/bin/su", "/system/app/Superuser.apk"};

    /** A test-keys build or a su binary (or Superuser app) in one of the usual places. */
    public static boolean isRooted() {
        String tags = Build.TAGS;
        if (tags != null && tags.contains("test-keys")) return true;
        // The first path that exists ends the loop; a path the app cannot see counts as absent.
        for (String path : SU_PATHS) {
            if (new File(path).exists()) return true;
        }
        return false;
    }

    /** A su command is found on the PATH. */
    public static boolean hasSuAccess() {
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(new String[]{"which", "su"});
            // Exit status 0 from which means su was found; a failure to start which, or an
            // interrupt, gives false, and the process is always destroyed.
            return process.waitFor() == 0;
        } catch (Exception e) {
            return false;
        } finally {
            if (process != null) process.destroy();
        }
    }
}
