/*
 * Typed reads with a per-call default, plus writes, contains and clear; PreferenceStore keeps only
 * "systemnight" here, and it reads as false until shouldNightModeChange stores it.
 */
package app.settings2;

/** A key-value store held in memory for the life of the process (MemoryStore). */
public interface FileItem {
    long getLong(String key, long defaultValue);

    int getInt(String key, int defaultValue);

    boolean getBoolean(String key, boolean defaultValue);

    String getString(String key, String defaultValue);

    void putLong(String key, long value);

    void putInt(String key, int value);

    void putBoolean(String key, boolean value);

    void putString(String key, String value);

    boolean contains(String key);

    void clear();
}
