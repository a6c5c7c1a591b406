/*
 * A single static field, shared by the whole process, that caches the feedback version line.
 */
package sender;

/**
 * The app version line put into every feedback, e.g. "1.2(12)b": built on the first send and kept
 * for the life of the process. Null until then.
 */
public final class AppVersionCache {
    public static String versionInfo;

    private AppVersionCache() {
    }
}
