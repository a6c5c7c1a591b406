/*
 * Only e writes anything, through android.util.Log.e; error, verbose, info and debug have empty
 * bodies and discard their arguments.
 */
package logging;

public class Logger {
    public static void error(String tag, String content, Throwable throwable) {

    }

    public static void verbose(String tag, String content) {

    }

    public static void info(String tag, String content, Object... params) {

    }

    public static void debug(String tag, String msg) {

    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }
}
