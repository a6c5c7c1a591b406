/*
 * Fallback SettingsProvider that ignores every key and returns the supplied default for both ints
 * and strings.
 */
package settings;

public class DefaultSettingsProvider implements SettingsProvider {
    @Override
    public int getInt(String key, int defaultValue) {
        return defaultValue;
    }

    @Override
    public String getString(String key, String defaultValue) {
        return defaultValue;
    }
}
