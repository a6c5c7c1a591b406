/*
 * Holds process-wide constants computed once in the static initializer: the UTF-8 charset and its
 * name, the device SDK level, and a home page URL.
 */
package app.script;

import android.os.Build;

import app.files.RegionChecker;

import java.nio.charset.Charset;

public final class AppConstants {
    public static final Charset UTF8_CHARSET;
    public static final String UTF8_NAME;
    public static final int sdkVersion;
    public static final String homeUrl;

    static {
        Charset charset = Charset.forName("UTF-8");
        UTF8_CHARSET = charset;
        UTF8_NAME = charset.name();
        sdkVersion = Build.VERSION.SDK_INT;
        // Picked once per process from RegionChecker.isChinaRegion(), so a later region change
        // does not update it.
        homeUrl = RegionChecker.isChinaRegion() ? "https://m.baidu.com/?tn=&from=1022560v" : "https://www.google.com/";
    }
}
