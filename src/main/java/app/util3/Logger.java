/*
 * Logging front end whose error, warn and debug helpers pass levels 1, 2 and 3 to logAt. logAt has
 * an empty body, so tags, messages and throwables are all discarded and nothing is written.
 */
package app.util3;

public class Logger {

	public static void errorMessage(String tag, String message) {
		error(tag, message, null);
	}

	public static void error(String tag, String message, Throwable throwable) {
		logAt(1, tag, message, throwable);
	}

	public static void warnMessage(String tag, String message) {
		warn(tag, message, null);
	}

	public static void warnThrowable(String tag, Throwable throwable) {
		warn(tag, null, throwable);
	}

	public static void warn(String tag, String message, Throwable throwable) {
		logAt(2, tag, message, throwable);
	}
	
	public static void debugMessage(String tag, String message) {
		debug(tag, message, null);
	}
	public static void debug(String tag, String message, Throwable throwable) {
		logAt(3, tag, message, throwable);
	}

	public static void logAt(int level, String tag, String message, Throwable throwable) {
		// 不输出
	}
}
