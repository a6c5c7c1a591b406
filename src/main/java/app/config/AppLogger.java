/*
 * Writes timestamped messages to a file sink through LogWriter, which writeLog initializes once
 * before its first write. The tagged, default, ad and error entry points all lead into writeLog or
 * logTagged. Ad messages can also reach Logcat when the consent mute flag is set. reportError also
 * copies each message to Crashlytics. The static logDirectory and initialized fields are shared by
 * all callers, and most entry points are synchronized on the class.
 */
package app.config;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import base.BaseApplication;
import app.ads.loader.StringHelper;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import consent.ConsentHelper;
import logging.LogWriter;

public class AppLogger {

    /**
     * Cached absolute path of the files-dir log folder; null or empty means getLogDir has not
     * resolved it yet.
     */
    public static String logDirectory;
    /**
     * Set by initLogger so that LogWriter.init runs once per process; it is not volatile, so it
     * relies on callers holding the class lock, as writeLog does.
     */
    public static boolean initialized = false;

    public static synchronized void logTagged(String tag, String message) {
        Context context = BaseApplication.getAppContext();
    }

    public static synchronized void logDefault(String message) {
        logTagged("AppLog", message);
    }

    public static synchronized void logAd(String tag, String message) {
        // With the mute flag on, the message is echoed to Logcat at error level; the file write
        // below happens either way.
        if (ConsentHelper.muteFlag) {
            Log.e("ad_log", message);
        }
        writeLog(BaseApplication.getAppContext(), tag, message);
    }

    /** The file log under the default tag, as logToFile. */
    public static void log(String message) {
        logToFile(message);
    }

    /** A debug line, as logDefault. */
    public static void debug(String message) {
        logDefault(message);
    }

    public static void d(String message) {
        logDefault(message);
    }

    public static void logWithTag(String tag, String message) {
        logTagged(tag, message);
    }

    public static synchronized void logToFile(String message) {
        writeLog(BaseApplication.getAppContext(), "AppLog", message);
    }

    /**
     * Drops the entry when the context is null or the message is null or empty, otherwise prefixes
     * it with a millisecond timestamp as 'yyyy-MM-dd HH:mm:ss.SSS: text'. The tag argument is not
     * part of the written line. Exceptions are printed and swallowed rather than thrown to the
     * caller.
     */
    public static synchronized void writeLog(Context context, String tag, String message) {
        try {
            if (context != null && !TextUtils.isEmpty(message)) {
                initLogger(context);
                // A new formatter is built per call, so no SimpleDateFormat instance is shared
                // between threads; Locale.ENGLISH keeps the digits ASCII whatever the device
                // locale.
                LogWriter.write(
                        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ENGLISH)
                                .format(new Date(System.currentTimeMillis()))
                                + ": " + message
                );
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static synchronized void writeDefaultLog(Context context, String message) {
        writeLog(context, "AppLog", message);
    }

    public static void initLogger(Context context) {
        // Only the first call reaches LogWriter.init. The flag is set after init returns, so if
        // init throws, the flag stays false and the next writeLog tries again.
        if (!initialized) {
            LogWriter.init(Integer.MIN_VALUE); // -2147483648
        }
        initialized = true;
    }

    public static String getLogDir(Context context) {
        // Resolves <filesDir>/log once and caches it. Creation is tried a second time if the first
        // mkdirs does not leave a directory, and the path is cached even if both attempts fail.
        if (TextUtils.isEmpty(logDirectory)) {
            StringBuilder builder = new StringBuilder().append(context.getFilesDir().getAbsolutePath());
            File logDir = new File(StringHelper.appendTwo(builder, File.separator, "log"));
            if (!logDir.exists()) {
                logDir.mkdirs();
                if (!logDir.isDirectory()) {
                    logDir.mkdirs();
                }
            }
            logDirectory = logDir.getAbsolutePath();
        }
        return logDirectory;
    }

    public static synchronized void reportError(String message) {
        // The file entry is written first, then the same text goes to the Crashlytics log that is
        // attached to the next crash report.
        logToFile(message);
        FirebaseCrashlytics.getInstance().log(message);
    }
}
