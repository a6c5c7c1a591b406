/*
 * Key-based lookup of int and string settings, where each call supplies its own default value.
 */
package settings;

public interface SettingsProvider {
    int getInt(String key, int defaultValue);

    String getString(String key, String defaultValue);
}
