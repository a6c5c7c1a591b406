package app.crash;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import java.io.File;

import app.ads.loader.StringConcat;
import messages.ExceptionMessageBuilder;
import kotlin.jvm.internal.Intrinsics;

/**
 * Crash reports go to a shared external folder when writable, otherwise to the app-private cache.
 */
public class CrashPaths {

    /**
     * Returns (and creates if missing) the directory where crash reports are written.
     *
     * Uses external storage (Environment.getExternalStorageDirectory()) when
     * WRITE_EXTERNAL_STORAGE is granted and the storage is mounted, or when the app
     * is the external storage manager on Android 11+. Otherwise falls back to getCacheDir().
     */
    public static final String crashDirectory(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        File directory;
        // && binds tighter than ||, so on Android 11+ being the storage manager is enough even
        // without the permission or a mounted check.
        boolean canWriteExternal =
            androidx.core.content.a_2.a(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED
                    && Intrinsics.areEqual(
                            Environment.getExternalStorageState(),
                            Environment.MEDIA_MOUNTED)
                || (Build.VERSION.SDK_INT >= 30 && Environment.isExternalStorageManager());
        if (canWriteExternal) {
            // Builds "<external root>/<app folder>/crash/". java.io.File drops the trailing slash,
            // so the returned path never ends in one.
            directory = new File(ExceptionMessageBuilder.concat(
                    Environment.getExternalStorageDirectory().toString(),
                    "/", "XLock", "/crash/"));
        } else {
            directory = new File(StringConcat.concat(
                    context.getCacheDir().getAbsolutePath(), "/crash/"));
        }
        // mkdirs results are ignored. If both attempts fail the path is still returned, so callers
        // must not assume the folder exists.
        if (!directory.exists()) {
            directory.mkdirs();
            if (!directory.isDirectory()) {
                directory.mkdirs();
            }
        }
        String absolutePath = directory.getAbsolutePath();
        Intrinsics.checkNotNullExpressionValue(absolutePath, "file.absolutePath");
        return absolutePath;
    }
}
