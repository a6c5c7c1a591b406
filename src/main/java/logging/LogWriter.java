/*
 * The static write methods are synchronized, so rotation and appends from different threads run
 * one at a time within the process. write without a level logs at INFO.
 */
package logging;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

import app.config.AppLogger;
import base.BaseApplication;

/**
 * Appends log lines to files/log/app.log. A file over MAX_SIZE is moved to app.log.1 (replacing
 * the older one) before the next line is written.
 */
public final class LogWriter {
    public static final String FILE_NAME = "app.log";
    public static final long MAX_SIZE = 1024 * 1024;

    /** Lines of a lower level than this are dropped; Integer.MIN_VALUE keeps all. */
    public static int minLevel = Integer.MIN_VALUE;

    public static synchronized void init(int level) {
        minLevel = level;
    }

    public static void write(String line) {
        write(Log.INFO, line);
    }

    public static synchronized void write(int level, String line) {
        // Drops null lines and lines below minLevel, compared as android.util.Log priorities (for
        // example DEBUG 3 is below INFO 4).
        if (level < minLevel || line == null) {
            return;
        }
        Context context = BaseApplication.getAppContext();
        // Nothing is written before the application context is available.
        if (context == null) {
            return;
        }
        File file = new File(AppLogger.getLogDir(context), FILE_NAME);
        // Rotation happens before the append, so the line that crosses the limit stays in the old
        // file; a file of exactly MAX_SIZE is not rotated yet.
        if (file.length() > MAX_SIZE) {
            File old = new File(file.getParentFile(), FILE_NAME + ".1");
            // The old backup is deleted first, because File.renameTo can fail onto an existing
            // file on some platforms.
            old.delete();
            file.renameTo(old);
        }
        // Opened in append mode and closed after each line; I/O failures are printed and not
        // rethrown to the caller.
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8)) {
            writer.write(line);
            writer.write('\n');
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
