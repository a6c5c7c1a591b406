/*
 * Typed writes (with a 2 suffix) and reads of PreferenceStore's persistent store; each read takes
 * the value to return for an absent key, and contains lets readAny tell an absent key from a
 * stored one.
 */
package app.settings2;

/**
 * A persistent key-value store of settings (SharedPrefsStore). Null or empty keys are ignored on
 * write and give the default on read.
 */
public interface CollectionRemover {
    void putLong2(String key, long value);

    void putBoolean2(String key, boolean value);

    void putString2(String key, String value);

    void putInt2(String key, int value);

    boolean contains(String key);

    long getLong(String key, long defaultValue);

    boolean getBoolean(String key, boolean defaultValue);

    int getInt(String key, int defaultValue);

    String getString(String key, String defaultValue);
}
